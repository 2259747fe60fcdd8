/*
 * Binds a home list with two row kinds, classrooms and folders. convert picks the branch by view
 * type, fills text, colours and status icons, and both branches end in setItemEditCheckView, which
 * reads the shared edit flag and the selection maps the caller hands in. The calendar flag and the
 * two timestamps must be set before a rebind for the date text and colours to use them. The public
 * update and remove methods find a row by a linear ID scan, change the item in place or remove it
 * from mData, then notify only that position. updateClassRoom and deleteUpdatePackageInfo keep
 * folder counters and states in step with changes to their classrooms.
 */
package com.xh.smartclassstu.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.ClassListConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页课堂列表适配器（支持课堂和文件夹两种类型显示）
 * 功能：展示教室信息及状态、编辑模式支持、日历模式适配等
 */
public class HomeClassRoomAdapter extends BaseMultiItemQuickAdapter<ClassRoomDetail, BaseViewHolder> {
  // 课堂类型常量
  public static final int TYPE_CLASS = 1;
  /**
   * These are the view types registered in the constructor; convert draws every view type other
   * than TYPE_CLASS with the folder branch.
   */
  public static final int TYPE_FILE_PACKAGE = 2;

  private boolean isCalendarView;          // 是否日历视图模式
  private boolean isEditMode = false;      // 编辑模式状态
  /**
   * The caller owns this map and the adapter keeps the reference it is given, keyed by
   * classroomId; only key membership is read, so caller changes appear on the next rebind.
   */
  private HashMap<String, ClassRoomDetail> checkClassMap;  // 选中的课堂
  /**
   * Keyed by folderId and read the same way as checkClassMap; null counts as nothing selected.
   */
  private HashMap<String, ClassRoomDetail> checkPackageMap; // 选中的文件包
  /**
   * Compared directly with item.getStartTime() in convert, so it must use the same unit; it stays
   * 0 until setCurrentTimeMillions is called.
   */
  private long currentTimeMillions;        // 当前时间戳
  /**
   * Used only for the date text in calendar view; the date colour always uses currentTimeMillions.
   */
  private long calendarTimeMillions;       // 日历选中时间戳
  /**
   * When true, convert registers a long click on item_rl_root for every row, classroom or folder.
   */
  private boolean isSupportEdit;           // 是否支持编辑

  /**
   * 构造函数：初始化不同布局类型
   */
  public HomeClassRoomAdapter() {
    // Starts with no data; rows arrive later through the base adapter's data methods.
    super(null);
    // 注册课堂和文件包布局
    addItemType(TYPE_CLASS, R.layout.student_home_page_list_item_layout);
    addItemType(TYPE_FILE_PACKAGE, R.layout.student_home_page_item_package_layout);
  }

