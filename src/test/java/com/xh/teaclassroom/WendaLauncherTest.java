/*
 * Starts the teacher screen, then calls each NewWendaModuleManager start method with an intent
 * that carries a distinct wendaId. Each time it checks that the expected screen comes on top and
 * kept that extra.
 */
package com.xh.teaclassroom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.new_wenda.stu.ui.impl.StuWendaDetailActivity;
import com.xh.new_wenda.stu.ui.impl.StuWendaListActivity;
import com.xh.new_wenda.tea.ui.impl.TeaWenDaPreViewActivity;
import com.xh.new_wenda.tea.ui.impl.TeaWendaDetailActivity;
import com.xh.new_wenda.tea.ui.impl.TeaWendaListActivity;

import org.junit.Test;

import java.util.function.Consumer;

/** The Q&A launcher starts each screen from the screen on top, with the extras it was given. */
public class WendaLauncherTest extends TeaClassRoomTestBase {

    /**
     * The ids w1 to w5 differ, so a screen left over from an earlier step of the same class cannot
     * pass the extra check.
     */
    private void check(Consumer<Intent> start, Class<? extends Activity> screen, String id) throws Exception {
        Intent extras = new Intent();
        extras.putExtra("wendaId", id);
        start.accept(extras);
        pump(() -> screen.isInstance(host.top()));
        assertEquals(id, host.top().getIntent().getStringExtra("wendaId"));
    }

    @Test
    public void eachStartOpensItsScreenWithTheExtras() throws Exception {
        startTeacherScreen("d1");
        NewWendaModuleManager m = NewWendaModuleManager.getInstance();
        check(m::startTeaWendaDetailActivity, TeaWendaDetailActivity.class, "w1");
        check(m::startStuWendaDetailActivity, StuWendaDetailActivity.class, "w2");
        check(m::startTeaListAcitivity, TeaWendaListActivity.class, "w3");
        check(m::startTeaWenDaPreviewActivity, TeaWenDaPreViewActivity.class, "w4");
        check(m::startStuListActivity, StuWendaListActivity.class, "w5");
        // This getter returns a class name string, not a screen.
        assertEquals("TeaWendaListActivity", m.getTeaNewWendaListActivity());
    }
}
