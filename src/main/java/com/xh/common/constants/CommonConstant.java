/*
 * Holds shared constants: integer priorities, codes and list totals, string keys, and a few
 * mutable static fields that act as global settings. For the string keys, the stored text, not the
 * field name, is what any writer and reader must agree on. The non-final fields start with the
 * values shown (CLASS_ID at 0, IS_SCHOOL_MODEL at false), and any code may reassign them at
 * runtime. The CPV user types are just 1 for student and 4 for teacher, so any other number
 * matches neither.
 */
package com.xh.common.constants;

public class CommonConstant {

    /*
    设置优先级，使base中模块的跳转优先于子包
     */

    public final static int PRIORITY_ONE = 600;

    /**
     * The four priorities descend from 600 to 500, then 400, then 200, and the comment above
     * relies on that relative order, so keep new values consistent with it.
     */
    public final static int PRIORITY_TWO = 500;

    public final static int PRIORITY_THREE = 400;

    public final static int PRIORITY_SIMPLE_TOTAL_ACTIVITY = 200;



    /**
     * 服务请求成功
     */
    public final static int NETWORK_SUCCESS = 107000000;

    /**
     * The service IDs are not final, so they can be replaced at runtime; code that reads them gets
     * whatever value was last assigned.
     */
    public static String APP_SERVICE_ID = "SA104023";

    public static String APP_FILE_SERVICE_ID = "SB103013";
    public static String APP_SERVER_TYPE_USER = "SB102002";
    //聊天
    public static String APP_SERVER_TYPE_IM = "SB104008";

    // 是否是校园模式
    public static boolean IS_SCHOOL_MODEL = false;

    public static final String STRING_SYN_BASIC_DATA = "syn_basic_data";

    public static final String RAW_TYPE = "RAW_TYPE";


    // 老师端双屏异步界面/学生端双屏同步界面
    public static final String SYNCHRONOUS_TYPE = "synchronousType";

    // 同步按钮开启 停止同步
    public static final int START_SYN = 0;

    /**
     * START_SYN and STOP_SYN are compared as the plain ints 0 and 1; swapping or reusing either
     * value would change which state a caller reads.
     */
    public static final int STOP_SYN = 1;

    public static final String MATERIAL_ID = "materialId";

    public static final String FROM_PREPARE_DESKTOP = "fromPrepareDeskTop";

    public static final String DESKTOP_ID = "desktopId";

    public static final String DESKTOP_ADAPTER_POSITION = "adapter_position_in_desktop";

    // 当前用户身份
    public static final String USER_ROLE = "user_role";

    // 老师端聊天/学生端聊天
    public static final String CLASSROOM_ID = "classroomId";

    /**
     * The m prefix in this text keeps it distinct from TASK_ID's text "taskId", and likewise for
     * ANSWER_SHEET_TASK_ID.
     */
    public static final String MATERIAL_TASK_ID = "mMaterialTaskId";
    // 云课接收的TASKId
    public static final String TASK_ID = "taskId";

    public static final String SOURCE_ID = "sourceId";

    /**
     * Its stored text is just "key", so a lookup must use that exact short string, not the field
     * name.
     */
    public static final String TOPIC_TEXT_DETAIL = "key";

    public static final String IS_SYNCHRONOUING = "is_synchronouing";

    public static final String TASK_TYPE = "taskType";

    public static final String TASK_MEMO = "taskMemo";

    /**
     * The text here is "child_task_id", which does not follow the field name, so readers must use
     * the text as written.
     */
    public static final String TASK_CHILD_MAP = "child_task_id";

    public static final String PARENT_TASK_ID = "parent_task_id";

    public static final String SIMPLE_FAVOID = "simple_favoid";

    public static final String PIC_SHIELD_USER_ID = "pic_shield_user_id";

    // 使用CPV的UserType 以CPVMODEL的一致
    public static final String USER_TYPE = "usertype";

    // CPV中的UserType
    // 学生端
    public static final int USER_TYPE_STUDENT = 1;
    // 教师端
    public static final int USER_TYPE_TEACHER = 4;

    public static final String EDIT_CLASS_FROM_DESK = "edit_class_from_desk";

    public static final String AUDIO_PATH = "AudioPath";
    public static final String AUDIO_TIME_LENGTH = "AudioTime";


    //班级配置 classId
    public static int CLASS_ID;


