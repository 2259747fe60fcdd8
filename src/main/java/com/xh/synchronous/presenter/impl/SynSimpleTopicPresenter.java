/*
 * Presenter for a synchronous single-question screen. It loads three kinds of data through
 * SynSimpleTopicModel: task material, one student's answer, and the favourites (collection) list.
 * Each result is pushed into the attached view. The query methods first record role, task, student
 * and first-load flags in fields, and the model callbacks read those fields later to choose view
 * updates and to rebuild retry requests. It also saves a correction thumbnail for a student and,
 * when asked, hands that student's stored replies to UploadReplyManager.
 */
package com.xh.synchronous.presenter.impl;

import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.comm.manager.UploadReplyManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.synchronous.model.ISynSimpleTopicModel;
import com.xh.synchronous.model.impl.SynSimpleTopicModel;
import com.xh.synchronous.presenter.ISynSimpleTopicPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.image.image.presenter.impl.ImageNotePresenter;

import java.util.List;

public class SynSimpleTopicPresenter extends ImageNotePresenter<ISynSimpleTopicView> implements ISynSimpleTopicPresenter {
    private ISynSimpleTopicModel mModel;
    /**
     * Classroom and desktop ids are re-read on every query from the teacher or student config,
     * depending on the isTeacher argument.
     */
    private String mClassRoomId, mDeskTopId, mTaskId,mFavoId;
    private int mSynStuId;
    private QuerySingleAnswerReqBean mSingleAnswerReqBean;//查看单个学生答案 请求
    private CollectListReqBean mCollectListReqBean;//当前老师所有收藏列表的请求实体bean
    /**
     * Filled only by a successful collection callback, so it stays null until then and the first
     * collection query always goes to the model.
     */
    private List<CollectAnswerBean> mCollectionPageBeanList;
    /**
     * Set by the most recent query call and read by the asynchronous callbacks, so a callback
     * reflects whichever query ran last.
     */
    private boolean mIsTeacher,mIsFirstGet,mIsMaterial;
    private static final String TAG = SynSimpleTopicPresenter.class.getSimpleName();
    public SynSimpleTopicPresenter(){
        mModel = new SynSimpleTopicModel(this);
    }


    @Override
    public void getMaterialTaskSuccess(int code) {
        CommonDialogHelper.getInstance().hideProgress();
        // mTaskId comes from querySingleStudentAnswer, and the material is read from the local
        // database rather than from the callback.
        MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
        // For a material-only question this callback is the only one that fills the view, so it
        // also notifies; otherwise the answer callback notifies later.
        if (mIsMaterial){
            if (mView!=null){
                mView.initTeaDataLayout(materialInfoEntity);
            }
            notifyTeaOrStu();
        }else {
            if (mView!=null){
                mView.showMaterialInfo(materialInfoEntity);
            }
        }
    }

