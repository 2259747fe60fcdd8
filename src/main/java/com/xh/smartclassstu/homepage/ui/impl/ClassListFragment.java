/*
 * Shows one grid page of class cards and folders. The factory methods put either a yyyy-MM-dd date
 * or a folder id into the arguments, getBundleData reads them back into fields, and initView
 * builds a three-column grid whose adapter is in calendar mode exactly when a date is present,
 * then calls load. load passes date, folderId and the current status and sort codes to
 * HomePageModel.loadClassList, and both of its callbacks end in showList, which swaps the adapter
 * data and toggles the empty label. Taps are not acted on here but sent through ContextMessage for
 * the host activity, which also triggers reloads through setFilterLimit and setFolderFilter.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.base.BaseFragment;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;
import com.xh.smartclassstu.homepage.bean.ClassRoomListResBean;
import com.xh.smartclassstu.homepage.model.HomePageModel;
import com.xh.xhcore.common.base.XhBasePresenter;

import org.joda.time.LocalDate;

import java.util.ArrayList;

/**
 * One page of the home class list: all classes and folders, one day's classes (calendar mode,
 * argument "date"), or the classes of one folder (argument "folderId", with the folder filter's
 * status and sort codes). Tapping a class sends "enter_class_detail"; tapping a folder opens it in
 * the host. An empty answer shows the empty state.
 */
public class ClassListFragment extends BaseFragment {
    private static final String TAG = "ClassListFragment";
    /**
     * Message action sent with a folder item; HomePageActivity listens for it and adds the folder
     * page on top of the list.
     */
    public static final String ACTION_OPEN_FOLDER = "action_home_open_folder";
    private static final String ARG_DATE = "date";
    private static final String ARG_FOLDER = "folderId";

    private HomeClassRoomAdapter adapter;
    private TextView tvEmpty;
    private String date;
    private String folderId;
    /**
     * Folder filter codes, both 0 until setFolderFilter stores the popup's choice; they go out
     * with every load, also on date and all-class pages.
     */
    private int status;
    private int sort;

    /**
     * A null date leaves the Bundle empty, so date and folderId both read back as null and the
     * page lists all classes; otherwise the date is kept as yyyy-MM-dd text, which initView parses
     * back with new LocalDate(date).
     */
    public static ClassListFragment newInstance(LocalDate date) {
        ClassListFragment f = new ClassListFragment();
        Bundle b = new Bundle();
        if (date != null) {
            b.putString(ARG_DATE, date.toString("yyyy-MM-dd"));
        }
        f.setArguments(b);
        return f;
    }

    /**
     * Only the folder id is stored, so date stays null and the adapter is not put in calendar
     * mode.
     */
    public static ClassListFragment newFolderInstance(String folderId) {
        ClassListFragment f = new ClassListFragment();
        Bundle b = new Bundle();
        b.putString(ARG_FOLDER, folderId);
        f.setArguments(b);
        return f;
    }

    @Override
    protected int layoutId() {
        return R.layout.student_class_list_fragment;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void getBundleData() {
        // With no arguments both fields stay null and the page behaves like newInstance(null).
        Bundle b = getArguments();
        if (b != null) {
            date = b.getString(ARG_DATE);
            folderId = b.getString(ARG_FOLDER);
        }
    }

    @Override
    protected void initView() {
        tvEmpty = (TextView) generateFindViewById(R.id.tv_empty);
        RecyclerView rv = (RecyclerView) generateFindViewById(R.id.rv_class_list);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new HomeClassRoomAdapter();
        // Calendar mode follows the date argument alone; all-class and folder pages have no date.
        adapter.setCalendarView(date != null);
        if (date != null) {
            // The chosen day's start in the device's default time zone, as epoch milliseconds,
            // given to the adapter as the calendar day.
            adapter.setCalendarTimeMillions(new LocalDate(date).toDate().getTime());
        }
        adapter.setOnItemClickListener((a, view, position) -> {
            ClassRoomDetail item = adapter.getItem(position);
            // A position with no item is ignored rather than sent as a null payload.
            if (item == null) {
                return;
            }
            // Folder entries go to the host to be opened in place; every other entry type is
            // treated as a class and opens the classroom screen.
            if (item.getItemType() == HomeClassRoomAdapter.TYPE_FILE_PACKAGE) {
                ContextMessage.sendMsg(ACTION_OPEN_FOLDER, item);
            } else {
                ContextMessage.sendMsg("enter_class_detail", item);
            }
        });
        rv.setAdapter(adapter);
        load();
    }

    /** Re-reads the list with the current filters. */
    public void load() {
        // Each call is a new request; every answer that arrives calls showList, so the last answer
        // to come back is what the list shows.
        HomePageModel.loadClassList(date, folderId, status, sort, new BaseRequestCallBack<ClassRoomListResBean>() {
            @Override
            public void successCallBack(ClassRoomListResBean res) {
                // adapter is only created in initView, so an answer that returns before the view
                // exists is dropped.
                if (adapter == null) {
                    return;
                }
                // A missing body, any code other than 200 or missing data all clear the list and
                // show the empty label instead of an error.
                if (res == null || res.getCode() != 200 || res.getData() == null) {
                    showList(new ArrayList<>(), 0);
                    return;
                }
                showList(res.getData().getList(), res.getData().getServerTime());
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                // A failed request is logged and treated like an empty answer, with server time 0.
                HLog.e(TAG, "load failed: " + errCode + " " + errMsg);
                if (adapter != null) {
                    showList(new ArrayList<>(), 0);
                }
            }
        });
    }

    private void showList(java.util.List<ClassRoomDetail> list, long serverTime) {
        // Time reference for the adapter's cards: the server clock when it sent a positive value,
        // otherwise the device clock; empty and failed answers pass 0 and so fall back to
        // System.currentTimeMillis().
        adapter.setCurrentTimeMillions(serverTime > 0 ? serverTime : System.currentTimeMillis());
        adapter.setNewData(list);
        // The empty label is shown exactly when the new data is empty, so a later non-empty load
        // hides it again.
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The class-name limit changed (already stored in ClassListConfig). */
    public void setFilterLimit(FilterItem item) {
        load();
    }

    /** The folder filter popup's choice. */
    public void setFolderFilter(int status, int sort) {
        // Stored before load so this request carries the new codes, and kept for every later
        // reload of this page.
        this.status = status;
        this.sort = sort;
        load();
    }

    /**
     * Null until initView has run.
     */
    public HomeClassRoomAdapter getAdapter() {
        return adapter;
    }
}
