package com.xh.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.xh.business_module.synchronous.manager.TeaKickOutManager;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job: a second connection of the same account makes the server send 20001; TeaKickOutManager shows its dialog. */
public class KickOutTest extends ChannelTestBase {

    @Test
    public void secondConnectionOfTheTeacherKicksThisOneOut() throws Exception {
        Robolectric.buildActivity(HomePageActivity.class).setup();
        connectTeacher();
        TeaKickOutManager.getInstance().init();
        try {
            peer("tea", TEACHER, "d0");
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView content = dialog.findViewById(com.xh.smartclassstu.R.id.common_dialog_content);
            assertNotNull(content);
            assertEquals("账号异地登录,请注销平台重新登录", content.getText().toString());
            assertFalse(TeacherWebSocketHelper.getInstance().checkOnlineOnly());
            idleFor(1500);
            assertEquals("the other device keeps the account", 1, relay.online(String.valueOf(TEACHER)));
            assertFalse("this device does not come back", TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        } finally {
            TeaKickOutManager.getInstance().clear();
        }
    }

    @Test
    public void otherServerMessagesShowNoDialog() throws Exception {
        Robolectric.buildActivity(HomePageActivity.class).setup();
        connectTeacher();
        TeaKickOutManager.getInstance().init();
        try {
            Peer student = peer("stu", 11, "d1");
            student.close();
            await(() -> socketCount(10006) == 1, 5000);
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        } finally {
            TeaKickOutManager.getInstance().clear();
        }
    }
}
