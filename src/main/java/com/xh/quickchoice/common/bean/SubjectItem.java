/*
 * One question row of item type 1, which ResultConvert sizes at 48dp. It holds the question index,
 * a list of ChoiceItem options (each with a selected flag, a pick count and a right-answer flag)
 * and a progress value. clone builds new option objects, so marks or counts changed on the copy do
 * not reach this item.
 */
package com.xh.quickchoice.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/** One question of the answer sheet: its number, its four options, and how far the class has answered it (0..1). */
public class SubjectItem implements MultiItemEntity, Cloneable {
    private int index;
    /**
     * Starts as an empty list. setChoiceItems then stores the caller's own list, which is shared,
     * not copied.
     */
    private List<ChoiceItem> choiceItems = new ArrayList<>();
    private float progress;

    @Override
    public int getItemType() {
        return 1;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ChoiceItem> getChoiceItems() {
        return choiceItems;
    }

    public void setChoiceItems(List<ChoiceItem> choiceItems) {
        this.choiceItems = choiceItems;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** A copy with copied options, so editing the copy leaves this item as it is. */
    @Override
    public Object clone() {
        // Built by hand because super.clone() would copy only the list reference and so share the
        // ChoiceItem objects.
        SubjectItem copy = new SubjectItem();
        copy.index = index;
        copy.progress = progress;
        List<ChoiceItem> choices = new ArrayList<>();
        // Each option is copied field by field, so any field added to ChoiceItem must also be
        // copied in this loop.
        for (ChoiceItem c : choiceItems) {
            ChoiceItem n = new ChoiceItem();
            n.setSelected(c.isSelected());
            n.setCount(c.getCount());
            n.setAnswer(c.isAnswer());
            choices.add(n);
        }
        copy.choiceItems = choices;
        return copy;
    }

    public static class ChoiceItem {
        private boolean selected;
        private int count;
        private boolean answer;

        public ChoiceItem() {
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isAnswer() {
            return answer;
        }

        public void setAnswer(boolean answer) {
            this.answer = answer;
        }
    }
}
