/*
 * Uploads the local files behind a list of notes and writes the returned URLs back into the beans.
 * uploadFile first counts one slot per image without a URL, plus two per note for the paint file
 * and the thumbnail. It then starts each upload with its own slot index. Each upload callback, or
 * an immediate skip when the file is absent, marks its slot through setCheckTrue, which reports
 * success once every slot is marked. Image and thumbnail failures report false at once and leave
 * their slot unmarked.
 */
package com.xh.notestu.viewmodel.task;

import android.text.TextUtils;
import android.util.Log;

import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.viewmodel.network.NoteNetWork;

import frame.utils.ListUtil;
import frame.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadNoteTask {

    private static final String TAG = "UploadNoteTask";

    /**
     * Called with isSuccess false for each failed image or thumbnail upload. Called with true when
     * the final slot is marked, or at once when the list is null or empty.
     */
    public interface OnUploadNoteListener{
        void onResult(boolean isSuccess,String message,List<NoteBean> noteBeanList);
    }

    public static void uploadFile(List<NoteBean> noteBeanList,OnUploadNoteListener onUploadNoteListener){
        HLog.d(TAG, "uploadFile: ============");
        // A null or empty list is treated as success and handed back unchanged, even when it is
        // null.
        if (noteBeanList==null||noteBeanList.size()==0){
            HLog.d(TAG, "uploadFile: noteBeanList = " + noteBeanList);
            if (onUploadNoteListener!=null){
                onUploadNoteListener.onResult(true,"没有需要上传的文件",noteBeanList);
            }
            return;
        }
        //统计需要上传的文件数量
        int uploadCount=0;
        // This count must use the same order and the same empty-URL test as the start loop below,
        // since every started upload takes the next index in checkUpload. Example: a note with one
        // image lacking a URL and one image with a URL, followed by a note with no images, gives 1
        // + 2 + 2 = 5 slots.
        for (NoteBean noteBean:noteBeanList){
            List<NoteImgBean> noteImgBeanList=noteBean.getNoteImgBeanList();
            HLog.d(TAG, "uploadFile: noteBean = " + noteBean);
            if (noteImgBeanList!=null&&noteImgBeanList.size()>0){
                for (NoteImgBean noteImgBean:noteImgBeanList){
                    HLog.d(TAG, "uploadFile: noteImgBean = " + noteImgBean);
                    if (TextUtil.isEmpty(noteImgBean.getImgUrl())){
                        uploadCount++;
                    }
                }
            }
            uploadCount+=2;//笔记应该上传画笔文件和缩略图文件
        }
        HLog.d(TAG, "uploadFile: uploadCount = " + uploadCount);
        if (uploadCount>0){
            // All flags are created false before any upload starts, so a file skipped
            // synchronously inside the loop cannot complete the batch before the later slots
            // exist.
            List<Boolean> checkUpload = new ArrayList<>(java.util.Collections.nCopies(uploadCount, false));
            int tempCount=0;
            // In the example above, slot 0 is the first note's image, 1 its paint file and 2 its
            // thumbnail; slots 3 and 4 are the second note's paint file and thumbnail.
            for (NoteBean noteBean:noteBeanList){
                List<NoteImgBean> noteImgBeanList=noteBean.getNoteImgBeanList();
                if (noteImgBeanList!=null&&noteImgBeanList.size()>0){
                    for (NoteImgBean noteImgBean:noteImgBeanList){
                        if (TextUtils.isEmpty(noteImgBean.getImgUrl())){
                            uploadImgFile(noteBeanList,noteImgBean,tempCount,checkUpload,onUploadNoteListener);
                            tempCount++;
                        }
                    }
                }
                uploadPaintFile(noteBeanList,noteBean,tempCount,checkUpload,onUploadNoteListener);
                tempCount++;
                uploadThumbImgFile(noteBeanList,noteBean,tempCount,checkUpload,onUploadNoteListener);
                tempCount++;
            }
        }else {
            if (onUploadNoteListener!=null){
                onUploadNoteListener.onResult(true,"没有需要上传的文件",noteBeanList);
            }
        }

    }

    /**
     * Uploads the note's thumbnail and stores the returned URL as its thumb URL. An empty path or
     * a missing file counts as done without a request. An empty URL on success still marks the
     * slot but keeps the old URL.
     */
    private static void uploadThumbImgFile(List<NoteBean> noteBeanList, NoteBean noteBean,
                                           int number, List<Boolean> checkUpload,
                                           OnUploadNoteListener onUploadNoteListener) {
        String thumbPath = noteBean.getThumbPath();
        if (TextUtils.isEmpty(thumbPath)||!new File(thumbPath).exists()){
            setCheckTrue(noteBeanList, number, checkUpload, onUploadNoteListener);
            return;
        }
        // Copy of number captured by the callback, so it knows which slot to mark.
        int index=number;
        NoteNetWork.getInstance().uploadFile(thumbPath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String filePath, String fileName, String url, String... params) {
                if (!TextUtils.isEmpty(url)){
                    noteBean.setThumbUrl(url);
                }
                HLog.d(TAG, "uploadThumbImgFile onSuccess: index = " + index);
                setCheckTrue(noteBeanList,index,checkUpload,onUploadNoteListener);
            }

            @Override
            public void onProgress(double percent) {

            }
            @Override
            public void onFailed(String filePath, int responseCode, String message) {
                HLog.d(TAG, "uploadThumbImgFile onFailed: index = " + index);
                // Reports false right away and leaves this slot unmarked, so the batch can no
                // longer report success; other uploads still running may report further failures.
                if (onUploadNoteListener!=null){
                    onUploadNoteListener.onResult(false,"上传文件失败",noteBeanList);
                }
            }
        });
    }

    /**
     * Same flow as the thumbnail upload, for one image whose URL is empty. On success the URL is
     * written into the image bean, so a later uploadFile call no longer counts that image.
     */
    private static void uploadImgFile(List<NoteBean> noteBeanList, NoteImgBean noteImgBean,
                                      int number, List<Boolean> checkUpload,
                                      OnUploadNoteListener onUploadNoteListener) {
        String imgPath = noteImgBean.getImgPath();
        if (TextUtils.isEmpty(imgPath)||!new File(imgPath).exists()){
            setCheckTrue(noteBeanList, number, checkUpload, onUploadNoteListener);
            return;
        }
        int index=number;
        NoteNetWork.getInstance().uploadFile(imgPath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String filePath, String fileName, String url, String... params) {
                if (!TextUtils.isEmpty(url)){
                    noteImgBean.setImgUrl(url);
                }
                HLog.d(TAG, "uploadImgFile onSuccess: index = " + index);
                setCheckTrue(noteBeanList,index,checkUpload,onUploadNoteListener);
            }

            @Override
            public void onProgress(double percent) {

            }
            @Override
            public void onFailed(String filePath, int responseCode, String message) {
                HLog.d(TAG, "uploadImgFile onFailed: index = " + index);
                if (onUploadNoteListener!=null){
                    onUploadNoteListener.onResult(false,"上传文件失败",noteBeanList);
                }
            }
        });
    }

    private static void uploadPaintFile(List<NoteBean> noteBeanList, NoteBean noteBean, int number,
                                        List<Boolean> checkUpload,
                                        OnUploadNoteListener onUploadNoteListener) {
        String paintPath = noteBean.getPaintPath();
        if (TextUtils.isEmpty(paintPath)||!new File(paintPath).exists()){
            setCheckTrue(noteBeanList, number, checkUpload, onUploadNoteListener);
            return;
        }
        int index=number;
        NoteNetWork.getInstance().uploadFile(paintPath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String filePath, String fileName, String url, String... params) {
                if (!TextUtils.isEmpty(url)){
                    noteBean.setPaintUrl(url);
                }
                setCheckTrue(noteBeanList,index,checkUpload,onUploadNoteListener);
                HLog.d(TAG, "uploadPaintFile onSuccess: index = " + index);
            }

            @Override
            public void onProgress(double percent) {

            }
            @Override
            public void onFailed(String filePath, int responseCode, String message) {
                // Unlike images and thumbnails, a failed paint upload marks its slot as done, so
                // the batch can still report success with the paint URL unchanged.
                setCheckTrue(noteBeanList,index,checkUpload,onUploadNoteListener);
                HLog.e(TAG, "uploadPaintFile onFailed: index = " + index);
            }
        });
    }

    /**
     * Synchronized on the class, so concurrent callbacks update and scan the flags one at a time.
     * A slot is set only when ListUtil returns an element at number, and success is reported only
     * once no flag is false.
     */
    private synchronized static void setCheckTrue(List<NoteBean> noteBeanList, int number,
                                                  List<Boolean> checkUpload,
                                                  OnUploadNoteListener onUploadNoteListener){
        Object o=ListUtil.getListObject(checkUpload,number);
        if (o!=null)
            checkUpload.set(number,true);
        Log.d(TAG, "setCheckTrue: index: "+number+" checkUpload: "+checkUpload);
        //全部文件处理完成后才回调成功
        for (Boolean check:checkUpload){
            if (!check){
                return;
            }
        }
        if (onUploadNoteListener!=null){
            onUploadNoteListener.onResult(true,"文件上传成功",noteBeanList);
        }
    }
}
