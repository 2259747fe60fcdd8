/*
 * Base screen where a teacher edits an answer made of typed text, handwriting strokes and an
 * image. initView first gives the intent to the presenter, then binds the views, links the
 * handwriting toolbar to the content view's handwriting view, runs the setTeacherOrStudentUI hook
 * and asks the presenter to build the answer bean. The presenter calls back through
 * restoreContent, addFloatingPicView and setTeacherAnswerSuccess. Subclasses supply
 * saveAndSubmitTeacherAnswer, which onClick calls for the save button. onItemClick slides the
 * header off screen and back, using two flags that prevent overlapping animations.
 */
package com.xh.simple.comm.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.simple.comm.presenter.impl.SimpleTeaAnswerPresenter;
import com.xh.simple.comm.ui.ISimpleTeaAnswerView;
import com.xh.simple.comm.weiget.EditAnswerViewGroup;
import com.xh.simple.tea.weiget.ChoiceWriteTypeViewGroup;
import com.xh.simple_module.R;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

/**
 * 老师编辑答案界面
 */
public abstract class BaseSimpleTeaAnswerActivity extends BaseActivity<ISimpleTeaAnswerView, SimpleTeaAnswerPresenter>
        implements ISimpleTeaAnswerView, View.OnClickListener, EditAnswerViewGroup.OnItemClickListener {

    protected static final String TAG = "BaseSimpleTeaAnswerActivity";
    private ImageView mBtnBack;
    protected TextView mBtnSave;
    private RelativeLayout mRlHeadContent;

    protected HandWritingToolView mHandwritingToolView;
    protected EditAnswerViewGroup mContentView;
    protected ChoiceWriteTypeViewGroup mWriteTypeViewGroup;

    /**
     * Header slide state: whether the header is currently visible, whether a slide is running, and
     * the header height, which is cached after the first measurement.
     */
    private boolean headIsShowing = true;
    private boolean headAnimating;
    private int mHeadHeight = 0;

    /**
     * Path of a cropped image file, deleted in onDestroy.
     */
    public String cropImagePath;

    @Override
    protected boolean isFullScreenWithStatusBar() {
        // Sets the status bar colour as a side effect and reports that the screen is not full
        // screen.
        mStatusBarHelper.setStatusBarColor(R.color.color_FFFFFF);
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_topic_tea_answer;
    }


    @Override
    public void initView() {
        // Runs before findViews, so the presenter already holds the intent data when
        // initTeacherAnswerBean is called at the end of findViews.
        presenter.initIntent(getIntent());
        setStatusBarColor();
        findViews();
        setImageViewDrawable();
        mBtnBack.setOnClickListener(this);
        getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public SimpleTeaAnswerPresenter initPresenter() {
        return new SimpleTeaAnswerPresenter();
    }

    private void findViews() {
        mBtnBack = (ImageView) findViewById(R.id.btn_back_simple_topic_edit_answer);
        mRlHeadContent = (RelativeLayout) findViewById(R.id.rl_head_simple_topic_edit_answer);
        mWriteTypeViewGroup = (ChoiceWriteTypeViewGroup) findViewById(R.id.choice_write_type_view_group_teacher);

        mHandwritingToolView = (HandWritingToolView) findViewById(R.id.handwriting_tools_simple_topic_edit_answer);
        mBtnSave = (TextView) findViewById(R.id.btn_save_simple_topic_edit_answer);


        mContentView = (EditAnswerViewGroup) findViewById(R.id.content_simple_topic_edit_answer);
        // Must follow the lookup of mContentView, because the toolbar drives the content view's
        // own handwriting view.
        mHandwritingToolView.setHandWritingView(mContentView.getHandWritingView());
        // Subclass hook, called before the presenter builds the answer bean.
        setTeacherOrStudentUI();
        presenter.initTeacherAnswerBean();
    }

    public void setStatusBarColor() {
        //修改状态栏
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Utils.getColor(R.color.color_FFFFFF));
    }

    protected void setTeacherOrStudentUI() {
    }

    private void setImageViewDrawable() {
        mBtnBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mBtnSave.setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_selector));
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before either button is handled.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_back_simple_topic_edit_answer) {
            onBackPressed();
        } else if (i == R.id.btn_save_simple_topic_edit_answer) {
            // With no network the save is abandoned, and the answer is neither saved nor
            // submitted.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            saveAndSubmitTeacherAnswer(true);
        }
    }


    protected abstract void saveAndSubmitTeacherAnswer(boolean finish);


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter after the framework handling.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard2() {
        // Closes the keyboard against the content view's text field, so mContentView must already
        // be bound.
        XHKeyBoardUtil.closeKeybord(mContentView.getEditText(), Utils.getContext());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        HLog.d(TAG, "onDestroy");

        // Removes the cropped image file when the screen is destroyed.
        XHFileUtil.deleteFile(cropImagePath);

        if (mRlHeadContent != null) {
            mRlHeadContent.clearAnimation();
        }
    }


    @Override
    public void restoreContent(int oldWidth, int oldHeight, String strImg, int[] point, String strContent, int[] size, String strStrokes) {
        //1.动态调整View大小
        float newWidth = TextViewAdaptationUtil.getAdaptationRadio() * 1024;
        float ratio = newWidth / oldWidth;


        ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        // Only the width is replaced; the height keeps its layout value.
        layoutParams.width = (int) newWidth;
        mContentView.setLayoutParams(layoutParams);
        HLog.d(TAG, "restoreContent: layoutParams.width=" + layoutParams.width
                + " layoutParams.height=" + layoutParams.height);
        //2.手写 答案 图片
        mContentView.setTeacherStrokes(strStrokes);
        mContentView.setTeacherInput(strContent);
        //坐标计算,适配新尺寸
        mContentView.setRestoreImage(strImg, (int) (point[2] * ratio), (int) (point[3] * ratio),
                (int) (point[0] * ratio), (int) (point[1] * ratio));
    }


    @Override
    public void setTeacherAnswerSuccess() {
        finish();
    }


    @Override
    public void addFloatingPicView(String zipPath) {
        // The progress dialog covers the synchronous add, and it is hidden even when mContentView
        // is null.
        CommonDialogHelper.getInstance().showProgress(false);
        if (mContentView != null) {
            mContentView.addFloatingPicView(zipPath);
        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void onItemClick(boolean isOpenType) {
        // A click during a running slide is ignored, so the animations cannot overlap or reverse
        // halfway.
        if (headAnimating){
            return;
        }
        // The height is measured on the first click after layout and then reused. A zero result is
        // measured again on the next click.
        if (mHeadHeight == 0){
            mHeadHeight = mRlHeadContent.getHeight();
        }
        ObjectAnimator objectAnimator;
        // When visible, the header slides up by its full height. When hidden, it slides from that
        // offset back to 0.
        if (headIsShowing) {
            objectAnimator = ObjectAnimator.ofFloat(mRlHeadContent, "translationY", 0, -mHeadHeight);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(mRlHeadContent, "translationY", -mHeadHeight, 0);
        }

        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The visibility flag flips only when the slide ends, so the next click animates
                // in the opposite direction.
                headIsShowing = !headIsShowing;
                headAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                headAnimating = true;
            }
        });
        objectAnimator.start();
    }
}
