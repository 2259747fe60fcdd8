/*
 * Renders a LinearLayout into one tall bitmap, including the full scrolled length of a
 * RecyclerView held in a SwipeRefreshLayout child, and can write a bitmap to external storage as a
 * PNG. getLinearLayoutBitmap runs on a worker thread: it posts screenShotRecycleView to the main
 * handler and blocks on OBJECT until the callback stores the result in bmp and sets captured.
 * screenShotRecycleView estimates the list's full height from per-item heights whose top two bits
 * carry a layout mode, then scrolls to the top. It then copies one view-height page at a time into
 * a big bitmap, with 10 ms delays between pages so each scroll is applied before the next copy.
 */
package com.xh.classevaluation.common.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.classevaluation.common.adapter.EvaluationDetailAdapter;
import com.xh.common.base.XHApplication;
import com.xh.xhcore.common.util.DensityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotHelper {
    public static final int SELECT_CONTENT = 0;
    private static final int MODE_SHIFT = 30;
    /**
     * The top two bits of an item height carry its layout mode and the low 30 bits are the pixel
     * height, so heights must stay below 1 << 30.
     */
    public static final int MODE_MASK = 0x3 << MODE_SHIFT;
    /**
     * Mode of a message item, which fills a whole row in the height sum instead of sharing it with
     * a neighbour.
     */
    public static final int LEAVING_MSG = 1 << MODE_SHIFT;

    /**
     * Log calls reach Logcat only while this is true.
     */
    private static boolean isDebug;

    private static void log(String msg) {
        if (isDebug) Log.d("ScreenShotHelper", msg);
    }

    /**
     * Must run off the main thread. For a RecyclerView found as child 0 or 1 of a
     * SwipeRefreshLayout, it waits for a capture posted to the main handler, so calling it on that
     * thread would never return. Returns null if interrupted, or if a capture yields no bitmap.
     */
    public static Bitmap getLinearLayoutBitmap(LinearLayout linearLayout) {
        int h = 0;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            RecyclerView rc_content_experiment = null;
            View view = linearLayout.getChildAt(i);
            if (view instanceof SwipeRefreshLayout) {
                SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view;
                if (swipeLayout.getChildAt(0) instanceof RecyclerView) {
                    rc_content_experiment = (RecyclerView) swipeLayout.getChildAt(0);
                } else if (swipeLayout.getChildCount() > 1 && swipeLayout.getChildAt(1) instanceof RecyclerView) {
                    rc_content_experiment = (RecyclerView) swipeLayout.getChildAt(1);
                }
                log("screen swipeLayout child count :" + swipeLayout.getChildCount());
                if (rc_content_experiment != null) {
                    RecyclerView finalRc_content = rc_content_experiment;
                    // Reset before posting, so the wait below cannot pass on a result left over
                    // from an earlier call.
                    synchronized (OBJECT) {
                        captured = false;
                        bmp = null;
                    }
                    XHApplication.mMainHandler.post(() -> {
                        screenShotRecycleView(finalRc_content, bitmap -> {
                            synchronized (OBJECT) {
                                bmp = bitmap;
                                captured = true;
                                OBJECT.notify();
                            }
                        });
                    });
                    // 等待主线程的滚动截图完成
                    try {
                        synchronized (OBJECT) {
                            // The loop guards against spurious wakeups, so only captured being set
                            // by the callback ends the wait.
                            while (!captured) {
                                OBJECT.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt status so the calling thread can still see it
                        // after this returns.
                        Thread.currentThread().interrupt();
                        return null;
                    }
                    if (bmp == null) {
                        return null;
                    }


                    // The list adds its full captured height, not its on-screen height.
                    h += bmp.getHeight();
                }

            } else {

                h += view.getHeight();
            }
        }
        // Width comes from the layout and height is the sum from the first pass; for example, a
        // 120 px header plus a 3000 px capture gives 3120.
        Bitmap bitmap = Bitmap.createBitmap(linearLayout.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 防止背景透明
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);

            if (view instanceof SwipeRefreshLayout) {
                if (bmp == null) {
                    return null;
                }
                // The capture is centred horizontally. translate moves the origin down so the next
                // child is drawn below it, in the same order as the first pass.
                canvas.drawBitmap(bmp, (bitmap.getWidth() - bmp.getWidth()) / 2, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.translate(0, bmp.getHeight());
            } else {
                view.draw(canvas);
                canvas.translate(0, view.getHeight());
            }
        }
        return bitmap;
    }

    /**
     * Called with the stitched bitmap, or with null when the adapter is missing or empty.
     */
    public interface RecycleViewRecCallback {
        void onRecFinished(Bitmap wholeBitmap);
    }

    /**
     * Monitor guarding bmp and captured, which carry one capture result from the main-thread
     * callback to the thread waiting in getLinearLayoutBitmap.
     */
    private static final Object OBJECT = new Object();
    private static Bitmap bmp;
    private static boolean captured;

    /**
     * 滚动截图
     *
     * @param mRecyclerView recycler view 对象
     */
    public static void screenShotRecycleView(RecyclerView mRecyclerView, RecycleViewRecCallback callBack) {
        if (mRecyclerView == null) return;
        // The adapter must be an EvaluationDetailAdapter, which supplies the header count, the
        // data and the per-item measurement.
        EvaluationDetailAdapter adapter = (EvaluationDetailAdapter) mRecyclerView.getAdapter();
        Paint paint = new Paint();
        // One page is the view's measured height, and both the scroll step and the copy step use
        // it.
        int oneScreenHeight = mRecyclerView.getMeasuredHeight();
        // Calls the callback with no bitmap, so a caller waiting on that callback is released.
        if (adapter == null || adapter.getData().size() <= 0) {
            if (callBack != null) callBack.onRecFinished(null);
            return;
        }
        // 计算每一项的高度（高两位为模式）
        int headerLayoutCount = adapter.getHeaderLayoutCount();
        int count = adapter.getData().size();
        int allCount = count + headerLayoutCount;
        int[] positionHeights = new int[allCount];

        // A fresh holder is made for each position. Header positions keep height 0, and only data
        // items are measured through startConvert, whose result is read as a height with the mode
        // in its top bits.
        for (int i = 0; i < allCount; i++) {
            BaseViewHolder holder = adapter.createViewHolder(mRecyclerView, adapter.getItemViewType(i));
            if (i >= headerLayoutCount) {
                positionHeights[i] = adapter.startConvert(holder, adapter.getData().get(i - headerLayoutCount));
            }
            log("index ：" + i + " itemview height: " + (positionHeights[i] & ~MODE_MASK));
        }
        // 实际上是获得所有的View，然后不断的adapter.convert方法填充，由于我们没有增删改操作，不需要重新布局，只需要累加高度，简单很多

        int shotHeight = 0;
        // Items sit two per row, and each row costs the taller of the pair. A message item takes
        // its own row, and i-- makes the next step advance by one. With a 200 px select, a 260 px
        // select and a 400 px message, positions 0 and 1 add 260 and position 2 adds 400, for 660
        // in total. A lone last item pairs with itself.
        for (int i = 0; i < allCount; i += 2) {
            int currentHeight = (positionHeights[i]);
            // 非留言项两两一行，取两者中较高的；留言项单独占一行
            if ((currentHeight & MODE_MASK) != LEAVING_MSG) {
                int cadd = (i + 1) < allCount ? positionHeights[i + 1] : currentHeight;
                // The comparison is made with the mode bits still set; the chosen height is masked
                // down to pixels afterwards.
                if (currentHeight > cadd) {
                    cadd = (currentHeight & ~MODE_MASK);
                } else {
                    cadd &= ~MODE_MASK;
                }

                shotHeight += cadd;
            } else {
                shotHeight += (currentHeight & ~MODE_MASK);
                i--;
            }
        }
        // Added to the total here and subtracted again from the final scroll.
        int appHeight = DensityUtil.dp2px(mRecyclerView.getContext(), 0);
        final int finalShotHeight = shotHeight + appHeight;

        // 重新置顶
        while (mRecyclerView.canScrollVertically(-1)) {
            mRecyclerView.scrollBy(0, -oneScreenHeight);
        }


        log("final shotHeight: " + finalShotHeight + "height:" + mRecyclerView.computeVerticalScrollRange());
        // 创建最大 bitmap
        final Bitmap bitmap = Bitmap.createBitmap(mRecyclerView.getMeasuredWidth(), finalShotHeight, Bitmap.Config.ARGB_8888);
        final Canvas bigCanvas = new Canvas(bitmap);
        Drawable lBackground = mRecyclerView.getBackground();
        // Only a plain colour background is copied as fill; with any other background the area
        // stays transparent.
        if (lBackground instanceof ColorDrawable) {
            ColorDrawable lColorDrawable = (ColorDrawable) lBackground;
            int lColor = lColorDrawable.getColor();
            bigCanvas.drawColor(lColor);
        }
        // 一部分截图
        final int[] drawTop = {0};
        // 每次截图复用同一个 canvas
        final Canvas canvas = new Canvas();
        // 如果总共高度小于一个屏幕的高度，那么只需要一份
        if (finalShotHeight <= oneScreenHeight) {
            // Short content finishes at once with a single view-sized bitmap instead of the big
            // one.
            Bitmap b = Bitmap.createBitmap(mRecyclerView.getWidth(), mRecyclerView.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(b);
            mRecyclerView.draw(canvas);
            if (callBack != null)
                callBack.onRecFinished(b);
            return;
        }
        // Each run copies the current page and then reposts itself. drawTop is a one-element array
        // because the anonymous class cannot reassign a captured local.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果 以一个屏幕的高度为步进进行截图未到终点
                Bitmap bb;
                // With a 1000 px page and a 2300 px total, runs copy pages at 0 and 1000, then at
                // drawTop 2000 the else branch finishes.
                if ((drawTop[0] + oneScreenHeight) < finalShotHeight) {
                    bb = Bitmap.createBitmap(mRecyclerView.getWidth(), mRecyclerView.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(bb);
                    mRecyclerView.draw(canvas);
                    // 在指定的drawtop 的高度绘制，这次绘制的是一个 recyclerView 的高度。
                    // 由于我们的scroll 是异步的，因此绘图也要异步，因为在scroll 完成之后才能进行绘制，
                    // 所以使用postDelayed，且必须使用一个变量来标记绘制到哪里。
                    bigCanvas.drawBitmap(bb, 0, drawTop[0], paint);
                    drawTop[0] += oneScreenHeight;
                    // 由于我们每次都是一个屏幕一个屏幕截的，因此每次scroll 一个屏幕即可保证不遗漏
                    mRecyclerView.scrollBy(0, oneScreenHeight);

                    log("drawTop[0]" + drawTop[0] + "oneScreenHeight: " + oneScreenHeight);
                    try {// 及时回收
                        bb.recycle();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // 延时递归，直到截取到最后一部分
                    mRecyclerView.postDelayed(this, 10);
                } else {
                    // 截取最后一个屏幕时，drawTop is the offset
                    // 已知所有的high 是一个屏幕，但是要绘制的是一部分，因此超出的就舍弃了
                    // 那么要 scroll 的量是要绘制的高度 - 外部的padding
                    int leftHeight = finalShotHeight - drawTop[0] - appHeight;
                    // Continuing that example, leftHeight is 300, and scrolling by 300 px brings
                    // the last 300 px of content to the bottom of the view.
                    mRecyclerView.scrollBy(0, leftHeight);

                    // top is where that remainder starts inside the view, 1000 - 300 = 700, so
                    // rows 700 to 1000 are cropped and drawn at 2000. When the last page ends
                    // exactly at the total, top is 0 and nothing more is drawn.
                    int top = oneScreenHeight - (finalShotHeight - drawTop[0]);
                    if (top > 0 && leftHeight > 0) {
                        bb = Bitmap.createBitmap(mRecyclerView.getWidth(), mRecyclerView.getHeight(), Bitmap.Config.ARGB_8888);
                        canvas.setBitmap(bb);
                        // 截取当前屏幕
                        mRecyclerView.draw(canvas);
                        bb = Bitmap.createBitmap(bb, 0, top, bb.getWidth(), leftHeight, null, false);
                        bigCanvas.drawBitmap(bb, 0, drawTop[0], paint);
                        try {
                            bb.recycle();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    log("final leftHeight" + leftHeight + "oneScreenHeight: " + oneScreenHeight + "top: " + top);
                    // Runs on the main thread, from this posted runnable.
                    if (callBack != null) callBack.onRecFinished(bitmap);
                }
            }
        }, 10);
    }

    /**
     * Replaces any file of the same name at the external storage root. PNG is lossless, so the
     * quality value 90 has no effect; failures are only printed.
     */
    public static void saveBitmap(Bitmap bmp, String fileName) {
        log("保存图片");
        File f = new File(Environment.getExternalStorageDirectory(), fileName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            log("已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
