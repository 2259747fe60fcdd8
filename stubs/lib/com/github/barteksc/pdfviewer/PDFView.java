// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer; the fork on Maven Central
// needs the native pdfium renderer, which cannot load on the JVM host). It opens the file, reads the
// page count from the PDF page tree, lays the pages out one below the other at the view width,
// and keeps zoom, offsets and the current page with the library's callbacks. Pages are drawn as
// blank sheets with their number; no PDF content is rasterised.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Configurator gathers listeners and options, and load() counts the pages on a background
 * thread. It posts the result to the main thread, where it is dropped if recycle() or another load
 * has since replaced mConfig. Offsets are zero or negative; moveTo clamps them to the document and
 * takes the current page from the view's middle.
 */
public class PDFView extends RelativeLayout {
    /** A4 portrait, height over width. */
    private static final float PAGE_RATIO = 297f / 210f;
    private static final Pattern PAGES_COUNT = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Configurator mConfig;
    private int mPageCount;
    private int mCurrentPage;
    private float mZoom = 1f;
    private float mMinZoom = 1f;
    private float mMaxZoom = 10f;
    private float mXOffset;
    private float mYOffset;
    private boolean mRecycled = true;
    private int mSpacingPx;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Number of pages in the page tree of a PDF file, or -1 when it is not a PDF. */
    public static int countPages(File file) throws IOException {
        // Not a method of the library's PDFView: it reads the whole file and decodes it as
        // ISO-8859-1, so each byte is one char. It takes the largest /Count beside /Type /Pages,
        // or else counts /Type /Page entries; dictionaries inside compressed streams are not seen.
        byte[] data;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            data = new byte[(int) raf.length()];
            raf.readFully(data);
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            return -1;
        }
        int max = 0;
        Matcher m = PAGES_COUNT.matcher(text);
        while (m.find()) {
            String n = m.group(1) != null ? m.group(1) : m.group(2);
            max = Math.max(max, Integer.parseInt(n));
        }
        if (max > 0) {
            return max;
        }
        int pages = 0;
        Matcher p = PAGE.matcher(text);
        while (p.find()) {
            pages++;
        }
        return pages;
    }

    private void load(Configurator config) {
        recycle();
        mConfig = config;
        mRecycled = false;
        mSpacingPx = config.spacing;
        if (config.scrollHandle != null) {
            config.scrollHandle.setupLayout(this);
        }
        new Thread(() -> {
            int pages;
            Throwable error = null;
            try {
                pages = countPages(config.file);
                if (pages <= 0) {
                    error = new IOException("not a PDF document: " + config.file);
                }
            } catch (IOException | RuntimeException e) {
                pages = 0;
                error = e;
            }
            int n = pages;
            Throwable t = error;
            mMain.post(() -> {
                if (mConfig != config) {
                    return;
                }
                if (t != null) {
                    if (config.onError != null) {
                        config.onError.onError(t);
                    }
                    return;
                }
                mPageCount = n;
                mCurrentPage = 0;
                if (config.onLoad != null) {
                    config.onLoad.loadComplete(n);
                }
                if (config.onPageChange != null) {
                    config.onPageChange.onPageChanged(0, n);
                }
                invalidate();
                if (config.onRender != null) {
                    config.onRender.onInitiallyRendered(n);
                }
            });
        }, "PDFView-load").start();
    }

    public void recycle() {
        mRecycled = true;
        if (mConfig != null && mConfig.scrollHandle != null) {
            mConfig.scrollHandle.destroyLayout();
        }
        mConfig = null;
        mPageCount = 0;
        mXOffset = 0;
        mYOffset = 0;
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public float getZoom() {
        return mZoom;
    }

    public float getMinZoom() {
        return mMinZoom;
    }

    public void setMinZoom(float minZoom) {
        mMinZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    public float getCurrentXOffset() {
        return mXOffset;
    }

    public float getCurrentYOffset() {
        return mYOffset;
    }

    /** Width of a page at zoom 1: the view width. */
    private float pageWidth() {
        return Math.max(1, getWidth());
    }

    private float pageHeight() {
        // Every page gets the same A4 height here, whereas the library sizes each page from the
        // document.
        return pageWidth() * PAGE_RATIO;
    }

    /** Zooms so that page {@code page} fills the view width. */
    public void fitToWidth(int page) {
        zoomTo(1f);
        jumpTo(page);
    }

    public void zoomTo(float zoom) {
        mZoom = Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
        invalidate();
    }

    public void resetZoom() {
        zoomTo(mMinZoom);
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    public void jumpTo(int page, boolean withAnimation) {
        if (mPageCount <= 0) {
            return;
        }
        int p = Math.max(0, Math.min(mPageCount - 1, page));
        // withAnimation is ignored; the move is always immediate.
        moveTo(mXOffset, -p * (pageHeight() + mSpacingPx) * mZoom);
    }

    /** Moves the document so that its top-left is at (x, y) (both zero or negative). */
    public void moveTo(float x, float y) {
        float docHeight = mPageCount * (pageHeight() + mSpacingPx) * mZoom;
        float minY = Math.min(0, getHeight() - docHeight);
        float minX = Math.min(0, getWidth() - pageWidth() * mZoom);
        mXOffset = Math.max(minX, Math.min(0, x));
        mYOffset = Math.max(minY, Math.min(0, y));
        float pageSpan = (pageHeight() + mSpacingPx) * mZoom;
        float position = pageSpan <= 0 ? 0 : -mYOffset / pageSpan;
        // the current page is the one under the middle of the view; at the end it is the last
        int page = pageSpan <= 0 ? 0 : (int) ((-mYOffset + getHeight() / 2f) / pageSpan);
        if (mYOffset <= minY && minY < 0) {
            page = mPageCount - 1;
        }
        page = Math.max(0, Math.min(mPageCount - 1, page));
        Configurator c = mConfig;
        if (c != null && c.onPageScroll != null) {
            // positionOffset here is the fraction scrolled within the page and can be negative,
            // while the library passes the document position from 0 to 1.
            c.onPageScroll.onPageScrolled(page, position - page);
        }
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (c != null && c.onPageChange != null) {
                c.onPageChange.onPageChanged(page, mPageCount);
            }
            if (c != null && c.scrollHandle != null) {
                c.scrollHandle.setPageNum(page + 1);
            }
        }
        invalidate();
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(mXOffset + dx, mYOffset + dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount <= 0) {
            return;
        }
        float w = pageWidth() * mZoom;
        float h = pageHeight() * mZoom;
        float span = h + mSpacingPx * mZoom;
        mPaint.setTextSize(24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPageCount; i++) {
            float top = mYOffset + i * span;
            if (top > getHeight() || top + h < 0) {
                continue;
            }
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(mXOffset, top, mXOffset + w, top + h, mPaint);
            mPaint.setColor(Color.GRAY);
            canvas.drawText((i + 1) + " / " + mPageCount, mXOffset + 24, top + 48, mPaint);
        }
    }

    public class Configurator {
        private final File file;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnPageScrollListener onPageScroll;
        private OnRenderListener onRender;
        private OnErrorListener onError;
        private ScrollHandle scrollHandle;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener l) {
            onPageChange = l;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener l) {
            onLoad = l;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener l) {
            onPageScroll = l;
            return this;
        }

        public Configurator onRender(OnRenderListener l) {
            onRender = l;
            return this;
        }

        public Configurator onError(OnErrorListener l) {
            onError = l;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            // Ignored: there are no annotations to draw.
            return this;
        }

        public Configurator password(String password) {
            // The password is ignored; pages are counted from the raw bytes.
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            // Ignored, as no page content is drawn.
            return this;
        }

        public Configurator spacing(int spacingDp) {
            spacing = (int) (spacingDp * getResources().getDisplayMetrics().density);
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
