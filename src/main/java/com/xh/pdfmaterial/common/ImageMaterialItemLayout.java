/*
 * Item view that loads one background image and hosts a pannable, zoomable copy of it with an
 * optional handwriting overlay. setMaterialContent hides the content and shows a loading
 * indicator, then starts a disk-cached image load. The load's transformation reports the original
 * bitmap size into mImageWidth and mImageHeight. On success setSizeByBitmap sets the bitmap, takes
 * the zoom limits from that size, and after a short delay sizes the content frame and reveals the
 * gesture layout. On failure the loading view becomes a retry button handled by onClick.
 */
package com.xh.pdfmaterial.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.BaseBitmapTransformation;
import com.xh.business_module.glide.transformat.ScaleBitmapByScreenWidthTransformation;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;
import com.xh.pdf_material_module.R;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.view.LoadImageView;

/**
 * The click listener is used only for the retry tap on the loading view.
 */
public class ImageMaterialItemLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = ImageMaterialItemLayout.class.getSimpleName();

    private GestureFrameLayout mGestureFrameLayout;
    private FrameLayout mFlImageContent;
    private ImageView mImageContent;
    private HandWritingView mSmartHandWritingView;
    private LoadImageView mLoadImageView;
    private String mBgImagePath;
    /**
     * Original bitmap width and height from the transformation callback; they drive the zoom
     * limits and the frame size and stay 0 until the callback fires.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Position reported back to the observer when the image loads.
     */
    private int index;
    private IImageMaterialObserver mIImageCreateObserver;


    /**
     * Layout-inflated instances keep index 0 and a null observer, so a successful load is not
     * reported.
     */
    public ImageMaterialItemLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView(context);
    }

    public ImageMaterialItemLayout(Context context, int index, IImageMaterialObserver mIImageCreateObserver) {
        super(context);
        this.index = index;
        this.mIImageCreateObserver = mIImageCreateObserver;

        initView(context);
    }

    private void initView(Context context) {

        inflate(context, R.layout.image_material_item_layout, this);

        mGestureFrameLayout = (GestureFrameLayout) findViewById(R.id.fsl_image_material_container);
        mFlImageContent = (FrameLayout) findViewById(R.id.fl_image_material_container);
        mImageContent = (ImageView) findViewById(R.id.iv_image_material);
        mSmartHandWritingView = (HandWritingView) findViewById(R.id.hand_writing_image_material);
        // The overlay stays hidden until setMaterialContent decides whether to show it.
        mSmartHandWritingView.setVisibility(GONE);

        mLoadImageView = (LoadImageView) findViewById(R.id.liv_image_material_loading);
    }

    /**
     * When isSelf is true the handwriting overlay is hidden, otherwise it is shown; the image and
     * gesture layout stay invisible until the load succeeds.
     */
    public void setMaterialContent(String bgImagePath, boolean isSelf) {

        mSmartHandWritingView.setVisibility(isSelf ? GONE : VISIBLE);

        mBgImagePath = bgImagePath;
        mGestureFrameLayout.setVisibility(INVISIBLE);
        mImageContent.setVisibility(INVISIBLE);
        mLoadImageView.setLoadType(LoadImageView.LoadType.LOADING);
        SmartGlideUtil.getInstance().loadImage(bgImagePath,
                DiskCacheStrategy.DATA,
                new ScaleBitmapByScreenWidthTransformation(mBgImagePath, 1.0f,
                        new BaseBitmapTransformation.IOriginalBitmapLoadObserver() {
                            @Override
                            public void onOriginalWidthAndHeight(int mScreenWidth, int mScreenHeight, int mBitmapWidth, int mBitmapHeight) {
                                // Only the original bitmap size is kept; the screen sizes passed
                                // here are ignored.
                                mImageWidth = mBitmapWidth;
                                mImageHeight = mBitmapHeight;
                            }
                        }), new ILoadResultObserver() {
            @Override
            public void onLoadFailed(String source) {
                HLog.v(TAG, "ImageMaterialItemLayout" + source);

                if (mLoadImageView != null) {
                    // The failed indicator doubles as a retry button that calls back into onClick.
                    mLoadImageView.setOnClickListener(ImageMaterialItemLayout.this);
                    mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_FAIL);
                }

            }

            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... objects) {
                // The listener is removed so that tapping after a success cannot start another
                // load.
                mLoadImageView.setOnClickListener(null);
                mLoadImageView.setClickable(false);
                mLoadImageView.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS);
                mLoadImageView.setVisibility(GONE);

                // This relies on the transformation callback having already filled in mImageWidth
                // and mImageHeight during this load.
                setSizeByBitmap(bitmap);

                if (mIImageCreateObserver != null) {
                    mIImageCreateObserver.onSuccessCreate(index);
                }

            }
        });
    }

    private void setSizeByBitmap(Bitmap bitmap) {

        int width = SimpleCommonUtils.getRealWidth();

        mImageContent.setImageBitmap(bitmap);

        mImageContent.setVisibility(VISIBLE);


        Settings settings = mGestureFrameLayout.getController().getSettings();

        // The real screen width is passed as both viewport dimensions; element 0 is the minimum
        // zoom and element 1 the starting zoom.
        float[] zoom = CalculateBitmapUtils.calculateMinAndDefaultZoom(width, width, mImageWidth, mImageHeight);

        settings.setMinZoom(zoom[0]);
        // Resets the gesture state to position (0, 0) at the default zoom with no rotation.
        mGestureFrameLayout.getController().getState().set(0, 0, zoom[1], 0);

        // After 50 ms the frame is sized to the original image, and only then is the gesture
        // layout shown; any exception is printed and the layout stays invisible.
        ViewHandler.runOnMainDelayed(() -> {
            try {
                ViewGroup.LayoutParams layoutParams = mFlImageContent.getLayoutParams();
                layoutParams.width = mImageWidth;
                layoutParams.height = mImageHeight;

                mFlImageContent.setLayoutParams(layoutParams);
                mGestureFrameLayout.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 50);

    }


    @Override
    public void onClick(View view) {
        // Only the loading view's id leads to a retry.
        if (view.getId() == R.id.liv_image_material_loading) {
            // A retry keeps the overlay visibility chosen by the first call.
            setMaterialContent(mBgImagePath, mSmartHandWritingView.getVisibility() != VISIBLE);
        }
    }

    public GestureFrameLayout getGestureFrameLayout() {
        return mGestureFrameLayout;
    }


    /**
     * Exposes the overlay so that callers can read or draw handwriting on this image.
     */
    public HandWritingView getSmartHandWritingView() {
        return mSmartHandWritingView;
    }


}
