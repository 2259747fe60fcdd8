/*
 * A process-wide singleton through which PDF screens and other modules reach each other. A module
 * registers an implementation of one of the nested interfaces, and callers fetch it through the
 * matching getter. It keeps one reference per interface, except answer sheet observers, which are
 * held in a list. Nothing is created with the instance, so every getter returns null until its
 * setter or add method runs, and a later setter replaces the earlier value. IAnswerSheetInterface
 * gives every method an empty or neutral default, so an implementation overrides only what it
 * needs.
 */
package com.xh.pdf.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.response.MessageType;
import com.xh.common.log.HLog;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.cover.model.CoverBlock;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.stu.answer.upload.OnAllTaskSuccess;
import com.xh.stu.answer.upload.OnReadySaveListener;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PdfBridgeManager {

    private static final String TAG = PdfBridgeManager.class.getSimpleName();

    public OnStudentListChangedListener getOnStudentListChangedListener() {
        return onStudentListChangedListener;
    }

    public void setOnStudentListChangedListener(OnStudentListChangedListener onStudentListChangedListener) {
        this.onStudentListChangedListener = onStudentListChangedListener;
    }

    public INeedToDoHandInterface getNeedToDoHandInterface() {
        return needToDoHandInterface;
    }

    public IPdfEditModleChangeListener getPdfEditModleChangeListener() {
        return pdfEditModleChangeListener;
    }

    public void setPdfEditModleChangeListener(IPdfEditModleChangeListener pdfEditModleChangeListener) {
        this.pdfEditModleChangeListener = pdfEditModleChangeListener;
    }

    public void setNeedToDoHandInterface(INeedToDoHandInterface needToDoHandInterface) {
        this.needToDoHandInterface = needToDoHandInterface;
    }

    /**
     * Reports whether the student list is open or closed.
     */
    public interface OnStudentListChangedListener {
        void onOpenOrCloseStatusChange(boolean isOpen);
    }

    /**
     * Controls zooming, scrolling, sliding, cover block editing and the tip of whichever view
     * registers it.
     */
    public interface INeedToDoHandInterface {

        void zoomTo(float scale);

        void scrollTo(float x, float y, float scale);

        void setSlideEnable(boolean enable);

        void switchCoverEditMode(boolean edit);

        void setCoverBlockList(List<CoverBlock> coverBlockList);

        void setMaterialHeight(float height);

        void setAllWhite(boolean allWhite);

        void updateCoverBlockStatus(int page, boolean submitSelect);

        void refreshLineStatus();

        void callBack(ViewGroup view, View view2, boolean submitSelect);

        void setTipVisible(boolean visible);

        void onDestroy();

        void initStudentListTeaListener();
    }

    /**
     * Reports edit mode switches, and cover block list changes together with a current block.
     */
    public interface IPdfEditModleChangeListener {

        void onEditModeChanged(boolean editMode);

        void onCoverBlockChange(List<CoverBlock> coverBlockList, CoverBlock currentCoverBlock);
    }

    public void setMicroRecordInterface(IMicroRecordInterface microRecordInterface) {
        this.microRecordInterface = microRecordInterface;
    }

    public IMicroRecordInterface getMicroRecordInterface() {
        return microRecordInterface;
    }

    public IResponseMessageInterface getResponseMessageInterface() {
        return responseMessageInterface;
    }

    public void setResponseMessageInterface(IResponseMessageInterface responseMessageInterface) {
        this.responseMessageInterface = responseMessageInterface;
    }

    /**
     * Micro-recording controls; bindViews connects the recorder to the handwriting and zoom PDF
     * views, and setOnRecordStatusListener receives start and stop events.
     */
    public interface IMicroRecordInterface {

        void initMicroRecord(String taskId, boolean isAdmin, ViewGroup extraStatusBar, boolean isSlideMode);

        boolean isDeleted();

        void show(boolean isShow);

        void startRecord(String classId);

        boolean isRecordPausing();

        boolean isRecording();

        void stopRecord(boolean fromActivityRestart);

        void onDestroy();

        void bindViews(PdfHandWritingView pdfHandWritingView, ZoomPDFView zoomPdfView);

        void setResourceLocalPath(String localPath);

        boolean isShowingConfirmDialog();

        void setShowingConfirmDialog(boolean showingConfirmDialog);

        void setOnRecordStatusListener(OnRecordStatusListener listener);

        boolean isEmpty();
    }

    public interface OnRecordStatusListener {

        void onStartRecord();

        void onStopRecord();
    }

    private IAnswerSheetInterface answerSheetInterface;
    private IMicroRecordInterface microRecordInterface;
    private INeedToDoHandInterface needToDoHandInterface;
    private OnStudentListChangedListener onStudentListChangedListener;
    private IPdfEditModleChangeListener pdfEditModleChangeListener;
    private IResponseMessageInterface responseMessageInterface;

    public void setAnswerSheetInterface(IAnswerSheetInterface answerSheetInterface) {
        this.answerSheetInterface = answerSheetInterface;
    }

    public IAnswerSheetInterface getAnswerSheetInterface() {
        return answerSheetInterface;
    }

    /**
     * Created on the first getInstance call.
     */
    private static PdfBridgeManager pdfBridgeManager;

    /**
     * The method itself is synchronized, so the null check and the creation already run under the
     * class lock and only one instance is made.
     */
    public static synchronized PdfBridgeManager getInstance() {
        if (null == pdfBridgeManager) {
            synchronized (PdfBridgeManager.class) {
                if (null == pdfBridgeManager) {
                    pdfBridgeManager = new PdfBridgeManager();
                }
            }
        }
        return pdfBridgeManager;
    }

    /**
     * Only stores the listener, exactly like setPdfEditModleChangeListener; it does not fire any
     * change.
     */
    public void onEditModeChanged(IPdfEditModleChangeListener pdfEditModleChangeListener) {
        this.pdfEditModleChangeListener = pdfEditModleChangeListener;
    }

    /**
     * Null until the first addAnswerSheetObserver call; getAnswerSheetObserver returns this same
     * list, so callers get null before then and share the live list afterwards.
     */
    private List<IAnswerSheetObserver> mAnswerSheetObserverList;

    public List<IAnswerSheetObserver> getAnswerSheetObserver() {
        return mAnswerSheetObserverList;
    }

    /**
     * A null observer is skipped, but the list is still created; duplicates are not checked, so
     * adding the same observer twice keeps two entries.
     */
    public void addAnswerSheetObserver(IAnswerSheetObserver answerSheetObserver) {
        HLog.d(TAG, "setAnswerSheetObserver: 设置了答题卡监听 answerSheetObserver=" + answerSheetObserver);
        if (mAnswerSheetObserverList == null) {
            mAnswerSheetObserverList = new ArrayList<>();
        }
        if (answerSheetObserver != null) {
            mAnswerSheetObserverList.add(answerSheetObserver);
        }
        HLog.d(TAG, "addAnswerSheetObserver: 添加完后的监听个数=" + mAnswerSheetObserverList.size());
    }

    /**
     * Removes one matching entry; removing before any add, or removing an observer that is not in
     * the list, changes nothing.
     */
    public void removeAnswerSheetObserver(IAnswerSheetObserver answerSheetObserver) {
        HLog.d(TAG, "setAnswerSheetObserver: 移除了了答题卡监听 answerSheetObserver=" + answerSheetObserver);
        if (mAnswerSheetObserverList != null) {
            mAnswerSheetObserverList.remove(answerSheetObserver);
        }
        HLog.d(TAG, "addAnswerSheetObserver: 移除完后的监听个数=" + (mAnswerSheetObserverList == null ? 0 : mAnswerSheetObserverList.size()));
    }

    /**
     * Called with the HandWritingView when it is bound and when it is unbound.
     */
    public interface IAnswerSheetObserver {
        void onBindHandWritingToolView(HandWritingView handWritingView);

        void onUnBindHandWritingToolView(HandWritingView handWritingView);
    }

    public IScreenShotClickObserver getScreenShotClickObserver() {
        return mScreenShotClickObserver;
    }

    public void setScreenShotClickObserver(IScreenShotClickObserver mScreenShotClickObserver) {
        this.mScreenShotClickObserver = mScreenShotClickObserver;
    }

    private IScreenShotClickObserver mScreenShotClickObserver;

    /**
     * The click observer receives an IScreenShotViewObserver, which in turn accepts the View for
     * the screenshot.
     */
    public interface IScreenShotClickObserver {
        void onScreenShotClick(IScreenShotViewObserver screenShotViewObserver);
    }

    public interface IScreenShotViewObserver {
        void onScreenShotView(View screenShotView);
    }

    /**
     * Answer card operations keyed by taskId. With the defaults an implementation does nothing:
     * isInit and hasChanged report false and getStuAnswerHelper returns null.
     */
    public interface IAnswerSheetInterface {

        default boolean isInit(String taskId) {
            return false;
        }

        default void init(String taskId, int loginId, String topicIds, int submitHomeworkType) {
        }

        default void initHandWritingObserver() {

        }

        /**
         * Two overloads: one takes a set of student ids and a type, and the other shows a single
         * student's card in a given container.
         */
        default void showStuAnswerCard(String taskId, Set<String> stuSet, int type){

        }
        default void showStuAnswerCard(ViewGroup answer, String taskId, String stuId, int submitHomeworkType,boolean isStatic){

        }

        default void showStudentAnswerPreLayout(ViewGroup answerSheetContainer, String taskId){

        }


        default void showStatisticsViewByClassData(String taskId, Set<String> mShowStuIdSet){

        }
        default void showCreateAnswerCardView(){

        }
        default void showEditView(){
        }

        default boolean hasChanged(){
            return false;
        }

        default void getAnswerCardDetail(ViewGroup viewGroup, String taskId){

        }

        default void onDeleteAnswerCard(String taskId) {
        }

        default void saveCardAnswer(String taskId){}

        default void clearCache(){}
        default void clearStuAnswerCache(String taskId){}
        default void destroy(String taskId, int submitHomeworkType){}

        /**
         * Completion is reported through the given OnAllTaskSuccess; the default never calls it.
         */
        default void startFile(String taskId, OnAllTaskSuccess onAllTaskSuccess){

        }

        default void submitAnswerSuccess(String taskId, String taskRecordId, ViewGroup mLinearLayout){

        }

        /**
         * The default never calls readySaveListener, so callers that wait on it need a real
         * implementation.
         */
        default void readyUp(String taskId,OnReadySaveListener readySaveListener){

        }

        default void requestStateByTaskId(String taskId){

        }

        default StudentAnswerHelper getStuAnswerHelper(String taskId){
            return null;
        }

        default void stuAnswerCardStateChange(){
        }
    }

    /**
     * Shows a response message dialog for a message type, vote id and message id, and fetches
     * message templates from the server.
     */
    public interface IResponseMessageInterface {
        void showResponseMessageDialog(Context context, MessageType messageType, int voteId, String messageId);

        void getResponseMessageTemplateFromServer();
    }
}