  @Override
  protected void convert(BaseViewHolder holder, ClassRoomDetail item) {
    if (holder.getItemViewType() == TYPE_CLASS) {
      // 课堂类型展示
      holder.setVisible(R.id.ivInOrOut, item.getClassroomWhere() == 2);  // 校区标识
      holder.setGone(R.id.item_iv_lock, item.isLock());                  // 加锁标识
      holder.setText(R.id.tvClassRoomName, item.getClassroomName());     // 课堂名称
      // 新自动课堂即将开始状态字体颜色
      boolean isWrite = !ClassroomTimeOrColorHelper.isNewAutoClassRoom(item) || item.getStudyStatus() != 0 || currentTimeMillions >= item.getStartTime();
      holder.setTextColor(R.id.tvClassRoomName, ContextCompat.getColor(mContext, isWrite ? R.color.color_444444 : R.color.color_66000000));
      holder.setText(R.id.tvClassId, item.getClassroomId());            // 课堂ID
      holder.setText(R.id.tvTeacherName, item.getCreator());           // 教师姓名
      // Takes the creator's first character for the round avatar badge, or "无" when the creator is
      // null or empty, so substring never runs on an empty string.
      String firstName = !TextUtils.isEmpty(item.getCreator()) ?
              item.getCreator().substring(0, 1) : "无";
      // In calendar view the text is computed against the selected calendar day instead of now.
      holder.setText(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance()
              .getShowDateStr(item, isCalendarView, isCalendarView ? calendarTimeMillions : currentTimeMillions));
      holder.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(item, isCalendarView, currentTimeMillions));
      holder.setText(R.id.tvNameLittle, firstName);                    // 教师首字
      // 教师姓名显示控制（特定场景隐藏）
      if (item.getClassroomForm() == 5 &&
          RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
        holder.setVisible(R.id.tvTeacherName, false);
      } else {
        holder.setVisible(R.id.tvTeacherName, true);
      }
      setClassStatus(holder, item);                                    // 设置课堂状态
      item.setAdapterPosition(holder.getAdapterPosition());            // 记录位置
      // Picks one of three avatar colours from the creator ID; 7 gives index 1. A negative ID such
      // as -4 gives -1 in Java, which falls back to index 0.
      int selectPosition = item.getCreatorId() % 3;
      holder.setBackgroundRes(R.id.tvNameLittle, ClassListConfig.HEAD_BG_COLORS[selectPosition >= 0 ? selectPosition : 0]);  // 首字背景
      setItemEditCheckView(holder, item);                              // 设置编辑状态
    } else {
      // 文件包类型展示
      holder.setText(R.id.item_tv_num, String.valueOf(item.getClassroomNum()));  // 课堂数量
      holder.setImageResource(R.id.item_iv_package, item.getClassroomNum() > 0 ? R.mipmap.ic_package_not_empty : R.mipmap.ic_package_empty); // 包图标状态
      holder.setText(R.id.item_tv_content, item.getFolderName());      // 包名称
      // 根据应用类型显示上课中/学习中状态
      if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
        // 显示上课中标识及今日课堂数量
        holder.setVisible(R.id.rlclassrooming,
                item.getClassroomConsumeStatus() == 2);
        // When isBaiFenYunApp() is false, the badge shows only for a positive today count, e.g.
        // "今3节"; the text is set even when hidden.
        holder.setGone(R.id.item_tv_ing, item.getTodayClassroomNum() > 0);
        holder.setText(R.id.item_tv_ing, "今" + item.getTodayClassroomNum() + "节");
      } else {
        // 显示未学/今日课堂数量
        int aiNotLearned = item.getAinotLearned();          // 未学教室数
        int aitodayCount = item.getAitodayCount();          // 今日教室数
        // With 2 unlearned and 1 today the badge reads "未学2节 今1节"; with only 1 today it reads
        // "今1节".
        boolean visible = aiNotLearned > 0 || aitodayCount > 0;
        holder.setGone(R.id.item_tv_ing, visible);
        if (visible) {
          StringBuilder builder = new StringBuilder();
          if (aiNotLearned > 0) {
            builder.append("未学").append(aiNotLearned).append("节 ");
          }
          if (aitodayCount > 0) {
            builder.append("今").append(aitodayCount).append("节");
          }
          holder.setText(R.id.item_tv_ing, builder.toString());
        } else {
          // Clears the text so a recycled holder never keeps another folder's counts.
          holder.setText(R.id.item_tv_ing, "");
        }
      }
      setItemEditCheckView(holder, item);  // 设置编辑状态
      // 学习状态图标
      if (item.showStudyStatus()) {
        // The icon is only set when it will be shown, but visibility is updated on every bind
        // below.
        ImageView studyStatusView = holder.getView(R.id.ivUpdate);
        studyStatusView.setImageResource(getStudyStatusRes(item.getStudyStatus()));
      }
      holder.setVisible(R.id.ivUpdate, item.showStudyStatus());
    }
    // 长按事件处理
    if (isSupportEdit) {
      // The base adapter routes the long click to its item-child long-click listener, which the
      // edit flow listens for.
      holder.addOnLongClickListener(R.id.item_rl_root);
    }
  }

  /**
   * 获取学习状态图标资源
   * @param studyStatus 学习状态：1-学习中，2-已学完，3-未完成
   * @return 状态图标资源ID
   */
  private int getStudyStatusRes(int studyStatus) {
    // Any status outside 1 to 3, such as 0, falls back to the in-progress icon.
    if (studyStatus == 1) {
      return R.mipmap.study_state_ing;        // 学习中
    } else if (studyStatus == 2) {
      return R.mipmap.study_status_complete;  // 已完成
    } else if (studyStatus == 3) {
      return R.mipmap.study_state_un_finish;  // 未完成
    }
    return R.mipmap.study_state_ing;
  }

  /**
   * 设置课堂状态图标
   */
  private void setClassStatus(BaseViewHolder holder, ClassRoomDetail item) {
    ImageView ivUpdate = holder.getView(R.id.ivUpdate);
    // The new-auto check runs first, so an item that matches both helper checks gets the new-auto
    // visibility rule.
    if (ClassroomTimeOrColorHelper.isNewAutoClassRoom(item)) {
      // 新自动课堂状态
      ivUpdate.setImageResource(getStudyStatusRes(item.getStudyStatus()));
      holder.setVisible(R.id.ivUpdate, item.showStudyStatus());
    } else if (ClassroomTimeOrColorHelper.isAutoClassRoom(item)) {
      // 普通自动课堂状态
      ivUpdate.setImageResource(getStudyStatusRes(item.getStudyStatus()));
      holder.setVisible(R.id.ivUpdate, item.showStudyStatusAutoStudyClass());
    } else {
      // 普通课堂上课状态
      ivUpdate.setImageResource(R.mipmap.stu_classrooming_studying);
      // Plain classrooms show a fixed in-class icon only while classroomConsumeStatus is 2.
      holder.setVisible(R.id.ivUpdate, item.getClassroomConsumeStatus() == 2);
    }
  }

  /**
   * 设置条目编辑状态（选中标识和透明度）
   */
  private void setItemEditCheckView(BaseViewHolder holder, ClassRoomDetail item) {
    // The check icon is laid out only in edit mode.
    holder.setGone(R.id.item_iv_check, isEditMode);  // 根据编辑模式显示选中图标
    int itemType = item.getItemType();
    boolean isSelected = false;
    // Outside edit mode every row is unselected, even if the maps still hold entries.
    if (isEditMode) {
      // 检查课堂或文件包是否被选中
      if (itemType == TYPE_CLASS && checkClassMap != null) {
        isSelected = checkClassMap.containsKey(item.getClassroomId());
      } else if (itemType == TYPE_FILE_PACKAGE && checkPackageMap != null) {
        isSelected = checkPackageMap.containsKey(item.getFolderId());
      }
    }
    // 选中状态背景透明度
    holder.setGone(R.id.item_view_alpha, isSelected);
    holder.getView(R.id.item_iv_check).setSelected(isSelected);
  }

  // 通过课堂ID或文件包ID获取适配器位置
  public int getAdapterPosition(String mClassId) {
    // This is a linear scan that matches either the classroom ID or the folder ID and returns the
    // first hit, or -1. Calling equals on mClassId means the argument must not be null.
    for (int i = 0; i < getItemCount(); i++) {
      ClassRoomDetail data = getItem(i);
      if (mClassId.equals(data.getClassroomId()) || mClassId.equals(data.getFolderId())) {
        return i;
      }
    }
    return -1;
  }

  // 通过文件包ID获取适配器位置
  public int getFolderAdapterPosition(String folderId) {
    // Matches folder rows only; TextUtils.equals lets a null folderId pass through without
    // throwing.
    for (int i = 0; i < getItemCount(); i++) {
      ClassRoomDetail data = getItem(i);
      if (TextUtils.equals(folderId, data.getFolderId()) &&
              data.getItemType() == TYPE_FILE_PACKAGE) {
        return i;
      }
    }
    return -1;
  }

  /**
   * 更新课堂教学模式
   */
  public void updateSchoolMode(UpdateSchoolModeBean bean) {
    int adapterPosition = getAdapterPosition(bean.getClassroomId());
    if (adapterPosition > -1) {
      ClassRoomDetail data = getItem(adapterPosition);
      if (data != null) {
        // 0 is treated as "no server ID", so the existing value is kept.
        if (bean.getServerClassId() != 0) {
          data.setServerClassId(bean.getServerClassId() + "");
        }
        // Maps school mode to 2 and anything else to 1, which drives the ivInOrOut badge.
        data.setClassroomWhere(bean.isSchoolMode() ? 2 : 1);
        notifyItemChanged(adapterPosition, "");
      }
    }
  }

  /**
   * 更新教学模式标签
   */
  public void updateSchoolModeTag(UpdateSchoolModeBean bean) {
    // Unlike updateSchoolMode, this writes the server ID even when it is 0, storing "0". Any
    // exception is printed and the list is left as it was at that point.
    try {
      int adapterPosition = getAdapterPosition(bean.getClassroomId());
      if (adapterPosition > -1) {
        ClassRoomDetail data = getItem(adapterPosition);
        data.setClassroomWhere(bean.isSchoolMode() ? 2 : 1);
        data.setServerClassId(bean.getServerClassId() + "");
        notifyItemChanged(adapterPosition, "");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 更新课堂信息
   */
  public void updateClassRoom(ClassRoomDetail newData) {
    // This copies selected fields into the existing item instead of replacing it, so fields not
    // listed here, such as folderId and times, keep their old values.
    int adapterPosition = getAdapterPosition(newData.getClassroomId());
    if (adapterPosition > -1) {
      ClassRoomDetail classRoomDetail = getItem(adapterPosition);
      // 更新属性
      classRoomDetail.setClassroomName(newData.getClassroomName());
      classRoomDetail.setIsPublic(newData.getIsPublic());
      classRoomDetail.setServerClassId(newData.getServerClassId());
      classRoomDetail.setClassroomWhere(newData.getClassroomWhere());
      classRoomDetail.setStuNum(newData.getStuNum());
      classRoomDetail.setTaskNum(newData.getTaskNum());
      classRoomDetail.setClassroomConsumeStatus(newData.getClassroomConsumeStatus());
      classRoomDetail.setStudyStatus(newData.getStudyStatus());
      classRoomDetail.setLockStatus(newData.getLockStatus());
      notifyItemChanged(adapterPosition, "");
    }
    // 同步更新文件包状态
    String folderId = newData.getFolderId();
    // The folder row is updated even when the classroom itself is not in the list.
    if (!TextUtils.isEmpty(folderId)) {
      int folderPosition = getFolderAdapterPosition(folderId);
      if (folderPosition > -1) {
        ClassRoomDetail folderClassRoomDetail = getItem(folderPosition);
        // 更新文件包上课状态
        if (newData.getClassroomConsumeStatus() == 2) {
          folderClassRoomDetail.setClassroomConsumeStatus(2);
          notifyItemChanged(folderPosition);
        }
        // 更新文件包学习状态
        if (folderClassRoomDetail.getStudyStatus() != 1 &&
                newData.getStudyStatus() == 1) {
          // The folder is set to in progress only when it is not already 1, which avoids a
          // redundant redraw.
          folderClassRoomDetail.setStudyStatus(1);
          notifyItemChanged(folderPosition);
        }
      }
    }
  }

  // Getter & Setter 方法
  public void setSupportEdit(boolean supportEdit) { isSupportEdit = supportEdit; }
  public boolean isCalendarView() { return isCalendarView; }
  public void setCalendarView(boolean calendarView) { isCalendarView = calendarView; }
  public boolean isEditMode() { return isEditMode; }
  public void setEditMode(boolean editMode) { isEditMode = editMode; }
  public void setCheckPackageMap(HashMap<String, ClassRoomDetail> checkPackageMap) { this.checkPackageMap = checkPackageMap; }
  public void setCheckClassMap(HashMap<String, ClassRoomDetail> checkClassMap) { this.checkClassMap = checkClassMap; }

  /**
   * 移除课堂和文件包（根据通知Bean）
   */
  public void removePackageAndClassRooms(MovePackageNotifyBean moveData) {
    // Classroom IDs and folder IDs go through the same removal, since getAdapterPosition matches
    // either kind of ID.
    String classRoomIds = moveData.getClassRoomIds();
    String folderIds = moveData.getFolderIds();
    if (!TextUtils.isEmpty(classRoomIds)) {
      removeClassRooms(classRoomIds);
    }
    if (!TextUtils.isEmpty(folderIds)) {
      removeClassRooms(folderIds);
    }
  }

  /**
   * 移除课堂/文件包列表
   * @param mClassRoomIds 课堂ID列表（逗号分隔）
   */
  public void removeClassRooms(String mClassRoomIds) {
    List<String> removes = new ArrayList<>();
    // For example, "a,b" becomes ["a","b"], while a single "a" without a comma is added as is.
    if (mClassRoomIds.contains(",")) {
      removes.addAll(Arrays.asList(mClassRoomIds.split(",")));
    } else {
      removes.add(mClassRoomIds);
    }
    int size = removes.size();
    for (int i = 0; i < size; i++) {
      // The position is looked up again for each ID because every removal shifts the indices of
      // later rows; each listed ID removes at most its first match.
      int adapterPosition = getAdapterPosition(removes.get(i));
      if (adapterPosition > -1) {
        mData.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
      }
    }
  }

  /**
   * 删除课堂后更新文件包统计
   */
  public void deleteUpdatePackageInfo(MovePackageNotifyBean moveData) {
    // Nothing changes if the source folder is not in the current list.
    int fromFolderAdapterPosition = getFolderAdapterPosition(moveData.getFromFolderId());
    if (fromFolderAdapterPosition == -1) {
      return;
    }
    // arr[0] lowers the today count and arr[1] lowers the total. For example, three moved
    // classrooms with one of them at timeStatus 1 give today -1 and total -3.
    ClassRoomDetail fromNetPackage = getItem(fromFolderAdapterPosition);
    // 计算包统计变化
    int[] arr = getChangePackNum(moveData);
    // 更新今日课堂数
    fromNetPackage.setTodayClassroomNum(fromNetPackage.getTodayClassroomNum() - arr[0]);
    // 更新总教室数
    fromNetPackage.setClassroomNum(fromNetPackage.getClassroomNum() - arr[1]);
    // The counts are not clamped, so the caller must pass only moves that were counted in this
    // folder.
    notifyItemChanged(fromFolderAdapterPosition);
  }

  /**
   * 计算包统计变化
   * @return 返回数组：[0]-时间状态为1的课堂数，[1]-总课堂数变化，[2]-是否含上课中课堂
   */
  private int[] getChangePackNum(MovePackageNotifyBean moveData) {
    // The result has three slots: classrooms with timeStatus 1, all moved classrooms, and 1 if any
    // of them has classroomConsumeStatus 2, otherwise 0.
    int[] arr = new int[3];
    int moveClassRoingNum = 0;
    int moveClassRoomNum = 0;
    int classroomConsumeStatus = 0;
    final Map<String, ClassRoomDetail> moveMap = moveData.getMoveMap();
    for (Map.Entry<String, ClassRoomDetail> entry : moveMap.entrySet()) {
      ClassRoomDetail value = entry.getValue();
      // The moved map's keys are ignored; only its values are counted, one per entry.
      if (value.getTimeStatus() == 1) {
        moveClassRoingNum++;  // 时间状态为1的课堂计数
      }
      if (value.getClassroomConsumeStatus() == 2) {
        classroomConsumeStatus = 1;  // 上课状态标识
      }
      moveClassRoomNum++;  // 总课堂计数
    }
    arr[0] = moveClassRoingNum;
    arr[1] = moveClassRoomNum;
    arr[2] = classroomConsumeStatus;
    return arr;
  }

  // 设置当前时间戳
  public void setCurrentTimeMillions(long currentTimeMillions) {
    // Takes effect on the next bind; callers refresh rows themselves after changing it.
    this.currentTimeMillions = currentTimeMillions;
  }

  // 设置日历选中时间戳
  public void setCalendarTimeMillions(long calendarTimeMillions) {
    // Read only when isCalendarView is true.
    this.calendarTimeMillions = calendarTimeMillions;
  }
}
