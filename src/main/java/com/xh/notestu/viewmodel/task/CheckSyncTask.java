/*
 * Decides whether a classroom's notes should come from the local copy or from the server.
 * checkSync takes a snapshot of the caller's list, fetches the server list through NoteNetWork and
 * parses it with ParseNoteUtil. It then compares the parsed update time with the one stored by
 * NoteConfig and reports the outcome to the listener held in a field; clearAll drops that
 * listener, so a late response reports nothing. judgeImageUrl compares two versions of one note's
 * images and clears local paths that no longer match.
 */
package com.xh.notestu.viewmodel.task;

import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.data.utils.ParseNoteUtil;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查是否需要同步
 */
public class CheckSyncTask {

    private final String TAG = "CheckSyncTask";

    /**
     * Receives one call per response. result is false only when the request failed. The first list
     * is the one to use; the second is set only when the local copy was chosen, and the third only
     * when the server copy was chosen.
     */
    public interface OnCheckSyncListener {
        void onResult(boolean result, String errorTips, List<NoteBean> localNoteBeanList,
                      List<NoteBean> otherNoteBeanList, List<NoteBean> netNoteBeanList);
    }

    /**
     * Shared by every call: a second checkSync made before the first response arrives replaces it,
     * so both responses go to the newer listener. When null, results are dropped.
     */
    private OnCheckSyncListener mOnCheckSyncListener;

    /**
     * 检查是否需要同步，依据lastUpdateTime来判断同步
     */
    public void checkSync(long userId,String classroomId, List<NoteBean> noteList,
                          OnCheckSyncListener mOnCheckSyncListener){
        // Shallow copy taken before the request, so adding or removing items in the caller's list
        // while the request runs does not change the list handed back.
        List<NoteBean> noteBeanTempList =new ArrayList<>(noteList);
        this.mOnCheckSyncListener=mOnCheckSyncListener;
        //请求网络
        NoteNetWork.getInstance().selectNotesList(userId, classroomId, 1, 20,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d(TAG, "successCallBack: s = " + s);
                        LLog.d(TAG,"successCallBack: ========= noteList size: "+noteList.size());
                        for (NoteBean noteBean:noteList){
                            LLog.d(TAG,"successCallBack: noteBean: "+noteBean);
                        }
                        //解析网络数据
                        List<NoteBean> noteBeanNetList=new ArrayList<>();
                        // Fills noteBeanNetList from the response text and returns the server
                        // update time used in the comparison below.
                        long updateTime = ParseNoteUtil.parseNoteList(s, noteBeanNetList);
                        LLog.d(TAG,"          ");
                        LLog.d(TAG,"successCallBack: ========= noteBeanNetList size: "+noteBeanNetList.size());
                        for (NoteBean noteBean:noteBeanNetList){
                            LLog.d(TAG,"successCallBack: noteBean: "+noteBean);
                        }
                        //网络无数据，使用本地数据
                        if (noteBeanNetList.size()==0){
                            // An empty server list leaves nothing to compare, so the local copy is
                            // used with empty tips and the stored time is never read.
                            if (CheckSyncTask.this.mOnCheckSyncListener!=null){
                                CheckSyncTask.this.mOnCheckSyncListener.onResult(true, "", noteBeanTempList,
                                        noteBeanTempList, null);
                            }
                            return;
                        }
                        //判断使用哪份数据
                        long localUpdateTime = NoteConfig.getNoteUpdateTime(userId, classroomId);
                        LLog.d(TAG,"successCallBack: updateTime: "+updateTime+" localUpdateTime: "+localUpdateTime);
                        // Ties keep the local data: a stored time of 5 against a server time of 5
                        // takes this branch, while 4 against 5 takes the server list.
                        if (localUpdateTime>=updateTime){
                            //使用本地数据
                            LLog.d(TAG,"successCallBack: 使用本地数据");
                            if (CheckSyncTask.this.mOnCheckSyncListener!=null){
                                CheckSyncTask.this.mOnCheckSyncListener.onResult(true, "校验成功", noteBeanTempList,
                                        noteBeanTempList, null);
                            }
                        }else {
                            //使用网络数据
                            LLog.d(TAG,"successCallBack: 使用网络数据");
                            if (CheckSyncTask.this.mOnCheckSyncListener!=null){
                                CheckSyncTask.this.mOnCheckSyncListener.onResult(true, "校验成功", noteBeanNetList,
                                        null, noteBeanNetList);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e(TAG, "failedCallBack: code = " + code + " msg = " + msg);
                        // A failed request reports false with the server message, yet still hands
                        // back the local snapshot as the first list.
                        if (CheckSyncTask.this.mOnCheckSyncListener!=null){
                            CheckSyncTask.this.mOnCheckSyncListener.onResult(false, msg, noteBeanTempList, null, null);
                        }
                    }
                });
    }

    /**
     * Detaches the listener; a request already in flight still completes, but its result is not
     * delivered.
     */
    public void clearAll(){
        mOnCheckSyncListener=null;
    }

    /**
     * Pairs images by position. If the local note has no image list, every server image loses its
     * local path. Otherwise a server image loses its path when its URL differs from the local
     * image at the same index, and server images beyond the local count are left as they are. A
     * null note or a null server list ends the check with no change.
     */
    private void judgeImageUrl(NoteBean localNoteBean,NoteBean netNoteBean){
        if (localNoteBean==null)
            return;
        if (netNoteBean==null)
            return;
        List<NoteImgBean> localNoteImgBeanList = localNoteBean.getNoteImgBeanList();
        List<NoteImgBean> netNoteImgBeanList = netNoteBean.getNoteImgBeanList();
        if (localNoteImgBeanList==null){
            if (netNoteImgBeanList==null)
                return;
            for (NoteImgBean noteImgBean:netNoteImgBeanList){
                noteImgBean.setImgPath(null);
            }
        }else {
            if (netNoteImgBeanList==null)
                return;
            for (int i=0;i<localNoteImgBeanList.size();i++){
                NoteImgBean localImgBean= localNoteImgBeanList.get(i);
                NoteImgBean netImgBean= i<netNoteImgBeanList.size()?netNoteImgBeanList.get(i):null;
                if (netImgBean==null)
                    continue;
                if (!TextUtils.equals(netImgBean.getImgUrl(),localImgBean.getImgUrl())){
                    netImgBean.setImgPath(null);
                }
            }

        }
    }
}
