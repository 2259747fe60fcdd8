/*
 * Turns one rank request into a blocking call. The request's callback fills a shared list and
 * counts down a latch, and the caller waits on that latch for up to ten seconds. A non-200 code,
 * null data or a failure yields an empty list; a timeout yields only what arrived by then.
 */
package com.xh.common.helper;

import android.os.Looper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Ranked student list of a task (sort 1 = by score, 2 = by submit time), asked from the server.
 * Blocking: call it off the main thread (on the main thread it returns an empty list).
 */
public class WorkListHelper {
    /**
     * Filled with user id, classroom id, task id and sort: user 7, classroom c1, task t9, sort 1
     * gives /api/v3/sync/teachers/7/classrooms/c1/tasks/t9/rank?sort=1.
     */
    private static final String RANK = "/api/v3/sync/teachers/%d/classrooms/%s/tasks/%s/rank?sort=%d";

    public static class RankResBean {
        public int code;
        public String msg;
        public List<Integer> data;
    }

    public static List<Integer> getRankList(String taskId, int sort) {
        List<Integer> result = new ArrayList<>();
        // BaseRequestCallBack answers on the main thread, so waiting here would hold off the
        // awaited callback until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) return result;
        CountDownLatch latch = new CountDownLatch(1);
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String path = String.format(Locale.ROOT, RANK, config.getUserId(), config.getClassRoomId(), taskId, sort);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path, null,
                new BaseRequestCallBack<RankResBean>() {
                    @Override
                    public void successCallBack(RankResBean res) {
                        if (res != null && res.code == 200 && res.data != null) {
                            synchronized (result) {
                                result.addAll(res.data);
                            }
                        }
                        latch.countDown();
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        latch.countDown();
                    }
                });
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (result) {
            // A copy is returned so that a callback arriving after the timeout cannot change the
            // caller's list.
            return new ArrayList<>(result);
        }
    }
}
