/*
 * Turns queued student sign-in messages into changes to shared attendance lists and a refreshed
 * attendance header. The fetcher's queue is drained and each JSON string parsed into a SignMsg.
 * Then, under a lock shared by every SignWorker, each matching student moves from the unsigned
 * list (or, failing that, the out-of-class list) into the signed list and is marked entered. The
 * result is posted as a callback holding one title item with the new counts. When there is nothing
 * to do, a delay-refresh callback is posted instead. The constructor stores the caller's lists by
 * reference and changes them in place.
 */
package com.xh.sign.tea.worker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.util.Utils;
import com.xh.sign.common.task.AbstractWeakWorker;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

//在主任务队列及外堂队列中删除已签到的学生并往以签列表中添加
public class SignWorker extends AbstractWeakWorker<SignFetcher, SignCallback, IWorkerBridge<SignFetcher, SignCallback>> {

    /**
     * Receives students as they sign in; changed in place, so the caller sees the additions.
     */
    private final List<StudentSignInfo> mHaveSignStuList;
    /**
     * First place a sign-in is matched; a matched student is removed from here.
     */
    private final List<StudentSignInfo> mUnSignStuList;
    /**
     * Searched only when a sign-in's user id is not in the unsigned list.
     */
    private List<StudentSignInfo> mOutClassSignList;

    protected HashMap<Integer, Integer> mPosition2Type;


    public SignWorker(IWorkerBridge<SignFetcher, SignCallback> workerBridge, WorkerCancellation cancellation,
                      List<StudentSignInfo> haveSignStuList, List<StudentSignInfo> unSignStuList,
                      List<StudentSignInfo> outClassSignList, HashMap<Integer, Integer> position2Type

    ) {
        super(workerBridge, cancellation);
        mHaveSignStuList = haveSignStuList;
        mUnSignStuList = unSignStuList;
        mOutClassSignList = outClassSignList;
        mPosition2Type = position2Type;

    }


    @Override
    protected void onExecuteAsyncTask(SignFetcher signFetcher) {
        // Read straight from the fetcher, so entries consumed below are gone from the fetcher's
        // own queue as well.
        ConcurrentLinkedQueue<String> allSignStudents = signFetcher.mAllSignStudentsQ;

        // With no new sign-ins and no adapter change, nothing needs recounting, so only a delayed
        // refresh is asked for. If the queue is empty but the adapter changed, the else branch
        // still rebuilds the header counts.
        if (allSignStudents.isEmpty() && !signFetcher.isAdapterDataChanged) {
            SignCallback signCallback = new SignCallback();
            signCallback.isDelayRefreshTask = true;
            maybeAsyncCallback(signCallback);
        } else {
            XHLog.i("sign_stu_", "there is some students");
            LinkedList<SignMsg> messageLinkedList = new LinkedList<>();

            Iterator<String> studentIterator = allSignStudents.iterator();
            while (studentIterator.hasNext()) {
                JSONObject obj = JSON.parseObject(studentIterator.next());
                SignMsg signMsg = new SignMsg();
                // fastjson's getIntValue yields 0 when userId is absent, so such a message can
                // only match a student whose id is 0.
                signMsg.userId = obj.getIntValue("userId");
                signMsg.headUrl = obj.getString("signThumbnailUrl");
                signMsg.signUrl = obj.getString("signUrl");
                signMsg.desktopId = obj.getString("desktopId");
                messageLinkedList.add(signMsg);
                // Each parsed entry is removed through the iterator, so it is handled once even if
                // this method runs again. Entries added to the concurrent queue during the loop
                // may or may not be picked up this time.
                studentIterator.remove();
            }
            // Locks on the class object, so list changes are serialized across all SignWorker
            // instances, not just this one.
            synchronized (SignWorker.class) {

                // When both source lists are empty, no student can move and a delayed refresh is
                // posted. The messages parsed above are already gone from the queue and are not
                // kept.
                if (Utils.isListEmpty(mUnSignStuList) && Utils.isListEmpty(mOutClassSignList)) {
                    SignCallback signCallback = new SignCallback();
                    signCallback.isDelayRefreshTask = true;
                    maybeAsyncCallback(signCallback);
                } else {
                    for (SignMsg signMsg : messageLinkedList) {
                        boolean isDraw = false;
                        Iterator<StudentSignInfo> unSignIterator = mUnSignStuList.iterator();
                        while (unSignIterator.hasNext()) {
                            StudentSignInfo mUnSignStudentInfo = unSignIterator.next();
                            // The break stops at the first match, so only one student per user id
                            // moves. A repeated sign-in for the same user finds no one and changes
                            // nothing.
                            if (signMsg.userId == mUnSignStudentInfo.getUserId()) {
                                unSignIterator.remove();
                                mUnSignStudentInfo.setEnter(true);
                                mHaveSignStuList.add(mUnSignStudentInfo);
                                isDraw = true;
                                break;
                            }
                        }
                        // The out-of-class list is checked only when the unsigned list had no
                        // match.
                        if (!isDraw) {
                            Iterator<StudentSignInfo> iterator = mOutClassSignList.iterator();
                            while (iterator.hasNext()) {
                                StudentSignInfo studentSignInfo = iterator.next();
                                if (signMsg.userId == studentSignInfo.getUserId()) {
                                    iterator.remove();
                                    studentSignInfo.setEnter(true);
                                    mHaveSignStuList.add(studentSignInfo);
                                    break;
                                }
                            }
                        }
                    }

                    List<MultiItemEntity> readyRefreshDatas = new ArrayList<>();
                    SignTitleItemBean signTitleItemBean = new SignTitleItemBean();
                    signTitleItemBean.setUnSignNum(mUnSignStuList.size());
                    signTitleItemBean.setSignNum(mHaveSignStuList.size());
                    signTitleItemBean.setOutLineNum(mOutClassSignList.size());
                    // The total is the sum of all three lists. For example, 3 signed, 5 unsigned
                    // and 2 out-of-class gives 10, which stays the same as students move between
                    // lists.
                    signTitleItemBean.setTotalNum(mHaveSignStuList.size() + mUnSignStuList.size() + mOutClassSignList.size());
                    signTitleItemBean.setType(2);
                    readyRefreshDatas.add(signTitleItemBean);

                    SignCallback signCallback = new SignCallback();
                    signCallback.mAllFinalRefreshStudents = readyRefreshDatas; //提交考勤头布局刷新数据
                    maybeAsyncCallback(signCallback);
                }
            }
        }
    }

    /**
     * Holds one parsed sign-in message. Only userId is used for matching here.
     */
    private static class SignMsg {

        int userId;
        String headUrl;
        String signUrl;
        String desktopId;
    }

}
