package com.xh.smartclassstu.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The user's feature flags load when home opens (AppPermissionManager.init) and hasPermission answers from them. */
public class AuthorityTest extends HomeTestBase {

    @Test
    public void flagsLoadOnHomeAndHasPermissionAnswersFromThem() throws Exception {
        // record (2): open value 1, server says 0 -> closed; cloud (100): open -> open; voice mode 12 -> 2
        host.server.call("POST", "/stub/authority?userId=" + STU,
                "[{\"type\":2,\"value\":0,\"openValue\":1},{\"type\":100,\"value\":1,\"openValue\":1},{\"type\":12,\"value\":2,\"openValue\":0}]");
        List<String> heard = new ArrayList<>();
        OnGetPermissionHelper.OnGetPermissionListener l = (type, has) -> heard.add(type + "=" + has);
        AppPermissionManager.getInstance().addGetPermissionListener(l);
        try {
            openHome(false);
            assertTrue(host.pumpUntil(() -> heard.contains("100=true"), 15000));
        } finally {
            AppPermissionManager.getInstance().removeGetPermissionListener(l);
        }
        assertTrue(heard.contains("2=false"));
        assertFalse(AppPermissionManager.getInstance().hasPermission(AppPermissionManager.AUTHORITY_TYPE_RECORD));
        assertTrue(AppPermissionManager.getInstance().hasPermission(AppPermissionManager.AUTHORITY_TYPE_CLOUD));
        assertEquals(AppPermissionManager.AgentVoiceMode.WOMAN, AppPermissionManager.getInstance().getAgentMode());
        // a required type the server leaves out counts as closed (feedback, 3, defaults open)
        assertTrue(heard.contains("3=false"));
        assertFalse(AppPermissionManager.getInstance().hasPermission(AppPermissionManager.AUTHORITY_TYPE_FEED_BACK));
        // not in the table
        assertFalse(AppPermissionManager.getInstance().hasPermission(999));
    }
}
