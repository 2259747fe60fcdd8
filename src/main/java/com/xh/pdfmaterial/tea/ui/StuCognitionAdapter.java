/*
 * Binds a RecyclerView list that mixes student rows with title rows. Each student row shows a
 * student's name and checked level, and each title row shows an easy or hard level image. Two
 * pieces of adapter state are read while binding: the selected student id sets each row's selected
 * state, and the current classroom show bean decides in small-class mode which student rows are
 * collapsed. A title row is collapsed when no visible student row follows it. setStuId,
 * updateLevel and setCurClassRoomShowBean change that state or the data, then ask for only the
 * rows that need rebinding.
 */
package com.xh.pdfmaterial.tea.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.pdf_material_module.R;
import com.xh.pdfmaterial.tea.bean.ReadFeedbackBean;
import com.xh.pdfmaterial.tea.bean.ReadFeedbackTitleBean;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import java.util.ArrayList;
import java.util.List;

public class StuCognitionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private int currentStuId;
    private ClassRoomShowBean curClassRoomShowBean = null;
    /**
     * Original size of a student row. It is captured the first time any row is hidden, and one
     * pair restores every student row.
     */
    private int height = 0;
    private int width = 0;
    private int titleHeight = 0;
    private int titleWidth = 0;

    public StuCognitionAdapter() {
        // Starts with no data. Each item's getItemType picks one of the two layouts registered
        // below.
        super(null);
        addItemType(ReadFeedbackBean.ITEM_STATUS, R.layout.pdf_material_tea_list_item_layout);
        addItemType(1, R.layout.pdf_material_tea_list_item_title_layout);
    }

    public void setStuId(int stuId) {
        HLog.d(TAG, "学生: currentStuId" + stuId + " this.currentStuId: " + currentStuId);
        // The previous id is kept so that only the row losing the highlight and the row gaining it
        // are rebound. For example, switching from 12 to 30 rebinds just the rows for students 12
        // and 30.
        int lastStuId = this.currentStuId;
        this.currentStuId = stuId;
        List<MultiItemEntity> mData = getData();
        for (int i = 0, size = mData.size(); i < size; i++) {
            Object item = mData.get(i);
            if (item instanceof ReadFeedbackBean) {
                int stuId1 = ((ReadFeedbackBean) item).getStudentId();
                if (stuId1 == currentStuId || stuId1 == lastStuId) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case ReadFeedbackBean.ITEM_STATUS:
                final ReadFeedbackBean readFeedbackBean = (ReadFeedbackBean) item;
                LinearLayout itemLayout = helper.getView(R.id.item_layout);
                TextView contentTv = helper.getView(R.id.reading_item_content_tv);
                TextView stu_text_score = helper.getView(R.id.stu_text_score);
                stu_text_score.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                // A null level shows an empty score instead of the text that string concatenation
                // would give for null.
                if (readFeedbackBean.getChecked() != null) {
                    stu_text_score.setText(readFeedbackBean.getChecked() + "");
                } else {
                    stu_text_score.setText("");
                }
                contentTv.setText(readFeedbackBean.getStudentName());

                if (readFeedbackBean.getStudentId() == currentStuId) {
                    itemLayout.setSelected(true);
                } else {
                    itemLayout.setSelected(false);
                }
                // In small-class mode a row is collapsed only when a show bean is set and its
                // desktop id matches neither the student's desktop nor the desktop the class began
                // on. While the begin desktop is shown, every student is listed.
                if (DivisionClassManager.getInstance().isSmallClass()) {
                    LLog.d("xhhyj", "是小班");
                    if (curClassRoomShowBean != null
                            && (!curClassRoomShowBean.getDeskTopId().equals(DivisionClassManager.getInstance()
                            .getDesktopIdByStuId(readFeedbackBean.getStudentId())))
                            && (!curClassRoomShowBean.getDeskTopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()))) {
                        LLog.d("xhhyj", "是小班，隐藏");
                        setVisibility(false, helper.itemView);
                    } else {
                        LLog.d("xhhyj", "是小班，显示");
                        // Restoring runs only for a row that is not visible. Such a row was
                        // collapsed earlier, so height and width already hold the recorded size. A
                        // recycled view can arrive here still collapsed from another student.
                        if (helper.itemView.getVisibility() != View.VISIBLE) {
                            setVisibility(true, helper.itemView);
                        }
                    }
                } else {
                    if (helper.itemView.getVisibility() != View.VISIBLE) {
                        LLog.d("xhhyj", "是大班，显示");
                        setVisibility(true, helper.itemView);
                    }
                }
                break;
            case 1:
                ReadFeedbackTitleBean titleBean = (ReadFeedbackTitleBean) item;
                ImageView levelImage = helper.getView(R.id.reading_item_level_iv);
                // Level 1 selects the easy image; any other level selects the hard one.
                int resourceId = titleBean.getLevel() == 1 ? R.drawable.stu_reading_easy_new : R.drawable.stu_reading_hard_new;
                levelImage.setImageResource(resourceId);
                if(isHasMore(helper.getAdapterPosition())){
                    setTitleVisibility(true, helper.itemView);
                }else{
                    setTitleVisibility(false, helper.itemView);
                }
                break;
        }
    }

    /**
     * Position 0 always counts as having rows. Otherwise the scan runs from this position to the
     * end of the list, not just up to the next title, and returns true at the first student row
     * that convert would show. For [title, A, title, B] with only A on the shown desktop, the
     * title at position 2 finds just B, which is filtered out, so that title is hidden.
     */
    private boolean isHasMore(int adapterPosition) {
        if(adapterPosition == 0){
            return true;
        }
        boolean isHasMore = false;
        if(mData != null){
            if(mData.size() > adapterPosition) {
                for (int i = adapterPosition; i < mData.size(); i++) {
                    MultiItemEntity multiItemEntity = mData.get(i);
                    if (multiItemEntity.getItemType() == ReadFeedbackBean.ITEM_STATUS) {
                        if (DivisionClassManager.getInstance().isSmallClass() && curClassRoomShowBean != null &&
                                !curClassRoomShowBean.getDeskTopId().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                            ReadFeedbackBean bean = (ReadFeedbackBean) multiItemEntity;
                            if (curClassRoomShowBean.getDeskTopId().equals(DivisionClassManager.getInstance()
                                    .getDesktopIdByStuId(bean.getStudentId()))) {
                                isHasMore = true;
                                break;
                            }
                        } else {
                            isHasMore = true;
                            break;
                        }
                    }
                }
            }
        }
        return isHasMore;
    }

    /**
     * Setting GONE alone would leave the row's space in the list, so the layout params are also
     * zeroed. Restoring writes the cached size back.
     */
    private void setVisibility(boolean b, View view) {
        RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (b) {
            layoutParams1.height = height;
            layoutParams1.width = width;
            view.setVisibility(View.VISIBLE);
        } else {
            // The size is recorded only while the cache is empty and before zeroing. Hiding an
            // already collapsed row therefore cannot overwrite the cache with 0.
            if (height == 0 || width == 0) {
                height = layoutParams1.height;
                width = layoutParams1.width;
            }
            view.setVisibility(View.GONE);
            layoutParams1.height = 0;
            layoutParams1.width = 0;
        }
        view.setLayoutParams(layoutParams1);
    }

    private void setTitleVisibility(boolean b, View view) {
        RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Captured on the first call, while the title view still has its layout size.
        if (titleHeight == 0 || titleWidth == 0) {
            titleHeight = layoutParams1.height;
            titleWidth = layoutParams1.width;
        }
        if (b) {
            layoutParams1.height = titleHeight;
            layoutParams1.width = titleWidth;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            layoutParams1.height = 0;
            layoutParams1.width = 0;
        }
        view.setLayoutParams(layoutParams1);
    }

    /**
     * Sets the level on the first row for stuId and rebinds only that row. If no row has that
     * student, a new row with the given name and level is appended at the end of the list, after
     * the last title.
     */
    public void updateLevel(int stuId, int level, String studentName) {
        List<MultiItemEntity> data = getData();
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            if (item instanceof ReadFeedbackBean) {
                ReadFeedbackBean bean = (ReadFeedbackBean) item;
                if (bean.getStudentId() == stuId) {
                    bean.setChecked(level);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
        ReadFeedbackBean readFeedbackBean = new ReadFeedbackBean();
        readFeedbackBean.setChecked(level);
        readFeedbackBean.setStudentId(stuId);
        readFeedbackBean.setStudentName(studentName);
        if (data == null) {
            List<MultiItemEntity> mData = new ArrayList<>();
            mData.add(readFeedbackBean);
            setNewData(mData);
        } else {
            data.add(readFeedbackBean);
            notifyItemInserted(data.size() - 1);
        }

    }

    public ClassRoomShowBean getCurClassRoomShowBean() {
        return curClassRoomShowBean;
    }

    /**
     * The visibility of every student row and every title depends on the show bean, so the whole
     * list is rebound.
     */
    public void setCurClassRoomShowBean(ClassRoomShowBean classRoomShowBean) {
        this.curClassRoomShowBean = classRoomShowBean;
        notifyDataSetChanged();
    }
}
