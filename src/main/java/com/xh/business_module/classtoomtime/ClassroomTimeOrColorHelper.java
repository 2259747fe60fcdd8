/*
 * Builds the date text and the text colour for a classroom entry from a ClassRoomDetail. It picks
 * a branch from the app RoleJudgmentHelper reports, the classroom type and form, and the numeric
 * time status. getShowDateStr and getShowDateTeaStr build the label and hand auto classrooms to
 * getAutoClassTypeDataStr or to the deadline text from getAutoClassRoomDateStr.
 * getShowDateColorResId picks the colour and passes BaiFenYun form 5 classrooms to
 * getNewAutoClassTypeColorResId. Callers pass the current time in, and the class keeps no field
 * besides the instance behind getInstance, though getShowDateTeaStr writes DateUtils' static
 * simpleDateFormat.
 */
package com.xh.business_module.classtoomtime;

import com.xh.business_module.R;
import com.xh.business_module.desktophelper.upstate.TimeUtil;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.DateUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 课堂时间及颜色helper
 */
public class ClassroomTimeOrColorHelper {

    /**
     * Null until the first getInstance call, then holds the instance that every later call
     * returns.
     */
    public static ClassroomTimeOrColorHelper classroomTimeOrColorHelper;

    /**
     * The method itself is static synchronized, so the checks and the creation below already run
     * under the class lock on every call; the first call creates the instance and later calls
     * return it.
     */
    public static synchronized ClassroomTimeOrColorHelper getInstance() {

        if (null == classroomTimeOrColorHelper) {
            synchronized (ClassroomTimeOrColorHelper.class) {
                if (null == classroomTimeOrColorHelper) {
                    classroomTimeOrColorHelper = new ClassroomTimeOrColorHelper();
                }
            }
        }
        return classroomTimeOrColorHelper;
    }

