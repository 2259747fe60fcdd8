/*
 * Hosts the student's home screen. initView reads the supportCalendar extra, resets
 * ClassListConfig and puts either a ClassCalendarFragment or an all-classes ClassListFragment into
 * fl_content under the tag class_list. Child pages and search rows send messages that come back
 * through onMsgEvent, which opens the student classroom screen, applies to join a searched class
 * or adds a folder page on top under the tag folder_list. The class type and class name menus
 * store their choice and reload the list pages found in the fragment managers. The title switches
 * between the home title, the calendar's month text and the open folder's name.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.menu.ClassTypeFilterMenu;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.SearchClassRoomAdapter;
import com.xh.smartclassstu.homepage.ClassListConfig;
import com.xh.smartclassstu.homepage.bean.ClassRoomListResBean;
import com.xh.smartclassstu.homepage.bean.FilterItemListResBean;
import com.xh.smartclassstu.homepage.model.HomePageModel;
import com.xh.smartclassstu.homepage.widget.ClassPackageDetailFilterPop;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;

/**
 * The student's home: the class list (or, with the extra "supportCalendar", the calendar of
 * day pages), the class search with "apply to join", the class type and class name filters, and
 * folders opened in place with their status/sort filter. "enter_class_detail" opens the student
 * classroom screen.
 */
public class HomePageActivity extends BaseActivity<HomePageActivity, XhBasePresenter> implements ICalendarDateListener {
    /**
     * Intent extra keys; EXTRA_CLASSROOM_DETAIL is also what StudentDeskTopActivity reads its
     * classroom from.
     */
    public static final String EXTRA_SUPPORT_CALENDAR = "supportCalendar";
    public static final String EXTRA_CLASSROOM_DETAIL = "classRoomDetail";
    /**
     * class_list marks the root page of either kind; folder_list marks the single open folder page
     * that closeFolder and the filter popup look up again.
     */
    private static final String TAG_LIST = "class_list";
    private static final String TAG_FOLDER = "folder_list";

