/*
 * Builds each request path from the current student id under /api/v2/students/{id}/classrooms and
 * sends it through HttpBusinessBaseReq, passing the caller's callback on unchanged. Every method
 * is static and keeps no state. loadClassList reads the shared filters in ClassListConfig at call
 * time, so filter changes apply on the next load.
 */
package com.xh.smartclassstu.homepage.model;

import android.net.Uri;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.homepage.ClassListConfig;
import com.xh.smartclassstu.homepage.bean.ClassRoomListResBean;
import com.xh.smartclassstu.homepage.bean.FilterItemListResBean;

/** The home page's backend calls. */
public class HomePageModel {

    private static String base() {
        // The student id is read on every call, so the path follows a change of student.
        return "/api/v2/students/" + StudentClassRoomConfig.getInstance().getStudentId() + "/classrooms";
    }

    /**
     * The student's classes and folders. date (yyyy-MM-dd) limits them to that day's classes;
     * folderId lists one folder, with its status filter and sort codes (0 = none).
     */
    public static void loadClassList(String date, String folderId, int status, int sort,
                                     BaseRequestCallBack<ClassRoomListResBean> cb) {
        Uri.Builder b = Uri.parse(base()).buildUpon();
        if (!TextUtils.isEmpty(date)) {
            b.appendQueryParameter("date", date);
        }
        if (!TextUtils.isEmpty(folderId)) {
            // status and sort are sent only together with folderId, even when they are 0.
            b.appendQueryParameter("folderId", folderId);
            b.appendQueryParameter("status", String.valueOf(status));
            b.appendQueryParameter("sort", String.valueOf(sort));
        }
        FilterItem type = ClassListConfig.getInstance().getLimitByClassType();
        // A null or code-0 filter adds nothing, e.g. type code 3 and class code 0 give only
        // classroomType=3.
        if (type != null && type.getCode() != 0) {
            b.appendQueryParameter("classroomType", String.valueOf(type.getCode()));
        }
        FilterItem className = ClassListConfig.getInstance().getLimitByClassName();
        if (className != null && className.getCode() != 0) {
            b.appendQueryParameter("classId", String.valueOf(className.getCode()));
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, b.build().toString(), null, cb);
    }

    public static void search(String keyword, BaseRequestCallBack<ClassRoomListResBean> cb) {
        // appendQueryParameter percent-encodes the keyword, so spaces and non-ASCII text are
        // encoded in the query.
        String path = Uri.parse(base() + "/search").buildUpon().appendQueryParameter("keyword", keyword).build().toString();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path, null, cb);
    }

    public static void apply(String classroomId, BaseRequestCallBack<BaseResBean> cb) {
        // POST with no body; the classroom id goes into the path as given, without encoding.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                base() + "/" + classroomId + "/apply", null, cb);
    }

    public static void loadClassNameItems(BaseRequestCallBack<FilterItemListResBean> cb) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, base() + "/filter_items", null, cb);
    }
}
