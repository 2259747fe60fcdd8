/*
 * Binds search results with one layout per row. convert fills the classroom details and, from
 * item.getStatus(), sets up an action button that can send an apply request, while a row click may
 * open the classroom. Both actions go through ContextMessage.sendMsg with the item as payload.
 * After an apply succeeds, updateApply finds the row by classroomId, sets status 3 and redraws it
 * so the button shows the applied state. setCurrentTimeMillions must be called before binding for
 * the date text and colour to use the current time.
 */
package com.xh.smartclassstu.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.ClassListConfig;

/**
 * 搜索课堂列表适配器
 * 功能：展示搜索结果中的课堂信息，根据角色显示不同操作按钮，支持申请加入等操作
 */
public class SearchClassRoomAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {
    private long currentTimeMillions;  // 当前时间戳
    /**
     * The role is read once when the adapter is built, so a later role change is not seen by an
     * existing adapter.
     */
    private final boolean superStu = SuperRoleConfig.isSuperStu();  // 超级学生角色标识
    /**
     * Receivers of ContextMessage match this key to handle an apply request; the payload is the
     * tapped ClassRoomDetail.
     */
    public static final String APPLY_INTO_CLASSROOM = "apply_into_classroom";  // 申请加入消息标识

    public SearchClassRoomAdapter() {
        super(R.layout.student_search_classroom_page_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassRoomDetail item) {
        // 设置带深色模式适配的背景
        Drawable drawable = OneDrawable.createBgDrawableWithDarkMode(holder.itemView.getContext(), R.drawable.teacher_classroom_item_bg, 0.1f);
        holder.itemView.setBackground(drawable);
        item.setAdapterPosition(holder.getAdapterPosition());  // 记录适配器位置
        
        // 基础信息展示
        holder.setText(R.id.tvClassRoomName, item.getClassroomName());  // 课堂名称
        holder.setText(R.id.tvClassId, item.getClassroomId());          // 课堂ID
        holder.setText(R.id.tvTeacherName, item.getCreator());          // 教师姓名
        holder.setVisible(R.id.ivSchooMode, item.getClassroomWhere() == 2);  // 校内模式标识
        
        // 教师名称首字（用于图标显示）
        String firstName = !TextUtils.isEmpty(item.getCreator()) ?
                item.getCreator().substring(0, 1) : "无";
        // Search always uses the non-calendar display, and both the text and its colour use
        // currentTimeMillions.
        holder.setText(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance()
                .getShowDateStr(item, false, currentTimeMillions));  // 课堂时间
        holder.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(item, false, currentTimeMillions));
        holder.setText(R.id.tvNameLittle, firstName);  // 教师首字
        holder.setVisible(R.id.ivUpdate, item.getIsNeedUpdate() == 1);  // 更新标识
        
        // 首字背景颜色（根据创建者ID取模选择颜色）
        int selectPosition = item.getCreatorId() % 3;
        // Same colour choice as the home list: 5 gives index 2, and a negative remainder falls
        // back to 0.
        holder.setBackgroundRes(R.id.tvNameLittle, ClassListConfig.HEAD_BG_COLORS[selectPosition >= 0 ? selectPosition : 0]);
        
        // 操作按钮处理
        TextView tvOper = holder.getView(R.id.tvOper);
        // Rows are recycled, so a click listener left from the previous item is cleared before it
        // is set again for super students or joined rows.
        holder.itemView.setOnClickListener(null);  // 重置点击事件
        
        if (superStu) {
            // 超级学生角色：隐藏操作按钮，点击进入课堂详情
            tvOper.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(view -> {
                ContextMessage.sendMsg("enter_class_detail", item);
            });
        } else {
            tvOper.setVisibility(View.VISIBLE);
        }
        
        // 根据课堂状态设置操作按钮
        if (item.getStatus() == 1) {
            // 可申请加入状态
            tvOper.setText("申请加入");
            tvOper.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.student_applyenter));
            tvOper.setOnClickListener(view -> {
                // Fast repeat taps are dropped by the shared click guard, so one tap sends one
                // apply message.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                ContextMessage.sendMsg(APPLY_INTO_CLASSROOM, item);  // 发送申请加入消息
            });
        } else {
            // 其他状态处理
            if (item.getStatus() == 0) {
                tvOper.setText("未公开");
            } else if (item.getStatus() == 2) {
                tvOper.setText("已加入");
                // A joined row opens the classroom on tap, the same action super students get on
                // every row.
                holder.itemView.setOnClickListener(view -> {
                    ContextMessage.sendMsg("enter_class_detail", item);  // 点击进入课堂
                });
            } else if (item.getStatus() == 3) {
                tvOper.setText("已申请");  // 已申请状态
            }
            // The listener is cleared because this holder may have shown an apply button before.
            tvOper.setOnClickListener(null);  // 非申请状态禁用点击
            tvOper.setBackgroundResource(R.drawable.student_search_gray_bg);  // 灰色背景
        }
    }

    /**
     * 申请加入后更新课堂状态
     * @param data 被申请的课堂数据
     */
    public void updateApply(ClassRoomDetail data) {
        try {
            // Any exception is printed and swallowed, leaving the row unchanged.
            int adapterPosition = getAdapterPosition(data.getClassroomId());
            if (adapterPosition > -1) {
                ClassRoomDetail classRoomDetail = getItem(adapterPosition);
                // Status 3 makes convert show "已申请" with a grey background and no button click.
                classRoomDetail.setStatus(3);  // 更新为已申请状态
                notifyItemChanged(adapterPosition, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过课堂ID获取适配器位置
     */
    public int getAdapterPosition(String mClassId) {
        // Matches classroomId only, so search rows are never found by a folder ID; returns the
        // first hit or -1.
        for (int i = 0; i < getItemCount(); i++) {
            ClassRoomDetail data = getItem(i);
            if (mClassId.equals(data.getClassroomId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows already bound keep their old date text until they are rebound.
     */
    public void setCurrentTimeMillions(long currentTimeMillions) {
        this.currentTimeMillions = currentTimeMillions;
    }
}
