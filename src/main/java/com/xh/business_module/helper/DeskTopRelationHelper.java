/*
 * Builds, from a class-detail response, the tab list of class room show beans. It produces one
 * all-students bean plus one bean per class, and stores classes, students and class-student links
 * in the local database along the way. doHandleRelation clears the shared state, splits the
 * response relations into class and single-student entries on a background task, then on the main
 * thread hands the results to DivisionClassManager, broadcasts the list and calls the listener.
 * classStuChange later updates one class bean and the all-students bean in place, so it relies on
 * the lists that doHandleRelation built. All of this state lives in one shared singleton.
 */
package com.xh.business_module.helper;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassDetailResponseBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 类-班级-学生 关系管理
 */

public class DeskTopRelationHelper {
    /**
     * Beans offered as tabs: the all-students bean and, only when classroomMode is 1, one bean per
     * class. It is rebuilt by each doHandleRelation and reassigned after sorting, so a list
     * obtained earlier from getLists is no longer the current one.
     */
    private ArrayList<ClassRoomShowBean> lists = new ArrayList<>();
    /**
     * 换班
     */
    private ArrayList<ClassRoomShowBean> agentVoiceClassList = new ArrayList<>();
    /**
     * Desktop ids of the beans in lists: the all-students id, plus every class desktop id in mode
     * 1. classStuChange uses it to decide where to look up a bean.
     */
    private Set<String> deskTopIds = new HashSet<>();
    /**
     * Class desktop ids only, filled in mode 1 alone.
     */
    private Set<String> subDeskTopIds = new HashSet<>();
    /**
     * 全部班级学生的数据
     */
    private ArrayList<Long> userIds = new ArrayList<>();
    private static DeskTopRelationHelper deskTopRelationHelper;
    /**
     * Last response passed to doHandleRelation; read again by the background task and by onResult.
     */
    private ClassDetailResponseBean classDetailResponseBean;
    private ClassStudentRelationDaoHelper classStudentRelationDaoHelper = ClassStudentRelationDaoHelper.getInstance();
    private StudentDaoHelper studentDaoHelper = StudentDaoHelper.getInstance();
    /**
     * 分班标识
     */
    boolean isSmallClass = false;
    /**
     * Told about lists.get(0) after each build that produced at least one bean.
     */
    private IRelationCallBackListener relationCallBackListener;

    public ArrayList<ClassRoomShowBean> getLists() {
        return lists;
    }

    /**
     * Returns the singleton field rather than this, so chaining lands on the same object only for
     * the instance obtained from getInstance.
     */
    public DeskTopRelationHelper setRelationCallBackListener(IRelationCallBackListener relationCallBackListener) {
        this.relationCallBackListener = relationCallBackListener;
        return deskTopRelationHelper;
    }

    /**
     * Creates the single instance on first call; every collection in this class is shared through
     * it.
     */
    public static synchronized DeskTopRelationHelper getInstance() {
        if (deskTopRelationHelper == null) {
            synchronized (DeskTopRelationHelper.class) {
                if (deskTopRelationHelper == null) {
                    deskTopRelationHelper = new DeskTopRelationHelper();
                }
            }
        }
        return deskTopRelationHelper;
    }

