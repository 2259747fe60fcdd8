/*
 * Holds per-feature permission flags for the current user. They start from a local cache and are
 * then refreshed from the server. init() first overwrites column 2 of AUTHORITY_TYPE_ARRAYS with
 * cached booleans, then hands the whole table to AuthorityPermissionTask.queryPermission. Each
 * success callback notifies listeners, writes the cache and updates the table row. hasPermission
 * reads only that table, so it returns default or cached values until the query answers. The
 * voice-mode type is kept apart: its cache holds an int mode read by getAgentMode, not an on/off
 * flag.
 */
package com.xh.authority;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.Arrays;
import java.util.Locale;

public class AppPermissionManager {
    private static final String TAG = "AppPermissionManager";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static AppPermissionManager instance;

    /**
     * getAgentMode maps the cached int config of AUTHORITY_TYPE_VOICE_TYPE onto these constants by
     * comparing against value.
     */
    public enum AgentVoiceMode {
        NORMAL(0), MAN(1), WOMAN(2);
        private int value;

        AgentVoiceMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //    2 录音
//    3 备课反馈、
//	 6 微课、
//	 12 智能助教语音模式配置 (modelId param 有值则配置生效，0 普通，1 男声，2 女声)
//	 16 智能助教选课、
//	 17 直播课录播课编课、
//	 18 智能助教黑板、
//	 19 智能助教学生讲解、
//	 21 智能助教抢答、
//	 23 智能助教课件 copy 校级课
//	 24 互动记录
//  100 互川云
//  33 对齐成章
    public static final int AUTHORITY_TYPE_ANSWER_CARD = 21;
    public static final int AUTHORITY_TYPE_BLACK_BOARD = 18;
    public static final int AUTHORITY_TYPE_CLASS_COPY = 23;
    public static final int AUTHORITY_TYPE_CLOUD = 100;
    public static final int AUTHORITY_TYPE_FEED_BACK = 3;
    public static final int AUTHORITY_TYPE_INTERACTIVE_RECORDS = 24;
    public static final int AUTHORITY_TYPE_MICRO_CLASS = 6;
    public static final int AUTHORITY_TYPE_QUICK_CHOOSE = 16;
    public static final int AUTHORITY_TYPE_RECORD = 2;
    public static final int AUTHORITY_TYPE_RECORD_CLASS_EDIT = 17;
    public static final int AUTHORITY_TYPE_VOICE_TYPE = 12;
    public static final int AUTHORITY_TYPE_STU_EXPLAIN = 19;
    public static final int AUTHORITY_TYPE_RECORD_CWP = 33;
    public static final int AUTHORITY_TYPE_RESOURCE_MP4 = 22;
    public static final int SMALL_CLASS_ENABLE_OPER = 400;
    //每项为{权限类型, 是否必须返回的字段, 默认是否开启该权限}
    public static final int AUTHORITY_TYPE_ARRAYS[][] = {
            {AUTHORITY_TYPE_RECORD, 0, 1},
            {AUTHORITY_TYPE_FEED_BACK, 1, 1},
            {AUTHORITY_TYPE_MICRO_CLASS, 1, 0},
            {AUTHORITY_TYPE_VOICE_TYPE, 1, 0},
            {AUTHORITY_TYPE_QUICK_CHOOSE, 1, 0},
            {AUTHORITY_TYPE_RECORD_CLASS_EDIT, 1, 0},
            {AUTHORITY_TYPE_BLACK_BOARD, 1, 0},
            {AUTHORITY_TYPE_STU_EXPLAIN, 1, 0},
            {AUTHORITY_TYPE_ANSWER_CARD, 1, 0},
            {AUTHORITY_TYPE_CLASS_COPY, 1, 0},
            {AUTHORITY_TYPE_INTERACTIVE_RECORDS, 1, 0},
            {AUTHORITY_TYPE_RECORD_CWP, 0, 1},
            {AUTHORITY_TYPE_CLOUD, 1, 0},
            {AUTHORITY_TYPE_RESOURCE_MP4, 1, 0},
            {SMALL_CLASS_ENABLE_OPER, 1, 0},
    };

    private OnGetPermissionHelper mGetPermissionHelper = new OnGetPermissionHelper();

    public static AppPermissionManager getInstance() {
        if (instance == null) {
            synchronized (AppPermissionManager.class) {
                if (instance == null) {
                    instance = new AppPermissionManager();
                }
            }
        }
        return instance;
    }

    private AppPermissionManager() {

    }

