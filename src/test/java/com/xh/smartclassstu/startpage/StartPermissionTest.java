/*
 * Checks that start-up is gated on the common permissions. With them denied, the start page asks
 * for them and sends no discovery request. A denied result keeps it waiting. Only a granted result
 * lets the path continue to HomePageActivity.
 */
package com.xh.smartclassstu.startpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.xh.common.util.PermissionReqManager2;
import com.xh.launch.AppHost;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.startpage.ui.impl.StartPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start-up waits for the common permissions: nothing is asked of the server until the user grants them. */
@RunWith(RobolectricTestRunner.class)
public class StartPermissionTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Denies the common permissions before any activity starts, so the first check fails and
        // the start page asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionReqManager2.INSTANCE.getCOMMON_PERMISSIONS());
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startUpRunsOnlyAfterThePermissionsAreGranted() throws Exception {
        host.loginStudent(3001, "郑同学", 7, 0, false);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClassName(RuntimeEnvironment.getApplication(), StartPageActivity.class.getName());
        StartPageActivity start = host.start(StartPageActivity.class, i);
        host.pump(300);
        // The start page requested permissions instead of proceeding.
        assertTrue(shadowOf(start).getLastRequestedPermission() != null);
        assertFalse(host.server.requests.stream().anyMatch(r -> r.contains("micro_services")));

        String[] perms = PermissionReqManager2.INSTANCE.getCOMMON_PERMISSIONS();
        // Answers the request with PERMISSION_DENIED for every permission, as a user refusing them
        // would.
        int[] denied = new int[perms.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        start.onRequestPermissionsResult(PermissionReqManager2.REQUEST_COMMON, perms, denied);
        host.pump(300);
        assertFalse(host.server.requests.stream().anyMatch(r -> r.contains("micro_services")));

        // Grants on the shadow application too, so any later permission check agrees with the
        // result delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // permission.
        int[] granted = new int[perms.length];
        start.onRequestPermissionsResult(PermissionReqManager2.REQUEST_COMMON, perms, granted);
        assertTrue(host.pumpUntil(() -> host.top() instanceof HomePageActivity, 10000));
    }
}