    private boolean supportCalendar;
    private TextView tvTitle;
    private TextView tvClassType;
    private TextView tvClassName;
    private ImageView ivFilter;
    private TextView tvBack;
    private EditText etSearch;
    private RecyclerView rvSearch;
    private SearchClassRoomAdapter searchAdapter;
    private ClassCalendarFragment calendarFragment;
    private ClassPackageDetailFilterPop folderFilterPop;
    /**
     * Menu entries; index 0 of each list is the all entry with value 0.
     */
    private final ArrayList<FilterItem> classTypeItems = new ArrayList<>();
    private final ArrayList<FilterItem> classNameItems = new ArrayList<>();
    /**
     * Last picked menu positions, starting at 0, so a menu reopens with the previous choice
     * selected.
     */
    private int classTypePosition;
    private int classNamePosition;
    /**
     * Recorded on every entry to a classroom, whether from the list, a search, a link or a
     * message.
     */
    private String enteredClassroomId;
    /**
     * Null until the calendar reports its month text; closeFolder restores the title from it when
     * set.
     */
    private String calendarTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.student_home_page_activity;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return new XhBasePresenter();
    }

    @Override
    public void initView() {
        supportCalendar = getIntent().getBooleanExtra(EXTRA_SUPPORT_CALENDAR, false);
        ClassListConfig.getInstance().reset();
        AppPermissionManager.getInstance().init();
        tvTitle = (TextView) generateFindViewById(R.id.tv_home_title);
        tvClassType = (TextView) generateFindViewById(R.id.tv_class_type);
        tvClassName = (TextView) generateFindViewById(R.id.tv_class_name);
        ivFilter = (ImageView) generateFindViewById(R.id.iv_filter);
        tvBack = (TextView) generateFindViewById(R.id.tv_back_folder);
        etSearch = (EditText) generateFindViewById(R.id.et_search);
        rvSearch = (RecyclerView) generateFindViewById(R.id.rv_search);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchClassRoomAdapter();
        rvSearch.setAdapter(searchAdapter);

        // Fixed class type choices; each item carries its text and a value, 0 standing for all
        // types.
        classTypeItems.add(new FilterItem("全部类型", 0));
        classTypeItems.add(new FilterItem("普通课堂", 1));
        classTypeItems.add(new FilterItem("自动课堂", 2));
        // Only the all-classes entry at first; loadClassNameItems below appends the server's
        // entries when it answers, so a menu opened before that shows just this one.
        classNameItems.add(new FilterItem("全部班级", 0));

        // The keyword is trimmed first; an empty keyword hides the result list without sending a
        // request.
        generateFindViewById(R.id.tv_search).setOnClickListener(v -> search(etSearch.getText().toString().trim()));
        tvClassType.setOnClickListener(v -> showClassTypeMenu());
        tvClassName.setOnClickListener(v -> showClassNameMenu());
        tvBack.setOnClickListener(v -> closeFolder());
        ivFilter.setOnClickListener(v -> showFolderFilter());

        // Checked before the replace below, which always leaves a class_list fragment in place:
        // one already present means the activity was recreated with saved fragments, and then the
        // launch link is not entered a second time.
        boolean restored = getSupportFragmentManager().findFragmentByTag(TAG_LIST) != null;
        if (supportCalendar) {
            // In calendar mode the fragment is kept in a field so the class name menu can hand its
            // choice straight to it.
            calendarFragment = ClassCalendarFragment.newInstance();
            // commitNow makes the page exist at once, before the requests and link handling that
            // follow.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, calendarFragment, TAG_LIST).commitNow();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, ClassListFragment.newInstance(null), TAG_LIST).commitNow();
        }
        // A failed request or a code other than 200 leaves only the all-classes entry.
        HomePageModel.loadClassNameItems(new BaseRequestCallBack<FilterItemListResBean>() {
            @Override
            public void successCallBack(FilterItemListResBean res) {
                if (res != null && res.getCode() == 200) {
                    classNameItems.addAll(res.getData());
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
            }
        });
        if (!restored) {
            enterFromLink(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to the running instance is handled the same way as the one it was
        // started with.
        enterFromLink(intent);
    }

    /** A link carrying ?classroomId= enters that classroom. */
    private void enterFromLink(Intent intent) {
        Uri data = intent.getData();
        // Only the classroomId query parameter is read; no link, or a missing or empty id, does
        // nothing.
        String id = data == null ? null : data.getQueryParameter("classroomId");
        if (!TextUtils.isEmpty(id)) {
            // The detail holds nothing but the id; the classroom screen shows the name once it has
            // loaded the detail.
            ClassRoomDetail detail = new ClassRoomDetail();
            detail.setClassroomId(id);
            enterClassRoom(detail);
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // Each action is acted on only with a ClassRoomDetail payload; other actions and payloads
        // are left to the base class.
        if ("enter_class_detail".equals(action) && data instanceof ClassRoomDetail) {
            enterClassRoom((ClassRoomDetail) data);
        } else if (SearchClassRoomAdapter.APPLY_INTO_CLASSROOM.equals(action) && data instanceof ClassRoomDetail) {
            apply((ClassRoomDetail) data);
        } else if (ClassListFragment.ACTION_OPEN_FOLDER.equals(action) && data instanceof ClassRoomDetail) {
            openFolder((ClassRoomDetail) data);
        }
    }

    private void enterClassRoom(ClassRoomDetail detail) {
        // Stored before the classroom screen starts, so getEnteredClassroomId already returns it
        // while that screen is open.
        enteredClassroomId = detail.getClassroomId();
        Intent intent = new Intent(this, StudentDeskTopActivity.class);
        intent.putExtra(EXTRA_CLASSROOM_DETAIL, detail);
        startActivity(intent);
    }

    // ---- search and apply ----

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            rvSearch.setVisibility(View.GONE);
            return;
        }
        HomePageModel.search(keyword, new BaseRequestCallBack<ClassRoomListResBean>() {
            @Override
            public void successCallBack(ClassRoomListResBean res) {
                // A null body shows a fixed failure text; a body with a bad code or no data shows
                // the server's message, and the old results stay as they were.
                if (res == null || res.getCode() != 200 || res.getData() == null) {
                    ToastUtils.showShort(res == null ? "搜索失败" : res.getMsg());
                    return;
                }
                // Unlike the list pages, the server time is passed as is, with no device-clock
                // fallback.
                searchAdapter.setCurrentTimeMillions(res.getData().getServerTime());
                searchAdapter.setNewData(res.getData().getList());
                // The result list is shown even when empty, with an extra toast for that case.
                rvSearch.setVisibility(View.VISIBLE);
                if (res.getData().getList().isEmpty()) {
                    ToastUtils.showShort("没有找到课堂");
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        });
    }

    private void apply(ClassRoomDetail item) {
        HomePageModel.apply(item.getClassroomId(), new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean res) {
                // Only a code of 200 updates the searched row; any other answer just shows the
                // server's message or a fixed failure text.
                if (res != null && res.getCode() == 200) {
                    searchAdapter.updateApply(item);
                    ToastUtils.showShort("已申请加入" + item.getClassroomName());
                } else {
                    ToastUtils.showShort(res == null ? "申请失败" : res.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        });
    }

    // ---- filters ----

    private void showClassTypeMenu() {
        // A new menu is built on each tap, starting at the remembered position.
        ClassTypeFilterMenu menu = new ClassTypeFilterMenu(this, tvClassType);
        menu.initData(classTypeItems, classTypePosition);
        menu.setOnItemSelectedListener(new ClassTypeFilterMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int position, FilterItem filterItem) {
                classTypePosition = position;
                tvClassType.setText(filterItem.getContent());
                // The limit is stored before reloadLists, so every reload runs with the new type
                // already in ClassListConfig.
                ClassListConfig.getInstance().setLimitByClassType(filterItem);
                reloadLists();
            }

            @Override
            public void onDialogDismiss() {
            }
        });
        menu.show();
    }

    private void showClassNameMenu() {
        FilterGeneralMenu menu = new FilterGeneralMenu(this, tvClassName);
        menu.initData(classNameItems, classNamePosition);
        menu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int position, FilterItem filterItem) {
                classNamePosition = position;
                tvClassName.setText(filterItem.getContent());
                // In calendar mode the choice goes only to the calendar fragment; ClassListConfig
                // is not changed and reloadLists is not called here.
                if (calendarFragment != null) {
                    calendarFragment.setClassNameLimit(filterItem);
                } else {
                    ClassListConfig.getInstance().setLimitByClassName(filterItem);
                    reloadLists();
                }
            }

            @Override
            public void onDialogDismiss() {
            }
        });
        menu.show();
    }

    private void reloadLists() {
        // Reloads every ClassListFragment directly in the activity, the root page and an open
        // folder page alike, and the day pages the calendar fragment holds as children; only those
        // two levels are searched.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassListFragment) {
                ((ClassListFragment) f).load();
            } else if (f instanceof ClassCalendarFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof ClassListFragment) {
                        ((ClassListFragment) page).load();
                    }
                }
            }
        }
    }

    // ---- folders ----

    private void openFolder(ClassRoomDetail folder) {
        // add keeps the root list underneath with its state; closeFolder removes only this page.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, ClassListFragment.newFolderInstance(folder.getFolderId()), TAG_FOLDER)
                .commitNow();
        tvTitle.setText(folder.getFolderName());
        tvBack.setVisibility(View.VISIBLE);
        ivFilter.setVisibility(View.VISIBLE);
        // Dropping the popup makes showFolderFilter build a new one, so a choice made in an
        // earlier folder is not carried over.
        folderFilterPop = null;
    }

    private void closeFolder() {
        // With no folder open there is nothing to remove, but the title and buttons are still
        // reset.
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_FOLDER);
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        }
        // In calendar mode the month text reported last comes back; otherwise the fixed home
        // title.
        if (calendarTitle != null) {
            tvTitle.setText(calendarTitle);
        } else {
            tvTitle.setText(R.string.stu_home_title);
        }
        tvBack.setVisibility(View.GONE);
        ivFilter.setVisibility(View.GONE);
    }

    private void showFolderFilter() {
        // One popup per open folder, built on first use; its dismiss listener passes the popup's
        // status and sort codes to the folder page each time it closes, even when nothing changed.
        if (folderFilterPop == null) {
            folderFilterPop = new ClassPackageDetailFilterPop(this);
            folderFilterPop.setOnDismissListener(() -> {
                Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_FOLDER);
                if (f instanceof ClassListFragment) {
                    ((ClassListFragment) f).setFolderFilter(folderFilterPop.getStatusCode(), folderFilterPop.getSortCode());
                }
            });
        }
        folderFilterPop.show(ivFilter);
    }

    public boolean isSupportCalendar() {
        return supportCalendar;
    }

    /** The classroom last entered (from the list, a search, a link or a message), or null. */
    public String getEnteredClassroomId() {
        return enteredClassroomId;
    }

    public ClassPackageDetailFilterPop getFolderFilterPop() {
        return folderFilterPop;
    }

    @Override
    public void onDateChange(String showMsg) {
        // Kept for closeFolder; the title is set now even while a folder is open, replacing the
        // folder's name.
        calendarTitle = showMsg;
        tvTitle.setText(showMsg);
    }
}
