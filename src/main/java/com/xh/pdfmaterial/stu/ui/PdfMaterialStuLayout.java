/*
 * Student-side PDF reading panel built on BaseProcessPdf, which adds a radio group for picking a
 * score. It gives the base class the view ids for the PDF, the handwriting layer and the page
 * number, and it inflates its own layout. show() removes any panel already attached, then
 * re-inflates this one, attaches it to the activity's content view and loads the PDF. As a result,
 * init() and initView() run again on every show. Picking a score locks the group and sends the
 * button's numeric label to the registered OnLevelItemClickListener. setChecked, setUncheccked and
 * enableRadioGroup let the caller restore or freeze that state later.
 */
package com.xh.pdfmaterial.stu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf_material_module.R;
import com.xh.pdfmaterial.common.BaseProcessPdf;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import frame.utils.ViewUtil;

public class PdfMaterialStuLayout extends BaseProcessPdf {
    private final String TAG = PdfMaterialStuLayout.class.getSimpleName();
    HandWritingToolView mHandWritingToolsView;

    RadioButton rb0;
    RadioButton rb1;
    RadioButton rb2;

    RadioGroup rgScore;
    private OnLevelItemClickListener mOnLevelItemClickListener;

    public void addOnLevelItemClickListener(OnLevelItemClickListener onLevelItemClickListener){
        mOnLevelItemClickListener = onLevelItemClickListener;
    }

    /**
     * The ids from these three overrides must name views inside pdf_material_stu_layout, the
     * layout that init() inflates.
     */
    @Override
    public int initPdfView() {
        return R.id.dpf_view_preview_office_word;
    }

    @Override
    public int initPdfHandWritingView() {
        return R.id.handWritingView;
    }

    @Override
    public int initPageNum() {
        return R.id.tv_page_num_preview_office_word;
    }

    /**
     * Each call builds a fresh view tree. initView must run after inflation because every lookup
     * goes through contentView.
     */
    public void init() {
        //布局关联
        contentView = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.pdf_material_stu_layout, null);
        initView();
    }

    @Override
    protected void onRender() {
    }

    @Override
    protected void initView() {
        // super.initView() runs first. handWritingView, which is handed to the toolbar below, is a
        // base-class field.
        super.initView();

        mHandWritingToolsView = contentView.findViewById(R.id.stu_pdf_reading_toolsView);
        mHandWritingToolsView.setHandWritingView(handWritingView);

        rb0 = contentView.findViewById(R.id.rb_0);
        rb1 = contentView.findViewById(R.id.rb_1);
        rb2 = contentView.findViewById(R.id.rb_2);

        rb0.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        rb1.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        rb2.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        rgScore = contentView.findViewById(R.id.rgScore);

        // Gives the bold typeface to every RadioButton in the group, including any beyond rb_0 to
        // rb_2.
        for (int i = 0; i < rgScore.getChildCount(); i++) {
            if(rgScore.getChildAt(i) instanceof RadioButton){
                ((RadioButton)rgScore.getChildAt(i)).setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
            }
        }

        //分数选择
        rgScore.setOnCheckedChangeListener((group, checkedId) -> {

            //需拦截互动时取消选中
            if (SuperRoleConfig.isInterceptInteractive(false)) {
                // clearCheck re-enters this listener with checkedId -1. On that pass no button is
                // checked, so resetChecked does nothing and the re-entry stops.
                resetChecked();
                return;
            }
            RadioButton radioButton = contentView.findViewById(checkedId);
            // Skips the -1 event from clearCheck and any event for a button that is no longer
            // checked.
            if (radioButton == null || !radioButton.isChecked()) return;

            // Locking the group after one pick stops a second tap from reporting another score
            // until enableRadioGroup is called.
            disableRadioGroup();
            String score = radioButton.getText().toString();
            if (mOnLevelItemClickListener != null){
                // The label is parsed as the score, so "2" becomes 2. Labels must be plain
                // integers, or parseInt throws NumberFormatException.
                mOnLevelItemClickListener.onClick(Integer.parseInt(score));
            }


        });

    }


    /**
     * Disables every child of the group, not only RadioButtons.
     */
    public void disableRadioGroup(){
        for (int i = 0; i < rgScore.getChildCount(); i++) {
            rgScore.getChildAt(i).setEnabled(false);
        }
    }

    public void enableRadioGroup(){
        for (int i = 0; i < rgScore.getChildCount(); i++) {
            rgScore.getChildAt(i).setEnabled(true);
        }
    }


    public void show(BaseActivity baseActivity, boolean isDismissDialog) {
        HLog.d(TAG, "PdfMaterialStuLayout 开启");
        // Removing any panel still attached keeps repeated show calls from stacking copies on the
        // content view.
        hide();
        init();
        ViewGroup parentView = (ViewGroup) baseActivity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(parentView, contentView, ViewUtil.ViewLevel.MEDIUM);
        // The PDF is loaded only after the freshly inflated view is attached.
        loadPdfFile();
    }

    public void hide() {
        HLog.d("xhhyj", "PdfMaterialStuLayout hide: contentView is null:"+(contentView == null) );
        // contentView is null before the first init; the log line records whether that is the
        // case.
        ViewUtil.removeFromParent(contentView);
    }

    /**
     * 设置不可选
     * */
    public void setUncheccked() {
        // Disables and greys out only the unchecked buttons. The chosen button keeps its enabled
        // state and color, so it still shows the submitted score.
        int childCount = rgScore.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = rgScore.getChildAt(i);
            if (childAt instanceof RadioButton) {
                RadioButton rb = (RadioButton) childAt;
                if (!rb.isChecked()) {
                    childAt.setEnabled(false);
                    rb.setTextColor(Utils.getContext().getResources().getColor(R.color.color_cccccc));

                }
            }
        }
    }

    /**
     * clearCheck empties the whole group, so the loop clears at most once, on the first checked
     * button it finds.
     */
    private void resetChecked(){
        int childCount = rgScore.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = rgScore.getChildAt(i);
            if (childAt instanceof RadioButton) {
                RadioButton rb = (RadioButton) childAt;
                //设置成未选中状态
                if (rb.isChecked()){
                    rgScore.clearCheck();
                }
            }
        }
    }

    /**
     * Compares each label with the decimal string, so 3 matches "3". If no label matches, the
     * group is left unchanged.
     */
    public void setChecked(int score) {

        int childCount = rgScore.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = rgScore.getChildAt(i);
            if (childAt instanceof RadioButton) {
                RadioButton rb = (RadioButton) childAt;
                if (rb.getText().equals(String.valueOf(score))){
                    // Checking a button here fires the group's change listener, so it runs the
                    // same path as a tap: the interception check, locking the group and reporting
                    // the score.
                    rb.setChecked(true);
                }
            }
        }
    }


    /**
     * onClick receives the parsed integer label of the chosen button.
     */
    public interface OnLevelItemClickListener{
        void onClick(int score);
    }

}