    /**
     * 获取 时间展示字符串
     * onlyNeedTimerange 只显示时间范围
     * long curTime 当前时间
     */
    public String getShowDateStr(ClassRoomDetail classRoomDetail, boolean onlyNeedTimerange, long curTime) {

        // A classroom marked invalid (value 1) in the LianYunKe app gets the fixed old-version
        // label before any type, form or time check.
        if(RoleJudgmentHelper.getInstance().isLianYunKeApp() && classRoomDetail.getInvalid() == 1) {
            return "旧版课堂";
        }

        // Type 2 with form 3 or 5 always shows the end-time deadline here, in every app, whereas
        // isAutoClassRoom and isNewAutoClassRoom also require the BaiFenYun app.
        if (classRoomDetail.getClassroomType() == 2 && (classRoomDetail.getClassroomForm() == 3 || classRoomDetail.getClassroomForm() == 5)) {
            return getAutoClassRoomDateStr(classRoomDetail);
        }

        // The flag comes from isYunKeTangApp, not from the isLianYunKeApp check above; for
        // statuses 1 to 3 it switches between a month-day plus clock-time style and a
        // year/month/day plus weekday style.
        boolean isLianYunKeApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();

        String showDate = "";
        int status = classRoomDetail.getTimeStatus();
        // In time-range mode the status only matters for the unset case 4; every other status,
        // unknown ones included, prints start~end as HH:mm, so a start at 09:00 and an end at
        // 09:45 give 09:00~09:45.
        if (onlyNeedTimerange) {
            if (status == 4) {
                // BaiFenYun uses the study-time wording, every other app the start-time wording.
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    showDate = "未设置学习时间";
                } else {
                    showDate = "未设置开课时间";
                }
            } else {
                String startDate = DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                String endDate = DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getEndTime()));
                showDate = startDate + "~" + endDate;
            }
        } else {
            if (status == 1) {
                if (isLianYunKeApp) {
                    // Outside YunKeTang a start at 09:00 and end at 09:45 render as 今天
                    // 09:00~09:45; the YunKeTang form shows only the start time, after the month
                    // and day.
                    showDate = DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime())) + " 今天 " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                } else {
                    showDate = "今天 " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime())) + "~" + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getEndTime()));
                }
            } else if (status == 2) {
                // Statuses 2 and 3 produce the same text here; only getShowDateColorResId treats
                // them differently.
                if (isLianYunKeApp) {
                    showDate = DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                } else {
                    showDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()));
                }
            } else if (status == 3) {
                if (isLianYunKeApp) {
                    showDate = DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                } else {
                    showDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()));
                }
            } else if (status == 4) {
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    showDate = "未设置学习时间";
                } else {
                    showDate = "未设置开课时间";
                }
            }
        }
        return showDate;
    }

    /**
     * 获取自动开课时间字符串
     */
    private String getAutoClassTypeDataStr(ClassRoomDetail data, boolean onlyNeedTimerange, long curTime) {
        // The end-time text is worked out first because both the same-day and the multi-day
        // branches use it.
        String showDate;
        long startTime = data.getStartTime();
        long endTime = data.getEndTime();
        String endTimeStr;
        // When DateUtils.afterToday(endTime, curTime) holds, the end shows as 24:00 instead of its
        // own clock time.
        if (DateUtils.afterToday(endTime, curTime)) {
            endTimeStr = "24:00";
        } else {
            endTimeStr = DateUtils.getDate2Str("HH:mm", new Date(data.getEndTime()));
        }
        // A span that DateUtils.oneDay puts on one day shows a time range only when that day is
        // also curTime's day; otherwise it shows the date with its weekday and no times.
        if (DateUtils.oneDay(startTime, endTime)) {
            if (DateUtils.oneDay(startTime, curTime)) {
                if (onlyNeedTimerange) {
                    String startTimeStr = DateUtils.getDate2Str("HH:mm", new Date(data.getStartTime()));
                    showDate = startTimeStr + "~" + endTimeStr;
                } else {
                    String startTimeStr = DateUtils.getDate2Str("HH:mm", new Date(data.getStartTime()));
                    showDate = "今天 " + startTimeStr + "~" + endTimeStr;
                }
            } else {
                // Each formatter in this method is created per call with Locale.getDefault().
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                showDate = format.format(new Date(data.getStartTime())) + " " + DateUtils.getWeek(new Date(data.getStartTime()));
            }
        } else {
            if (onlyNeedTimerange) {
                String dayStr;
                // In time-range mode a multi-day span starts at 00:00 when
                // DateUtils.afterToday(startTime, curTime) holds, so with the end also past the
                // day the text reads 00:00~24:00.
                if (DateUtils.afterToday(startTime, curTime)) {
                    dayStr = "00:00";
                } else {
                    dayStr = DateUtils.getDate2Str("HH:mm", new Date(startTime));
                }
                showDate = dayStr + "~" + endTimeStr;
            } else {
                // After the start it prints the end date, otherwise the start date. A strict
                // comparison means that at exactly startTime it still reads 开课.
                if (curTime > startTime) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    showDate = format.format(new Date(endTime)) + " 结束";
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    showDate = format.format(new Date(startTime)) + " 开课";
                }
            }
        }
        return showDate;
    }

    /**
     * Follows the same status rules as getShowDateStr, but sends type 2 form 3 to the
     * curTime-based text, uses the deadline for BaiFenYun auto forms, and adds a preset case for
     * status 4.
     */
    public String getShowDateTeaStr(ClassRoomDetail classRoomDetail, boolean onlyNeedTimerange, long curTime) {

        if(RoleJudgmentHelper.getInstance().isLianYunKeApp() && classRoomDetail.getInvalid() == 1) {
            return "旧版课堂";
        }

        boolean isLianYunKeApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();

        String showDate = "";
        //自动课堂根据班级类型和课堂形式判断
        if (classRoomDetail.getClassroomType() == 2 && classRoomDetail.getClassroomForm() == 3) {
            // This return comes before the time status is read, so in every app a type 2 form 3
            // classroom gets the text built from start, end and curTime.
            return getAutoClassTypeDataStr(classRoomDetail, onlyNeedTimerange, curTime);
        }
        int status = classRoomDetail.getTimeStatus();
        if (onlyNeedTimerange) {
            if (status == 4) {
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    showDate = "未设置学习时间";
                } else {
                    showDate = "未设置开课时间";
                }
            } else {
                // For a BaiFenYun auto classroom even time-range mode shows the deadline, which is
                // empty when the end time is not positive.
                if (isNewAutoClassRoom(classRoomDetail) || isAutoClassRoom(classRoomDetail)) {
                    showDate = getAutoClassRoomDateStr(classRoomDetail);
                } else {
                    String startDate = DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                    String endDate = DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getEndTime()));
                    showDate = startDate + "~" + endDate;
                }
            }
        } else {
            if (isNewAutoClassRoom(classRoomDetail) || isAutoClassRoom(classRoomDetail)) {
                showDate = getAutoClassRoomDateStr(classRoomDetail);
            } else {
                if (status == 1) {
                    // Only this status 1 branch replaces the static DateUtils.simpleDateFormat
                    // field with a new default SimpleDateFormat before formatting.
                    DateUtils.simpleDateFormat = new SimpleDateFormat();
                    if (isLianYunKeApp) {
                        showDate = DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime())) + " 今天 " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                    } else {
                        showDate = "今天 " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime())) + "~" + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getEndTime()));
                    }
                } else if (status == 2) {
                    if (isLianYunKeApp) {
                        showDate = DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                    } else {
                        showDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()));
                    }
                } else if (status == 3) {
                    if (isLianYunKeApp) {
                        showDate = DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                    } else {
                        showDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()));
                    }
                } else if (status == 4) {
                    // A preset classroom seen from the teacher client reads as waiting to be set,
                    // and this check wins over the app-specific unset wording.
                    if (classRoomDetail.getIsPreSet() && RoleJudgmentHelper.getInstance().isTeacherClient()) {
                        showDate = "待设置开课时间";
                    } else {
                        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                            showDate = "未设置学习时间";
                        } else {
                            showDate = "未设置开课时间";
                        }
                    }
                }
            }
        }

        return showDate;
    }

    /**
     * Returns whatever Utils.getColor yields for the chosen colour resource; the checks run in
     * order and the first match wins.
     */
    public int getShowDateColorResId(ClassRoomDetail classRoomDetail, boolean onlyNeedTimerange, long curTime) {

        if(RoleJudgmentHelper.getInstance().isLianYunKeApp() && classRoomDetail.getInvalid() == 1) {
            return Utils.getColor(R.color.homepage_sub_color);
        }

        boolean isLianYunKeApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();

        int colorResId;
        //新自动课堂的字体颜色单独计算
        if (isNewAutoClassRoom(classRoomDetail)) {
            // Only the BaiFenYun form 5 case is split off; every other classroom, form 3 auto
            // classrooms included, uses the status rules below.
            return getNewAutoClassTypeColorResId(classRoomDetail, onlyNeedTimerange, curTime);
        }
        int status = classRoomDetail.getTimeStatus();
        int classroomConsumeStatus = classRoomDetail.getClassroomConsumeStatus();
        // In time-range mode the time status is ignored: YunKeTang gets 333333, and elsewhere a
        // consume status of 3 dims the text to 66000000.
        if (onlyNeedTimerange) {
            if (isLianYunKeApp) {
                colorResId = Utils.getColor(R.color.color_333333);
            } else {
                if (classroomConsumeStatus == 3) {
                    colorResId = Utils.getColor(R.color.color_66000000);
                } else {
                    colorResId = Utils.getColor(R.color.comm_btn_menu_text_color);
                }
            }
        } else {
            // Order matters: status 3 is matched only in YunKeTang, so elsewhere it falls through
            // to the final gray branch, as does status 4 outside the preset teacher case.
            if (status == 1) {
                colorResId = Utils.getColor(R.color.comm_btn_menu_text_color);
            } else if (isLianYunKeApp && status == 3) {
                colorResId = Utils.getColor(R.color.color_aaaaaa);
            } else if (status == 2) {
                colorResId = Utils.getColor(R.color.color_333333);
            } else if (status == 4 && classRoomDetail.getIsPreSet() && RoleJudgmentHelper.getInstance().isTeacherClient()) {
                colorResId = Utils.getColor(R.color.color_bbbbbb);
            } else {
                //其余状态：云课堂与其他端使用不同的灰色
                if (isLianYunKeApp){
                    colorResId = Utils.getColor(R.color.color_B3B3B3);
                }else
                    colorResId = Utils.getColor(R.color.homepage_sub_color);
            }
        }
        return colorResId;
    }

    /**
     * 非新自动课堂的字体颜色
     */
    private int getAutoClassTypeColorResId(ClassRoomDetail classRoomDetail, boolean onlyNeedTimerange, long curTime) {
        // Comparisons are strict, so at exactly endTime the classroom still counts as in progress
        // and at exactly startTime as not started; in full mode finished and not-started both use
        // 333333, and only time-range mode dims a finished one.
        int colorResId;
        long startTime = classRoomDetail.getStartTime();
        long endTime = classRoomDetail.getEndTime();
        if (onlyNeedTimerange) {
            if (curTime > endTime) {
                colorResId = Utils.getColor(R.color.color_66000000);
            } else {
                colorResId = Utils.getColor(R.color.comm_btn_menu_text_color);
            }
        } else {
            if (curTime > endTime) {
                colorResId = Utils.getColor(R.color.color_333333);
            } else if (curTime > startTime) {
                //进行中
                colorResId = Utils.getColor(R.color.comm_btn_menu_text_color);
            } else {
                //未开始
                colorResId = Utils.getColor(R.color.color_333333);
            }
        }
        return colorResId;

    }

    private int getNewAutoClassTypeColorResId(ClassRoomDetail classRoomDetail, boolean onlyNeedTimerange, long curTime) {

        // A past end time in time-range mode dims the text before the study status is read;
        // otherwise study statuses 2 and 3 dim, 1 and 4 use the highlight colour, and any other
        // value, 0 included, falls back to 333333.
        int colorResId;
        long endTime = classRoomDetail.getEndTime();
        if (onlyNeedTimerange && curTime > endTime) {
            colorResId = Utils.getColor(R.color.color_66000000);
        } else if (classRoomDetail.getStudyStatus() == 2 || classRoomDetail.getStudyStatus() == 3) {
            colorResId = Utils.getColor(R.color.color_66000000);
        } else if (classRoomDetail.getStudyStatus() == 1) {
            colorResId = Utils.getColor(R.color.comm_btn_menu_text_color);
        } else if (classRoomDetail.getStudyStatus() == 4) {
            colorResId = Utils.getColor(R.color.comm_btn_menu_text_color);
        } else {
            colorResId = Utils.getColor(R.color.color_333333);
        }

        return colorResId;
    }


    //新自动课堂（百分云，班级类型2，课堂形式5）
    public static boolean isNewAutoClassRoom(ClassRoomDetail classRoomDetail) {
        // Requires the BaiFenYun app as well as the type and form, so other apps get false here
        // even for the same type 2 form 5 record.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && classRoomDetail.getClassroomType() == 2 && classRoomDetail.getClassroomForm() == 5) {
            return true;
        }
        return false;
    }

    /**
     * 自动课堂（百分云，班级类型2，课堂形式3）
     */
    public static boolean isAutoClassRoom(ClassRoomDetail classRoomDetail) {
        // Same test with form 3; both helpers are static, so callers need no instance.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && classRoomDetail.getClassroomType() == 2 && classRoomDetail.getClassroomForm() == 3) {
            return true;
        }
        return false;
    }

    //获取自动课堂截止时间
    private String getAutoClassRoomDateStr(ClassRoomDetail classRoomDetail) {
        // A null detail or an end time of zero or less yields an empty string; otherwise
        // TimeUtil.timeConvert formats the end time with a year-month-day pattern after the
        // deadline prefix.
        if (null != classRoomDetail && classRoomDetail.getEndTime() > 0) {
            return "截止" + TimeUtil.timeConvert("yyyy年MM月dd日", classRoomDetail.getEndTime());
        }
        return "";
    }
}