    /**
     * resetData runs on the calling thread before the task starts, so the collections are empty
     * when call() begins filling them.
     */
    public void doHandleRelation(ClassDetailResponseBean classDetailResponseBean) {
        ZhLog.logNoToSave("处理关系doHandleRelation");
        resetData(classDetailResponseBean);
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                ArrayList<ClassDetailRelationResponseBean> list = DeskTopRelationHelper.this.classDetailResponseBean.getData().getRelations();
                // With no relations, only a placeholder all-students bean with subtitle "0" is
                // produced, and isSmallClass stays false.
                if (list == null || list.size() <= 0) {
                    ClassRoomShowBean classRoomShowBean = getAClassWhenNull();
                    lists.add(classRoomShowBean);
                    agentVoiceClassList.add(classRoomShowBean);
                } else {
                    ArrayList<ClassDetailRelationResponseBean> singleClassList = new ArrayList<>();
                    ArrayList<ClassDetailRelationResponseBean> singleStudentList = new ArrayList<>();
                    initPersonAndClassList(list, singleClassList, singleStudentList);
                    ClassRoomShowBean classRoomShowBean = new ClassRoomShowBean();
                    classRoomShowBean.setTitle("全部");
                    classRoomShowBean.setAllStudent(true);
                    String allDeskId = DeskTopRelationHelper.this.classDetailResponseBean.getData().getAllDesktopId();
                    classRoomShowBean.setDeskTopId(allDeskId);
                    // Mode 1 is read before the class loop because addShowBean2list checks
                    // isSmallClass for every class.
                    isSmallClass = DeskTopRelationHelper.this.classDetailResponseBean.getData().getClassroomMode() == 1;
                    deskTopIds.add(allDeskId);
                    if (singleClassList != null && singleClassList.size() > 0) {
                        for (ClassDetailRelationResponseBean classDetailRelationResponseBean : singleClassList) {
                            // The class row is stored before the loop writes the class's student
                            // links, so the local class table already holds the class.
                            checkClassRelation(classDetailRelationResponseBean);
                            ClassRoomShowBean showBean = getNewClassRoomShowBean(classDetailRelationResponseBean);
                            // Fills showBean with the class's students and adds each student not
                            // yet in userIds to the all-students bean.
                            dealSingleClassRelation(userIds, classRoomShowBean, showBean, classDetailRelationResponseBean);
                            addShowBean2list(showBean);
                        }
                    }
                    if (singleStudentList != null && singleStudentList.size() > 0) {
                        for (ClassDetailRelationResponseBean classDetailRelationResponseBean : singleStudentList) {
                            // A single student missing from the local table is stored with only
                            // id, name and letters. It is added to the all-students bean only
                            // once, even if a class already listed it.
                            Student student = studentDaoHelper.queryStudentByStudentId(classDetailRelationResponseBean.getLabelId());
                            if (student == null) {
                                student = new Student(classDetailRelationResponseBean.getLabelId(),
                                        classDetailRelationResponseBean.getLabelName(),
                                        "", "", 0, 0, "", classDetailRelationResponseBean.getLetters(), "");
                                studentDaoHelper.insert(student);
                            }
                            if (!userIds.contains(student.getUserId())) {
                                ClassRoomStuListBean classRoomStuListBean = new ClassRoomStuListBean();
                                classRoomStuListBean.setStuName(student.getUserName());
                                classRoomStuListBean.setStuUserId(student.getUserId());
                                classRoomStuListBean.setLetters(student.getLetters());
                                userIds.add(student.getUserId());
                                classRoomShowBean.addSubItem(classRoomStuListBean);
                            }
                        }
                    }
                    // Subtitle and total both become the all-students item count. For example,
                    // classes A {1,2} and B {2,3} plus single student 4 give userIds [1,2,3,4] and
                    // subtitle "4".
                    setClassSubTitle(classRoomShowBean);
                    setTotalNum(classRoomShowBean);
                    // Inserted at index 0 only after the loops, since its members are complete
                    // only now.
                    lists.add(0, classRoomShowBean);
                    agentVoiceClassList.add(0, classRoomShowBean);
                }
                // Rebuilding through a TreeSet orders lists by ClassRoomShowBean's own compareTo
                // and drops beans that compare equal. agentVoiceClassList keeps its insertion
                // order.
                lists = new ArrayList<>(new TreeSet<>(lists));
                return "success";
            }