    public static final String ANSWER_SHEET_TASK_ID = "mAnswerSheetTaskId";

    public static final String TO_BE_WATCH_STU_ID = "to_be_watch_stu_id";

    // 标记由单独批改传递过来
    public static final String SINGLE_CORRECT_STUDENT_POSITION = "single_correct_student_position";

    // 教师端收藏列表总数
    public static final int TEACHER_TOTAL_COLLECT_LIST_NUM = 12;

    // 教师端批改列表总数
    public static final int TEACHER_TOTAL_CORRECT_LIST_NUM = 12;

    // 教师端批阅列表总数
    public static final int TEACHER_TOTAL_CORRECT_REMARK_LIST_NUM = 8;

    // 学生端答题列表总数
    public static final int STUDENT_TOTAL_ANSWER_LIST_NUM = 12;

    /**
     * The list totals above are separate fields even where they share the value 12, so changing
     * one list's count leaves the others unchanged.
     */
    public static final String IS_FROM_COLLECT = "is_from_collect";

    public static final String IS_FROM_SIGN_CAMERA = "is_from_sign_camera";

    // 作业收藏/答案文件处理
    public static final String NEWEST_RAISE_RESULT = "newestRaiseResult";
    // 作业收藏/答案文件处理
    public static final String LOCAL_FILE_PATH = "localFilePath";


    // 录制界面处理
    public static final String DOC_FILE_NAME = "docFileName";

    public static final String PREVIEW_ENABLE = "preview_enable";

    public static final String PREVIEW_EXTRA = "preview_local_path";


    // 文件fragment跳转
    public static final String COLLECTION_PAGE_BEAN = "collectionPageBean";

    // 老师端获取答案列表
    public static final String IS_FROM_ANSWER_LIST = "is_from_answer_list";

    // 定时器显示隐藏
    public static final String TIMER_IS_SHOW = "timer_is_show";

    // 学生端获取登录态控制静默同步页面状态
    public static final String STU_AGORA_CLOSE_STATUS = "stu_agora_status";


    // 完形填空答题用的常量
    public static final String ANSWER_STATE = "answer_state";

    public static final String COMPLETION_TOPIC_INDEX = "completion_topic_index";

    public static final String COMPLETION_TOPIC_SETANSWER = "completion_topic_setanswer";

    public static final String COMPLETION_TOPIC_BLANKS = "completion_topic_blanks";

    public static final String COMPLETION_TOPIC_NUM = "completion_topic_num";

    public static final String SYN_AREA_WIDTH = "syn_area_width";

    public static final String SYN_AREA_HEIGHT = "syn_area_height";


    // 创建课堂使用的数据
    public static final String CREATE_COURSE_DATA = "create_class_data";

    /**
     * Like CREATE_COURSE_DATA above, whose text is "create_class_data", this key's text differs
     * from its field name; match on the text.
     */
    public static final String CLASS_RECORD_DATA_BEAN_LIST_DATA = "class_record_data_bean";


    // 创建课堂的文件夹ID
    public static final String CREATE_COURSE_FOLDER_ID = "create_course_folder_id";

    // 创建完课堂后出现再看一场的跳转
    public static final String JUMP_ACT_TAG = "jump_act_tag";

    public static final String IS_JUST_NOW_IN = "is_just_now_in";

    // 是否是刚刚评论进来的
    public static final String IS_COMMENT = "is_comment";

    // 关闭答题后作业预览
    public static final String CLASS_TASK_PREVIEW = "class_task_preview";

    public static final String FORCE_HAND_IN_BEAN = "force_hand_in_bean";

    /**
     * This broadcast text uses underscores throughout, unlike the dotted text of
     * LOCAL_BROADCAST_MANAGER; senders and receivers must use the exact string.
     */
    public static final String LOCAL_BROADCAST_FORCE_HAND_IN = "com_xh_smart_class_stu_local_broadcast_force_hand_in";

    // 广播 跳转到图社区PPT界面
    public final static String LOCAL_BROADCAST_MANAGER = "com.xh.image.image.ui.impl.image_selected";


    /**
     * The key text is camel case, unlike most snake-case keys in this class, so copy it exactly
     * rather than rebuilding it from a naming pattern.
     */
    public final static String SIMPLE_IS_HANDWRITING = "simpleIsHandwriting";

}
