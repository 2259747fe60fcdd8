/*
 * Shows a PDF from a local path in a zoomable PDF view and keeps a handwriting overlay lined up
 * with it. Zoom changes rescale the overlay by the ratio of the current zoom to the zoom recorded
 * after the first render, and scroll events move the overlay by the PDF offsets divided by that
 * same ratio. Subclasses supply the three view ids and contentView, and initView must run before
 * loadPdfFile because the load callbacks use pdfView, handWritingView and tvNavInfo. After the
 * first render the fitted zoom becomes the baseline and minimum zoom, and then the subclass's
 * onRender runs.
 */
package com.xh.pdfmaterial.common;

import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;

import frame.utils.ScreenUtil;

import java.io.File;

/**
 * PDF 显示以及绘制功能基类（PDFView和HandWritingView要覆盖放置）
 */
public abstract class BaseProcessPdf {
    private static String TAG = BaseProcessPdf.class.getSimpleName();

    //pdf文件的路径
    protected String pdfUrl;
    /**
     * Last page-relative scroll fraction reported by the scroll callback.
     */
    protected float scrollOffset;
    /**
     * Zoom right after the first fit-to-width render; it is the denominator of every overlay scale
     * and also the minimum zoom.
     */
    protected float initZoom;
    //当前页
    private int curPage;
    /**
     * Ratio of the current zoom to initZoom, passed to the overlay on each zoom change.
     */
    private float scale;
    protected ZoomPDFView pdfView;
    protected PdfHandWritingView handWritingView;
    /**
     * Each of the three id methods returns a view id that initView looks up inside contentView.
     */
    public abstract int initPdfView();
    public abstract int initPdfHandWritingView();

    public abstract int initPageNum();
    protected TextView tvNavInfo;

    protected View contentView;

    /**
     * The zoom listener is attached before the path check, so it is in place even when no file is
     * loaded.
     */
    protected void loadPdfFile() {
        pdfView.setZoomListener((zoom, scroll) -> {
            // For example, with initZoom 1.5 and a new zoom of 3.0, scale is 2 and the overlay is
            // drawn at twice its base size.
            scale = zoom / initZoom;
            handWritingView.onScale(scale);
            Log.d("onPageScrolled", "zoom:" + zoom + "initZoom:" + initZoom + "scale:" + scale);
        });
        if(pdfUrl == null){
            HLog.e(TAG,"pdf material 路径为空");
            return;
        }
        pdfView.fromFile(new File(pdfUrl))
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Page 4 from the library (zero-based) is stored as 5 and shown as "05".
                        curPage = page + 1;
                        tvNavInfo.setText(String.format("%02d", page + 1));
                    }
                }).onLoad(pgaeCount -> {
            // The label always starts at "01" once the document has loaded.
            tvNavInfo.setText(String.format("%02d", 1));
        })
                .enableAnnotationRendering(false)
                .password(null).onPageScroll(new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int i, float v) {
                // i:第几页 v:以当前页面的百分比为基数（/n + i）
                scrollOffset = v;
                // Recomputed here from the live zoom rather than read from the field, so the
                // scroll stays right even if no zoom callback has fired.
                float scale = pdfView.getZoom() / initZoom;
                // Offsets are converted back to unscaled overlay units; at scale 2, a y offset of
                // -600 scrolls the overlay to -300.
                handWritingView.scroll( (int) (pdfView.getCurrentXOffset() / scale),(int) (pdfView.getCurrentYOffset() / scale));
                Log.d("onPageScrolled", "positionOffset:" + scrollOffset + "scale:" + scale + " xoffset: "
                        + pdfView.getCurrentXOffset() + "yoffset: " + pdfView.getCurrentYOffset()+ "scrollx:" + (int) (pdfView.getCurrentXOffset() / scale) +"scrollY:" + (int) (pdfView.getCurrentYOffset() / scale));
            }
        }).scrollHandle(scrollHandle).enableAntialiasing(false).
                spacing(0)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                        // Fitting page 0 to the width first means the zoom read next is the fitted
                        // zoom, which becomes the baseline.
                        pdfView.fitToWidth(0);
                        //记录初次渲染后的缩放值，作为最小缩放
                        initZoom = pdfView.getZoom();
                        pdfView.setMinZoom(initZoom);
                        //初始化该页书写的最大笔画数量：屏幕宽 * 屏幕高 * 3
                        int maxStrokes = ScreenUtil.getScreenWidth(pdfView.getContext()) * ScreenUtil.getScreenHeight(pdfView.getContext()) * 3;
                        handWritingView.setStrokesThreshold(maxStrokes);
                        HLog.i("BasePdfActivity","initZoom "+initZoom);

                        onRender();
                    }
                }).load();
    }

    /**
     * Handle passed to the configurator that does nothing and always reports itself as shown.
     */
    private ScrollHandle scrollHandle = new ScrollHandle() {
        @Override
        public void setupLayout(PDFView pdfView) {

        }

        @Override
        public void destroyLayout() {

        }

        @Override
        public void setScroll(float position) {

        }

        @Override
        public void setPageNum(int pgaeNum) {

        }

        @Override
        public boolean shown() {
            return true;
        }

        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }

        @Override
        public void hideDelayed() {

        }
    };

    /**
     * 渲染完毕之后执行，由子类实现
     */
    protected abstract void onRender();

    /**
     * 初始化PDF 和手写视图
     */
    protected void initView(){
        // contentView must be set before this call, or the lookups fail.
        pdfView = contentView.findViewById(initPdfView());
        handWritingView = contentView.findViewById(initPdfHandWritingView());
        tvNavInfo = contentView.findViewById(initPageNum());
        // A top-left pivot makes the overlay scale from the same origin that its scroll offsets
        // are measured from.
        handWritingView.setPivotX(0.0f);
        handWritingView.setPivotY(0.0f);
        // On the teacher client the overlay is display-only.
        if(isTeacher()){
            handWritingView.setCanDraw(false);
        }
    }

    /**
     * @return 当前角色是否是教师端
     */
    public boolean isTeacher() {
        return RoleJudgmentHelper.getInstance().isTeacherClient();
    }

    /**
     * 设置 pdf 的路径
     */
    public void setPdfurl(String url){
        this.pdfUrl = url;
    }
}