            @Override
            protected void onResult(String result) {
                // 主线程
                int classRoomModel = DeskTopRelationHelper.this.classDetailResponseBean.getData().getClassroomMode();
                // Hands the freshly built state to DivisionClassManager on the main thread before
                // any listener is notified.
                DivisionClassManager.getInstance().init(classRoomModel, lists, deskTopIds, subDeskTopIds,
                        DeskTopRelationHelper.this.classDetailResponseBean.getData().getAllDesktopId(), agentVoiceClassList);//初始化
                // Broadcast and callback happen only when at least one bean exists; the callback
                // gets whichever bean sorted first.
                if (lists.size() > 0) {
                    ContextMessage.sendMsg("get_all_desktop_relation_list", lists);
                    if (relationCallBackListener != null) {
                        relationCallBackListener.callBackRelation(lists.get(0));
                    }
                }
            }
        }.execute();
    }

    /**
     * Class beans always join agentVoiceClassList, but only in mode 1 do they also enter lists and
     * the desktop id sets. Outside mode 1, classStuChange therefore finds them through
     * getAgentVoiceShowBeanByDesktopId.
     */
    private void addShowBean2list(ClassRoomShowBean showBean) {
        if (isSmallClass) {
            deskTopIds.add(showBean.getDeskTopId());
            subDeskTopIds.add(showBean.getDeskTopId());
            lists.add(showBean);
        }
        agentVoiceClassList.add(showBean);
    }

    /**
     * Applies a change for one class and ignores a change with an empty student list. The bean is
     * looked up in lists, then in agentVoiceClassList, and a new one is created and registered
     * only when neither holds the desktop id. The all-students bean comes from lists, so
     * doHandleRelation must have run first.
     */
    public void classStuChange(ClassDetailRelationResponseBean classStuChange) {
        if (Utils.isListEmpty(classStuChange.getStudents())) {
            HLog.d("DeskTopRelationHelper", "classStuChange is null");
            return;
        }
        checkClassRelation(classStuChange);
        String allDesktopId = classStuChange.getDesktopId();
        ClassRoomShowBean allStuClassShowBean = getAllStuClassShowBean();
        boolean hasDesktopId = deskTopIds.contains(allDesktopId);
        ClassRoomShowBean showBean;
        if (hasDesktopId) {
            showBean = getClassShowBeanByDesktopId(allDesktopId);
        } else {
            showBean = getAgentVoiceShowBeanByDesktopId(allDesktopId);
            hasDesktopId = showBean != null;
            if (!hasDesktopId) {
                showBean = getNewClassRoomShowBean(classStuChange);
            }
        }
        dealSingleClassRelation(userIds, allStuClassShowBean, showBean, classStuChange);
        // Only a bean created just now is registered, so an existing bean is never added to the
        // lists a second time.
        if (!hasDesktopId) {
            addShowBean2list(showBean);
        }
        setTotalNum(allStuClassShowBean);
        setClassSubTitle(allStuClassShowBean);
        // DivisionClassManager is told after both beans and their counts are updated.
        DivisionClassManager.getInstance().classStuChange(allDesktopId, showBean);
    }

    /**
     * Creates a class bean titled with the label name; its students are added afterwards.
     */
    private ClassRoomShowBean getNewClassRoomShowBean(ClassDetailRelationResponseBean bean) {
        ClassRoomShowBean showBean = new ClassRoomShowBean();
        showBean.setTitle(bean.getLabelName());
        showBean.setDeskTopId(bean.getDesktopId());
        return showBean;
    }

    /**
     * Searches every class bean regardless of mode; returns null when no bean has the id.
     */
    private ClassRoomShowBean getAgentVoiceShowBeanByDesktopId(String deskId) {
        for (ClassRoomShowBean classRoomShowBean : agentVoiceClassList) {
            if (TextUtils.equals(classRoomShowBean.getDeskTopId(), deskId)) {
                return classRoomShowBean;
            }
        }
        return null;
    }

    /**
     * Finds the bean flagged as all-students; returns null when lists has none.
     */
    public ClassRoomShowBean getAllStuClassShowBean() {
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            ClassRoomShowBean classRoomShowBean = lists.get(i);
            if (classRoomShowBean.isAllStudent()) {
                return classRoomShowBean;
            }
        }
        return null;
    }

    /**
     * 主要查找出分班中班级的classRoomShowBean
     */
    private ClassRoomShowBean getClassShowBeanByDesktopId(String deskId) {
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            ClassRoomShowBean classRoomShowBean = lists.get(i);
            if (TextUtils.equals(classRoomShowBean.getDeskTopId(), deskId)) {
                return classRoomShowBean;
            }
        }
        return null;
    }

    /**
     * Adds every non-null student of the relation to classRoomShowBean and, once per user id, to
     * allStuClassShowBean, both sharing the same item object. Along the way, missing students are
     * stored and, unless the class id is -1, a class-student link is written with operate 0.
     */
    private void dealSingleClassRelation(ArrayList<Long> userIds, ClassRoomShowBean allStuClassShowBean,
                                         ClassRoomShowBean classRoomShowBean, ClassDetailRelationResponseBean classDetailRelationResponseBean) {
        ArrayList<Student> students = classDetailRelationResponseBean.getStudents();
        if (Utils.isListEmpty(students)) {
            return;
        }
        int size = students.size();
        long classId = classDetailRelationResponseBean.getLabelId();
        for (int i = 0; i < size; i++) {
            Student student = students.get(i);
            if (student == null) {
                continue;
            }
            long userId = student.getUserId();
            if (!studentDaoHelper.hasExit(userId)) {
                studentDaoHelper.insert(new Student(student.getUserId(), student.getUserName(), "", "", 0, 0, "", student.getLetters(), ""));
            }
            // For a class id of -1 no link row is written; checkClassRelation skips that id as
            // well.
            if (classId != -1) {
                ClassStudentRelation classStudentRelation = new ClassStudentRelation();
                classStudentRelation.setStuId(userId);
                classStudentRelation.setClassId(classId);
                classStudentRelation.setOperate(0);
                ArrayList<ClassStudentRelation> classStudentRelationArrayList = new ArrayList<>();
                classStudentRelationArrayList.add(classStudentRelation);
                // Each student's link goes to the DAO in its own single-element list.
                classStudentRelationDaoHelper.insertOrDelete(classStudentRelationArrayList);
            }
            ClassRoomStuListBean classRoomStuListBean = new ClassRoomStuListBean();
            classRoomStuListBean.setStuName(student.getUserName());
            classRoomStuListBean.setStuUserId(student.getUserId());
            classRoomStuListBean.setLetters(student.getLetters());
            classRoomShowBean.addSubItem(classRoomStuListBean);
            // userIds is the shared de-duplication list, so a student in several classes appears
            // once in the all-students bean but in every class bean.
            if (!userIds.contains(student.getUserId())) {
                userIds.add(student.getUserId());
                allStuClassShowBean.addSubItem(classRoomStuListBean);
            }
        }
        // The subtitle counts the raw list, null entries included: three entries with one null
        // give subtitle "3" but two items and totalNum 2.
        classRoomShowBean.setSubTitle(size + "");
        setTotalNum(classRoomShowBean);
    }

    /**
     * Builds a class bean from the link rows already stored for the label id rather than from the
     * response, with the same de-duplication into the all-students bean. The subtitle is the
     * number of link rows and is set only when there are any.
     */
    private void dealSingleClassRelationOthers(ArrayList<Long> allStuList, ClassRoomShowBean allStudentClassRoomShowBean, ClassRoomShowBean classRoomShowBean, ClassDetailRelationResponseBean labelDetailBean) {
        ArrayList<ClassStudentRelation> classStudentRelationArrayList = classStudentRelationDaoHelper.queryList(labelDetailBean.getLabelId());
        if (classStudentRelationArrayList != null && classStudentRelationArrayList.size() > 0) {
            for (ClassStudentRelation classStudentRelation : classStudentRelationArrayList) {
                Student student = classStudentRelation.getStudent();
                if (student == null) {
                    continue;
                }
                ClassRoomStuListBean classRoomStuListBean = new ClassRoomStuListBean();
                classRoomStuListBean.setStuName(student.getUserName());
                classRoomStuListBean.setStuUserId(student.getUserId());
                classRoomStuListBean.setLetters(student.getLetters());
                classRoomShowBean.addSubItem(classRoomStuListBean);
                if (!allStuList.contains(student.getUserId())) {
                    allStuList.add(student.getUserId());
                    allStudentClassRoomShowBean.addSubItem(classRoomStuListBean);
                }
            }
            classRoomShowBean.setSubTitle(classStudentRelationArrayList.size() + "");
        }

    }

    /**
     * Stores a class row only when the class id is not -1 and is not already stored, recording the
     * response's student count (0 when the list is empty).
     */
    private void checkClassRelation(ClassDetailRelationResponseBean labelDetailBean) {
        ClassDetailDaoHelper classDetailDaoHelper = ClassDetailDaoHelper.getInstance();
        long classId = labelDetailBean.getLabelId();
        if (!classDetailDaoHelper.hasExit(classId) && classId != -1) {
            ArrayList<Student> students = labelDetailBean.getStudents();
            int stunum = 0;
            if (!Utils.isListEmpty(students)) {
                stunum = students.size();
            }
            ClassDetail classDetail = new ClassDetail(classId, labelDetailBean.getLabelName(), labelDetailBean.getClassType(), 0, stunum, "");
            ArrayList<ClassDetail> classDetailArrayList = new ArrayList<>();
            classDetailArrayList.add(classDetail);
            classDetailDaoHelper.insertOrDelete(classDetailArrayList);
        }
    }

    /**
     * 区分出个人和班级
     */
    private void initPersonAndClassList(ArrayList<ClassDetailRelationResponseBean> list, ArrayList<ClassDetailRelationResponseBean> singleClassList, ArrayList<ClassDetailRelationResponseBean> singleStudentList) {
        // Type 1 entries go to the class list and type 0 entries to the student list; any other
        // type is dropped.
        for (ClassDetailRelationResponseBean classDetailRelationResponseBean : list) {
            int type = classDetailRelationResponseBean.getType();
            if (type == 1) {
                singleClassList.add(classDetailRelationResponseBean);
            } else if (type == 0) {
                singleStudentList.add(classDetailRelationResponseBean);
            }
        }
    }

    /**
     * Placeholder used when the response has no relations; it has no items and its totalNum is not
     * set here.
     */
    private ClassRoomShowBean getAClassWhenNull() {
        ClassRoomShowBean classRoomShowBean = new ClassRoomShowBean();
        classRoomShowBean.setTitle("全部");
        classRoomShowBean.setAllStudent(true);
        classRoomShowBean.setDeskTopId(classDetailResponseBean.getData().getAllDesktopId());
        classRoomShowBean.setSubTitle("0");
        return classRoomShowBean;
    }

    /**
     * Clears every collection and the mode flag so a new response never mixes with the previous
     * one; the response's extra students are also handed to ClassRoomConfig.
     */
    private void resetData(ClassDetailResponseBean classDetailResponseBean) {
        this.classDetailResponseBean = classDetailResponseBean;
        ClassRoomConfig.getInstance().setExtraStudents(this.classDetailResponseBean.getData().getExtraStudents());
        this.lists.clear();
        this.agentVoiceClassList.clear();
        this.deskTopIds.clear();
        this.subDeskTopIds.clear();
        this.userIds.clear();
        isSmallClass = false;
    }

    /**
     * Counts sub items, falling back to "0" when the bean has no item list yet.
     */
    private void setClassSubTitle(ClassRoomShowBean showBean) {
        if (showBean.getSubItems() != null) {
            showBean.setSubTitle(showBean.getSubItems().size()+"");
        }else {
            showBean.setSubTitle("0");
        }
    }

    /**
     * Same count as the subtitle, stored as a number, 0 when there is no item list.
     */
    private void setTotalNum(ClassRoomShowBean allStuClassShowBean) {
        List<ClassRoomStuListBean> stuListBeanList = allStuClassShowBean.getSubItems();
        if (stuListBeanList != null) {
            allStuClassShowBean.setTotalNum(stuListBeanList.size());
        } else {
            allStuClassShowBean.setTotalNum(0);
        }

    }

    /**
     * Finds the bean whose desktop id equals the one ClassRoomConfig reports for the started
     * class. equals is called on that id, so the id must not be null.
     */
    public ClassRoomShowBean queryAllStudentClassRoomShowBean() {
        String deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        for (int i = 0; i < lists.size(); i++) {
            ClassRoomShowBean showBean = lists.get(i);
            if (deskTopId.equals(showBean.getDeskTopId())) {
                return showBean;
            }
        }
        return null;
    }

    /**
     * Receives the first bean of lists after each build.
     */
    public interface IRelationCallBackListener {
        void callBackRelation(ClassRoomShowBean firstClassRoomShowBean);
    }
}
