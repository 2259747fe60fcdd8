/*
 * Checks three helpers under Robolectric without opening a screen: the condition chips
 * AsideAddPresenter builds for a task type and saved rule, the rule sentence AsideUtils renders,
 * and the length label StudentPreviewProgressGroup gives a clip. The clip helper builds an
 * AsideBean that holds only a rule, which is what the first two checks pass in.
 */
package com.xh.makercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xh.makercenter.bean.AsideBean;
import com.xh.makercenter.bean.AsideConditionBean;
import com.xh.makercenter.bean.AsideRuleBean;
import com.xh.makercenter.presenter.impl.AsideAddPresenter;
import com.xh.makercenter.ui.widget.StudentPreviewProgressGroup;
import com.xh.makercenter.utils.AsideUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The condition chips offered per task type, the rule sentence and the clip length label. */
@RunWith(RobolectricTestRunner.class)
public class AsideRuleTest {

    /**
     * Builds a bean with only its rule set. Offsets are in milliseconds, and -1 in offset or
     * handIn keeps that part out of the sentence.
     */
    private static AsideBean clip(int offset, int handIn, int handInType, int andOr, boolean noQuestion) {
        AsideRuleBean rule = new AsideRuleBean();
        rule.setOffset(offset);
        rule.setHandIn(handIn);
        rule.setHandInType(handInType);
        rule.setAndOr(andOr);
        rule.setNoQuestion(noQuestion);
        AsideBean bean = new AsideBean();
        bean.setAsideRule(rule);
        return bean;
    }

    @Test
    public void conditionsFollowTheTaskType() {
        AsideAddPresenter p = new AsideAddPresenter();
        // Type -3 with a null bean yields a single chip, selected by default.
        List<AsideConditionBean> generic = p.getConditionBeans(-3, null);
        assertEquals(1, generic.size());
        assertTrue(generic.get(0).isSelected());

        // Type 23 yields three chips; noQuestion true selects the one at index 1 and leaves index
        // 2 off.
        List<AsideConditionBean> ask = p.getConditionBeans(23, clip(60000, -1, -1, -1, true));
        assertEquals(3, ask.size());
        assertEquals("无提问", ask.get(1).getName());
        assertTrue(ask.get(1).isSelected());
        assertFalse(ask.get(2).isSelected());

        List<AsideConditionBean> handIn = p.getConditionBeans(18, clip(-1, 80, 1, 1, false));
        assertFalse("time off when the saved offset is -1", handIn.get(0).isSelected());
        assertEquals("上交率", handIn.get(1).getName());
        assertTrue(handIn.get(1).isSelected());
        assertEquals("签到率", p.getConditionBeans(-1, null).get(1).getName());
    }

    @Test
    public void ruleSentence() {
        // getContent returns markup, so tags are stripped before comparing. 90000 ms prints as
        // 1'30", handInType 1 gives ≥ and andOr 1 puts 且 before the rate part.
        String text = AsideUtils.INSTANCE.getContent(false, clip(90000, 80, 1, 1, false))
                .replaceAll("<[^>]+>", "");
        assertEquals("停留1'30\"，且上交率≥80%，播放旁白。", text);
        // With offset -1 no time part is printed, handInType 2 gives ≤ and andOr 0 gives 或.
        assertEquals("或签到率≤30%，播放旁白。",
                AsideUtils.INSTANCE.getContent(true, clip(-1, 30, 2, 0, false)).replaceAll("<[^>]+>", ""));
        assertEquals("", AsideUtils.INSTANCE.getContent(true, null));
    }

    @Test
    public void clipLengthLabel() {
        // second2Time takes milliseconds: 75000 prints as 1′15″, while whole minutes drop the
        // seconds, so 60000 prints as 1′ rather than 1′0″.
        assertEquals("45″", StudentPreviewProgressGroup.Companion.second2Time(45000));
        assertEquals("1′15″", StudentPreviewProgressGroup.Companion.second2Time(75000));
        assertEquals("1′", StudentPreviewProgressGroup.Companion.second2Time(60000));
        assertEquals("2′", StudentPreviewProgressGroup.Companion.second2Time(120000));
    }
}