    /**
     * 从缓存中初始化权限值，再去调用网络接口，网络接口返回后会往缓存替换值
     */
    public void init() {
        // 从缓存中获取到的值
        int[][] authority_type_arrays = AUTHORITY_TYPE_ARRAYS;
        // Column 2 of each row is rewritten in place, so the declared defaults are replaced after
        // the first call. A row with nothing cached keeps its default because that default is
        // passed as getTypeCache's fallback; for example {6,1,0} with a cached true becomes
        // {6,1,1}. The voice-type row is skipped because its cache entry holds an int mode, not a
        // boolean.
        for (int i = 0, size = authority_type_arrays.length; i < size; i++) {
            int[] ints = authority_type_arrays[i];
            int type = ints[0];
            if (type == AUTHORITY_TYPE_VOICE_TYPE) {
                continue;
            }
            // 获取本地缓存的是否有权限
            boolean typeCache = getTypeCache(type, ints[2] == 1);
            ints[2] = typeCache ? 1 : 0;
        }
        int[][] authority_type_arrays1 = AUTHORITY_TYPE_ARRAYS;
        HLog.d(TAG, "init: AUTHORITY_TYPE_ARRAYS: " + Arrays.toString(authority_type_arrays1));
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // Without a user no query is sent, and the table stays at its cached or default values.
        if (user != null) {
            // The user id is narrowed to int and placed in the path, e.g. id 1024 gives
            // "/api/v1/users/1024/authority".
            int userId = (int) user.getUserId();
            String url = String.format(Locale.getDefault(), "/api/v1/users/%s/authority", userId);
            HLog.d(TAG, "queryPermission: url： " + url);
            // The table itself goes to the task; each answer arrives in onSuccess as a type, its
            // returned value and the value that means enabled.
            AuthorityPermissionTask.queryPermission(url, authority_type_arrays1, userId,
                    new AuthorityPermissionTask.OnAuthorityPermissionListener() {
                        @Override
                        public void onSuccess(int authorityType, int authorityValue, int objValue) {
                            // 语音模式保存的是配置值，不是开关
                            if (authorityType != AUTHORITY_TYPE_VOICE_TYPE) {
                                // A feature counts as granted only when the returned value equals
                                // the open value: value 1 with open value 1 gives true, value 0
                                // gives false.
                                boolean hasPermission = authorityValue == objValue;
                                HLog.d(TAG, "onSuccess: type: " + authorityType + " hasPermission: " + hasPermission + " value: " + authorityValue + " openValue: " + objValue);
                                // Listeners are told before the cache and table are written, so a
                                // listener calling hasPermission here still sees the previous
                                // value.
                                doGetPermission(authorityType, hasPermission);
                                // 缓存权限
                                setTypeCache(authorityType, hasPermission);
                                // hasPermission reads the table, so the answer goes there too.
                                for (int[] row : AUTHORITY_TYPE_ARRAYS) {
                                    if (row[0] == authorityType) row[2] = hasPermission ? 1 : 0;
                                }
                            } else {
                                HLog.d(TAG, "onSuccess: type: " + authorityType + " value: " + authorityValue);
                                // 保存值
                                setValueCache(authorityType, authorityValue);
                            }
                        }

                        @Override
                        public void onFail(int httpCode, String reason) {
                            // On failure nothing changes, so the cached or default values set by
                            // the first loop stay in force.
                            HLog.e(TAG, "onFail: code: " + httpCode + " msg: " + reason);
                        }
                    });
        } else {
            HLog.e(TAG, "init: CPVDUserData获取到的user为null");
        }
    }


    /**
     * Linear search over the table. A type not listed returns false, as does a listed type whose
     * column 2 is 0.
     */
    public boolean hasPermission(int authorityType) {
        boolean hasPermission = false;
        int[][] authority_type_arrays = AUTHORITY_TYPE_ARRAYS;
        for (int i = 0, size2 = authority_type_arrays.length; i < size2; i++) {
            int[] ints = authority_type_arrays[i];
            int type = ints[0];
            if (type == authorityType) {
                hasPermission = ints[2] == 1;
                break;
            }
        }

        return hasPermission;
    }


    /**
     * Keys are "AppPermission_" plus the type number, e.g. "AppPermission_6"; getTypeCache reads
     * the same key.
     */
    private void setTypeCache(int authorityType, boolean hasPermission) {
        XHSPUtil.put("AppPermission_" + authorityType, hasPermission);
    }

    public void setValueCache(int authorityType, int value) {
        XHSPUtil.put("AppPermission_" + authorityType, value);
    }

    private int getValueCache(int authorityType, int defaultValue) {
        return XHSPUtil.get("AppPermission_" + authorityType, defaultValue);
    }

    /**
     * 获取智能助教语音模式
     */
    public AgentVoiceMode getAgentMode() {
        // Defaults to NORMAL when nothing is cached, and any stored number other than 0, 1 or 2
        // also falls through to NORMAL.
        int voiceType = getValueCache(AUTHORITY_TYPE_VOICE_TYPE, AgentVoiceMode.NORMAL.value);
        if (voiceType == AgentVoiceMode.NORMAL.value) {
            return AgentVoiceMode.NORMAL;
        } else if (voiceType == AgentVoiceMode.MAN.value) {
            return AgentVoiceMode.MAN;
        } else if (voiceType == AgentVoiceMode.WOMAN.value) {
            return AgentVoiceMode.WOMAN;
        }

        return AgentVoiceMode.NORMAL;
    }

    private boolean getTypeCache(int authorityType, boolean defaultValue) {
        return XHSPUtil.get("AppPermission_" + authorityType, defaultValue);
    }

    /**
     * Public, so callers can push a permission change to listeners without touching the cache or
     * the table.
     */
    public void doGetPermission(final int type, boolean hasPermission) {
        mGetPermissionHelper.doGetPermission(type, hasPermission);
    }

    /**
     * Registered listeners are notified through OnGetPermissionHelper, including by the calls made
     * from init's success callback.
     */
    public void addGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener getPermissionListener) {
        mGetPermissionHelper.addGetPermissionListener(getPermissionListener);
    }

    public void removeGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener getPermissionListener) {
        mGetPermissionHelper.removeGetPermissionListener(getPermissionListener);
    }

}