    @Override
    public void getMaterialTaskFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("msg: "+msg + " code: "+code);
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                // The retry reuses the stored task, role and student id from the last
                // querySingleStudentAnswer call.
                mModel.queryMaterialTask(mTaskId,mIsTeacher,mSynStuId);
            }

            @Override
            public void onCancelClick() {
                if (mView!=null){
                    mView.reLoadDataFailed();
                }
            }
        });
    }


    //拿"我的收藏"所有question
    @Override
    public void queryCollectStudentAnswer(boolean isTeacher, String favoId,boolean isFirstGet) {
        this.mIsTeacher = isTeacher;
        mClassRoomId = isTeacher ? ClassRoomConfig.getInstance().getClassRoomId() : StudentClassRoomConfig.getInstance().getClassRoomId();
        mDeskTopId = isTeacher ? ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition() : StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();

        this.mFavoId = favoId;
        this.mIsFirstGet = isFirstGet;
        CommonDialogHelper.getInstance().showProgress(false);
        // Returns true when the cached list already holds mFavoId; the view is then filled from
        // the cache and the progress dialog shown just above is hidden at once.
        boolean isNeedShowProgress = getCollectListResBean();
        if (isNeedShowProgress){
            notifyTeaOrStu();
            CommonDialogHelper.getInstance().hideProgress();
        }else {
            // The teacher request carries no teacher or classroom id, while the student request
            // adds the configured teacher id and the classroom id.
            if (isTeacher){
                //当前老题收藏列表的请求实体bean
                mCollectListReqBean = new CollectListReqBean(0,1000,10);
            }else {
                mCollectListReqBean = new CollectListReqBean(StudentClassRoomConfig.getInstance().getTeacherId(),mClassRoomId,0,1000,10);
            }
            // The answer comes back in getTeaCollectListSuccessCallBack or
            // getTeaCollectListFailedCallBack.
            mModel.getCollectListByTea(mCollectListReqBean);
        }

    }

    //拿到一个学生的答案
    @Override
    public void querySingleStudentAnswerSuccess(boolean isEnd, List<SimpleAnswerInfoBean> answerInfoBeanList, int stuId, String userName
            , String photoUrl, boolean isSubmit, int answerNum) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView!=null){
            mView.initStudentAnswer(isEnd,answerInfoBeanList,stuId,userName,photoUrl,isSubmit,answerNum);
            notifyTeaOrStu();
            // Enables the view with false as the second flag; the not-found and thumbnail-failure
            // paths pass true instead.
            mView.setClickAndWriteEnable(true,false);
        }
    }

    //拿到一个学生的答案 失败
    @Override
    public void querySingleStudentAnswerFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("msg: "+msg + " code: "+code);
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                // Retries with the stored request bean, so the same student id and type are sent
                // again.
                mModel.querySingleStudentAnswer(mIsTeacher,mSingleAnswerReqBean);
            }

            @Override
            public void onCancelClick() {
                if (mView!=null){
                    mView.reLoadDataFailed();
                }
            }
        });
    }

    //查不到学生答案
    @Override
    public void canNotFoundStudentAnswerCallBack(String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView!=null){
            mView.setClickAndWriteEnable(true,true);
        }
    }

    //获取缩略图 传本地
    @Override
    public void saveThumbnailPath(final boolean isGone, final int indexNo, View qujuTw, final int answerIndex, final List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans, final int synStuId) {
        // With a null view nothing happens, including the local reply update.
        if (qujuTw!=null){
            // Reply indexes are written locally before the thumbnail is produced, so the later
            // querySingleStudentAnswerReplies call sees them.
            TeacherAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(mTaskId,synStuId,answerIndex, indexesBeans);
            SaveThumbAndUploadManager.getInstance().executeThumbnail(qujuTw, false, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
                @Override
                public void onExecuteSuccess(String thumbPath) {
                    HLog.d(TAG,"去保存: "+synStuId+"的临时批改笔迹");
                    //保存当前学生批改页面的缩略图路径
                    TeacherAnswerSheetDaoHelper.getInstance().upStuAnswersBeanThumbnailUrl(mTaskId,synStuId,thumbPath);
                    // Without isGone only the thumbnail path is stored and no upload starts.
                    if (isGone){
                        //通知上传当前学生的批改笔迹
                        ContextMessage.sendMsg("action_tea_single_correct_up_strokes",synStuId);
                        //本地存储拿一个批改信息回来
                        SendReplyInfoBean sendReplyInfoBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStudentAnswerReplies(mTaskId,synStuId);
                        // Even with nothing to send, the end broadcast carrying indexNo is still
                        // sent, so listeners waiting for the upload can continue.
                        if (sendReplyInfoBean==null){
                            //发-指定学生答案换题
                            ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end",indexNo);
                            HLog.d(TAG,"onExecuteSuccess: 没有待发送的笔迹");
                            ToastUtils.showShort("没有待发送的笔迹！");
                            return;
                        }
                        UploadReplyManager.getInstance().start(mTaskId,indexNo,sendReplyInfoBean);
                    }
                }

                @Override
                public void onExecuteFail(int errorCode, String errorStr) {
                    if (mView!=null){
                        mView.setClickAndWriteEnable(true,true);
                    }
                    ToastUtils.showShort("errorCode="+errorCode+" errorStr="+errorStr);
                }
            });
        }
    }

    //拿单个学生答案
    @Override
    public void querySingleStudentAnswer(boolean isTeacher, String taskId,int synStuId, int wrongNum, int collectNum, int type,boolean isFirstGet,boolean isMaterial) {
        this.mIsTeacher = isTeacher;
        mClassRoomId = isTeacher ? ClassRoomConfig.getInstance().getClassRoomId() : StudentClassRoomConfig.getInstance().getClassRoomId();
        mDeskTopId = isTeacher ? ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition() : StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();

        this.mTaskId = taskId;
        this.mSynStuId = synStuId;
        this.mIsFirstGet = isFirstGet;
        this.mIsMaterial = isMaterial;
        CommonDialogHelper.getInstance().showProgress(false);

        // The material query runs only on the first load, and the answer query below is issued
        // right after it without waiting; both callbacks hide the progress dialog.
        if (mIsFirstGet){
            mModel.queryMaterialTask(mTaskId,mIsTeacher,mSynStuId);
        }
        // For material questions no answer is requested, and getMaterialTaskSuccess alone updates
        // the view.
        if (!mIsMaterial){
            int currentTeacherUserId, studentUserId;
            if (isTeacher){
                // On the teacher side the same config user id fills both the teacher and the
                // student user id fields.
                currentTeacherUserId = ClassRoomConfig.getInstance().getUserId();
                studentUserId =  ClassRoomConfig.getInstance().getUserId();
            }else {
                currentTeacherUserId = StudentClassRoomConfig.getInstance().getTeacherId();
                studentUserId =  StudentClassRoomConfig.getInstance().getStudentId();
            }
            // The bean is built once. Later calls update only the student id and the type, and
            // every other field keeps the value from the first call.
            if (mSingleAnswerReqBean==null){
                mSingleAnswerReqBean = new QuerySingleAnswerReqBean(mClassRoomId,mDeskTopId,mTaskId,currentTeacherUserId,mSynStuId,
                        studentUserId,wrongNum,collectNum,type);
            }else {
                mSingleAnswerReqBean.setStuId(mSynStuId);
                mSingleAnswerReqBean.setNext(type);
            }
            mModel.querySingleStudentAnswer(isTeacher,mSingleAnswerReqBean);
        }
    }

    /**
     * Scans the cached list for the first entry whose favoId equals mFavoId and hands it to the
     * view. It returns false when the list is null or no entry matches.
     */
    private boolean getCollectListResBean(){
        if (mCollectionPageBeanList!=null){
            for (CollectAnswerBean s:mCollectionPageBeanList){
                if (mFavoId.equals(s.getFavoId())){
                    if (mView!=null){
                        mView.initCollectDataLayoutByTea(s);
                    }
                    return true;
                }
            }
        }
        return false;
    }


    //老师获取我的收藏列表
    @Override
    public void getTeaCollectListSuccessCallBack(CollectionResBean resBean) {
        CommonDialogHelper.getInstance().hideProgress();
        CollectionResBean.DataBean data = resBean.getData();
        // If data is null the progress dialog is hidden but the view is neither filled nor
        // notified, and the cache stays as it was.
        if (null!=data){
            mCollectionPageBeanList = data.getPage();
            // The return value is ignored here. When the fresh list lacks mFavoId the view gets no
            // collection data, yet it is still notified.
            getCollectListResBean();
            notifyTeaOrStu();
        }
    }

    //老师获取我的收藏列表 请求失败
    @Override
    public void getTeaCollectListFailedCallBack(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("msg: "+msg + " code: "+code);
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                mModel.getCollectListByTea(mCollectListReqBean);
            }

            @Override
            public void onCancelClick() {
                if (mView!=null){
                    mView.reLoadDataFailed();
                }
            }
        });
    }


    //通知老师或者学生我的题目信息已经更新了
    private void notifyTeaOrStu(){
        if (mView!=null){
            // Every refresh tells the view whether this was the first load. On a first load, a
            // student additionally asks the teacher to send earlier strokes and the current
            // position.
            mView.notifyStuSyn(mIsFirstGet);
            if (!mIsTeacher&&mIsFirstGet){
                HLog.d(TAG,"同步: 学生通知老师 我加载完了数据 给我发之前的笔迹还有当前的位置吧！");
                mView.notifyTeaComeIn();
            }
        }
    }
}
