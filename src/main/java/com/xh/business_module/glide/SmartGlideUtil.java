/*
 * Wraps Glide behind one shared instance whose many overloads each build a bitmap request for a
 * URL or resource id. Most overloads return at once on an empty URL, take the current activity as
 * context or fall back to Utils.getContext(), log the call, and fill RequestOptions with a
 * disk-cache strategy, placeholders, scaling, size or signature. Most requests also carry a
 * CommonRequestListener, which reports to the caller's observer and queues a cache-file check or
 * deletion. The image goes into an ImageView or a new CommonCustomTarget. getCacheFile blocks to
 * fetch the cached file and serves both that listener and downloadImage.
 */
package com.xh.business_module.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.xh.business_module.R;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.RoundTransformation;
import com.xh.business_module.largeImage.factory.BitmapDecoderFactory;
import com.xh.business_module.largeImage.factory.FileBitmapDecoderFactory;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.player.util.FileUtils;

import java.io.File;

public class SmartGlideUtil {
    private static final String TAG = SmartGlideUtil.class.getSimpleName();

    /**
     * Built lazily by getInstance and reused afterwards; the handler below is created together
     * with it.
     */
    private static SmartGlideUtil instance = null;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * singleton, so the retries posted from loadImageList run on that thread.
     */
    private final Handler handler = new Handler();

    private SmartGlideUtil() {

    }

    /**
     * The first call creates the instance and every later call returns the same one, so all
     * callers share one handler.
     */
    public static SmartGlideUtil getInstance() {
        if (instance == null) {
            instance = new SmartGlideUtil();
        }
        return instance;
    }

    /**
     * 加载图片通过异步线程解码图片资源，对图片资源进行裁剪，不是原图
     *
     * @param imageUrl       图片来源
     * @param strategy       强制缓存策略
     * @param resultObserver 结果回调
     */
    public void loadImage(String imageUrl, DiskCacheStrategy strategy, ILoadResultObserver resultObserver) {
        // An empty or null URL requests nothing, and the observer is never called.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Prefers the activity in front so the Glide request follows its lifecycle; with no
        // current activity the context from Utils.getContext() is used instead.
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage1: url=" + imageUrl);
        // No transformation or placeholder is set; the caller's strategy alone decides what Glide
        // writes to the disk cache.
        RequestOptions options = new RequestOptions().diskCacheStrategy(strategy);
        // The bitmap reaches the caller only through resultObserver.onLoadSuccess, which the
        // listener calls before the target is handled; a null observer is allowed and only skips
        // the callbacks.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .dontAnimate()
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    /**
     * 加载图片
     *
     * @param imageUrl       图片链接
     * @param resultObserver 加载结果回调
     * @param imageView      待加载的控件
     */
    public void loadImage(String imageUrl, ILoadResultObserver resultObserver, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage2: url=" + imageUrl);
        // DATA stores the downloaded source bytes on disk, so a later request for the same URL
        // with other options can decode from disk without downloading again; centerCrop fills the
        // view and crops the overflow.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .centerCrop()
                .dontAnimate();

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    /**
     * 图片加载自定义处理，图片默认经过了裁剪处理
     *
     * @param imageUrl       图片链接
     * @param resultObserver 回调
     * @param imageView      待加载的图片控件
     */
    public void loadImage(String imageUrl, BitmapTransformation transformation, ILoadResultObserver resultObserver, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage3: url=" + imageUrl);
        // Transformations run in order: CenterCrop first, then the caller's transformation on the
        // already cropped bitmap.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), transformation)
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .dontAnimate();

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    /**
     * 图片加载自定义处理，需要从 {@link CommonCustomTarget} 获取处理结果
     *
     * @param imageUrl       图片链接
     * @param strategy       缓存策略
     * @param transformation 图片转换器
     * @param resultObserver 回调
     */
    public void loadImage(String imageUrl, DiskCacheStrategy strategy, BitmapTransformation transformation, ILoadResultObserver resultObserver) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage4: url=" + imageUrl);
        // Only the caller's transformation is applied, with no crop before it, unlike the
        // ImageView overload above.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(strategy)
                .transform(transformation).dontAnimate();

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    /**
     * 图片加载自定义处理，需要从 {@link CommonCustomTarget} 获取处理结果
     *
     * @param context        请求所在的 context
     * @param imageUrl       图片链接
     * @param strategy       缓存策略
     * @param transformation 图片转换器
     * @param resultObserver 回调
     */
    public void loadImage(Context context, String imageUrl, DiskCacheStrategy strategy, BitmapTransformation transformation, ILoadResultObserver resultObserver) {
        // Here the caller supplies the context and a null one aborts the request, so the request
        // follows that context's lifecycle.
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        HLog.d(TAG, context + " loadImage4: url=" + imageUrl);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(strategy)
                .transform(transformation).dontAnimate();

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    /**
     * 图片加载处理
     *
     * @param imageUrl  图片链接
     * @param imageView 图片控件
     */
    public void loadImageList(String imageUrl, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Starts the retry chain at attempt index 0.
        loadImageList(0, imageUrl, imageView);
    }

    /**
     * 加载List图片，加载失败则重新加载，最多五次
     *
     * @param index     次数
     * @param imageUrl  图片链接
     * @param imageView 图片控件
     */
    private void loadImageList(final int index, final String imageUrl, final ImageView imageView) {
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage5: url=" + imageUrl);
        // Attempts 0 to 4 pass resource id 0 rather than a failure drawable, so nothing marks the
        // failure between retries; only attempt 5, the last, sets image_list_failed.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(index < 5 ? 0 : R.drawable.image_list_failed)
                .fitCenter()
                .dontAnimate();

        // The request is bound to Utils.getContext() rather than the activity found above, so it
        // is not tied to that activity's lifecycle.
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, new ILoadResultObserver() {
                    @Override
                    public void onLoadFailed(String msg) {
                        // The retry is posted through handler instead of called inline, so the
                        // next request starts after the failed request's callback has returned.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 加载失败retry 5次
                                if (index < 5) {
                                    loadImageList(index + 1, imageUrl, imageView);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadSuccess(Bitmap resource, Object... params) {
                        // nothing to do
                    }
                }))
                .into(imageView);
    }

    public void loadImageList(String imageUrl, ImageView imageView, ILoadResultObserver resultObserver) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage6: url=" + imageUrl);
        // The placeholder and the error drawable are the same resource, so a failed load looks
        // like one still in progress; only the observer's onLoadFailed tells the two apart.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.item_image_loading)
                .error(R.drawable.item_image_loading).dontAnimate();

        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    /**
     * 获取对应图片Url的缓存文件，若无缓存，通过Future阻塞线程去下载保存后，获得文件
     *
     * @param imageUrl 图片链接
     * @return 图片文件
     */
    public File getCacheFile(String imageUrl) {
        // An empty or null URL yields null without involving Glide.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        // 该方法会阻塞当前线程，不能在UI线程调用
        FutureTarget<File> futureTarget = Glide.with(Utils.getContext())
                .asFile()
                .load(imageUrl)
                .submit();
        File cacheFile;
        try {
            // get() waits until Glide has the source file on disk, downloading it first if needed,
            // and returns Glide's cached file for that URL.
            cacheFile = futureTarget.get();
            return cacheFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 图片加载自定义处理，需要从 {@link CommonCustomTarget} 获取处理结果
     *
     * @param imageUrl          图片链接
     * @param placeholderResId  占位图
     * @param errorPlaceholder  出错显示的图片
     * @param resultObserver    加载图片回调
     */
    public void loadImage(String imageUrl, int placeholderResId, int errorPlaceholder,
                          ILoadResultObserver resultObserver) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage7: url=" + imageUrl);
        // No disk strategy is set, so Glide's default applies; the placeholder and error ids go to
        // the CommonCustomTarget, not to a view.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .error(errorPlaceholder);

        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    /**
     * 图片加载自定义处理，需要从 {@link CommonCustomTarget} 获取处理结果
     *
     * @param imageUrl          图片链接
     * @param placeholderResId  占位图
     * @param errorPlaceholder  出错显示的图片
     * @param resultObserver    加载图片回调
     * @param objectKey         数据唯一标识
     */
    public void loadImage(String imageUrl, int placeholderResId, int errorPlaceholder,
                          ILoadResultObserver resultObserver, ObjectKey objectKey) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage8: url=" + imageUrl);
        // The signature joins the cache key, so a new key forces a fresh load of the same URL
        // while an unchanged key reuses the cached result.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .error(errorPlaceholder)
                .signature(objectKey);

        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(new CommonCustomTarget());
    }

    /**
     * 加载图片（需要用到居中填充模式）
     *
     * @param imageUrl          图片链接
     * @param placeholderResId  占位图
     * @param errorPlaceholder  出错显示的图片
     * @param objectKey         数据唯一标识
     * @param transformation    Bitmap转换类型
     * @param imageView         加载图片控件
     */
    public void loadImageCenterCrop(String imageUrl, int placeholderResId, int errorPlaceholder, ObjectKey objectKey,
                                    Transformation<Bitmap> transformation, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage9: url=" + imageUrl);
        // CenterCrop runs before the caller's transformation, and the signature joins the cache
        // key as in the overload above.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .error(errorPlaceholder)
                .signature(objectKey)
                .transform(new CenterCrop(), transformation);

        // A listener with a null observer is still attached, so the cache-file check on success
        // and the deletion on failure still happen, just without callbacks.
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, null))
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param imageUrl         图片链接
     * @param placeholderResId 占位图
     * @param errorPlaceholder 出错显示的图片
     * @param imageView        加载图片控件
     */
    public void loadImage(String imageUrl, int placeholderResId, int errorPlaceholder, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage10: url=" + imageUrl);
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .error(errorPlaceholder);

        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, null))
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param imageUrl       图片链接
     * @param resultObserver 结果返回
     * @param imageView      加载图片控件
     * @param width          图片宽度
     * @param height         图片高度
     */
    public void loadImage(final String imageUrl, ILoadResultObserver resultObserver, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage11: url=" + imageUrl);
        // override makes Glide decode for width by height pixels instead of the view's measured
        // size.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(width, height);
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    /**
     * 加载本地图片
     *
     * @param resId     本地图片资源
     * @param imageView 显示图片控件
     */
    public void loadImage(int resId, ImageView imageView) {
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage12: url=" + resId);
        // No listener is attached, so a local resource gets no callback and no cache-file work;
        // centerInside only scales an image down to fit, never up.
        Glide.with(Utils.getContext())
                .load(resId)
                .centerInside()
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param imageUrl          图片链接
     * @param signature         数据唯一标示
     * @param imageView         显示图片控件
     */
    public void loadImage(String imageUrl, ObjectKey signature, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage13: url=" + imageUrl);
        // Only the signature is set and no listener is attached, so this overload has neither
        // callbacks nor cache-file work.
        RequestOptions options = new RequestOptions()
                .signature(signature);
        Glide.with(Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .into(imageView);

    }

    /**
     * 加载圆角图片
     *
     * @param imageUrl    图片链接
     * @param roundRadius 圆角的半径大小
     * @param imageView   显示图片控件
     */
    public void loadImageRound(String imageUrl, int roundRadius, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage14: url=" + imageUrl);
        // CenterCrop runs first, then RoundTransformation on the cropped bitmap; no listener is
        // attached.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundTransformation(imageUrl, roundRadius));

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .into(imageView);

    }

    /**
     * 加载图片
     *
     * @param imageUrl       图片链接
     * @param strategy       缓存策略
     * @param resultObserver 加载结果回调
     * @param scene          加载图片的场景-可随意定义
     */
    public void loadImage(String imageUrl, DiskCacheStrategy strategy, ILoadResultObserver resultObserver, int scene) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage15: url=" + imageUrl);
        // scene is boxed into the listener's extra arguments, so onLoadSuccess receives it as
        // params[0]; for example, scene 3 gives params {3}.
        RequestOptions options = new RequestOptions().diskCacheStrategy(strategy);

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver, scene))
                .into(new CommonCustomTarget());
    }

    public void loadImage(String url, ILoadResultObserver resultObserver) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage16: url=" + url);

        // No RequestOptions are applied, so Glide's defaults decide caching and sizing.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .listener(new CommonRequestListener(url, resultObserver))
                .into(new CommonCustomTarget());
    }

    /**
     * 加载图片高级版
     *
     * @param imageUrl              图片链接
     * @param diskCacheStrategy     磁盘缓存策略
     * @param decodeFormat          图片解码格式
     * @param thumbnailMultiplier   缩略图大小倍数
     * @param width                 显示图片宽度
     * @param height                显示图片高度
     * @param resultObserver        回调
     * @param imageView             显示图片控件
     */
    public void loadImage(String imageUrl, DiskCacheStrategy diskCacheStrategy,
                          DecodeFormat decodeFormat, float thumbnailMultiplier, int width, int height,
                          ILoadResultObserver resultObserver, ImageView imageView) {
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage17: url=" + imageUrl);
        // format selects the bitmap configuration; for example, RGB_565 takes 2 bytes per pixel
        // against 4 for ARGB_8888.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(diskCacheStrategy)
                .format(decodeFormat)
                .override(width, height)
                .dontAnimate();

        // thumbnail also loads a copy at that fraction of the full request and shows it until the
        // full image is ready; for example, 0.25 with override 800 by 600 gives a 200 by 150
        // preview.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .thumbnail(thumbnailMultiplier)
                .listener(new CommonRequestListener(imageUrl,  resultObserver))
                .into(imageView);
    }

    /**
     * 加载图片 指定图片是否缓存到内存，指定图片缓存策略
     *
     * @param imageUrl          图片链接
     * @param skipMemoryCache   是否跳过内存缓存
     * @param diskCacheStrategy 指定缓存图片策略
     * @param resultObserver    回调
     * @param imageView         显示图片控件
     */
    public void loadImage(String imageUrl, boolean skipMemoryCache, DiskCacheStrategy diskCacheStrategy,
                          ILoadResultObserver resultObserver, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage17: url=" + imageUrl);
        // skipMemoryCache(true) bypasses the memory cache for this request, while the given disk
        // strategy still applies.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(diskCacheStrategy);

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .listener(new CommonRequestListener(imageUrl, resultObserver))
                .into(imageView);
    }

    /**
     * 在非UI 线程中下载图片
     *
     * @param imageUrl 图片的地址 不能为空
     * @param callback 下载成功的回调
     */
    public void downloadImage(final String imageUrl, final IDownloadImageResultObserver callback) {
        // getCacheFile blocks, so the lookup is done in call() of the async task and its result is
        // handled in onResult.
        new AbstractRxAsyncTask<File>() {
            @Override
            protected File call() {
                return getCacheFile(imageUrl);
            }

            @Override
            protected void onResult(File resource) {
                // A null or missing file ends here with no failure notice to the callback; a null
                // callback is also allowed and only skips the notice.
                if (FileUtils.isFileExists(resource)) {
                    HLog.d(TAG, "onResourceReady: resource" + resource.getPath());
                    if (callback != null) {
                        // The file is passed on wrapped in a FileBitmapDecoderFactory, not as a
                        // decoded bitmap.
                        callback.onDownloadSuccess(new FileBitmapDecoderFactory(resource));
                    }
                }
            }
        }.execute();
    }

    /**
     * 加载图片不缓存不压缩原文件
     *
     * @param imagePath      图片链接
     * @param resultObserver 加载结果回调
     * @param imageview      显示图片控件
     */
    public void loadImageNoCacheCenterInside(String imagePath, ILoadResultObserver resultObserver, ImageView imageview) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage2: url=" + imagePath);
        //DiskCacheStrategy: .ALL使用DATA和RESOURCE缓存远程数据，仅使用RESOURCE来缓存本地数据。
        //DATA： 在图片下载完成后立即写入磁盘缓存，在资源解码前
        //RESOURCE ：数据被解码、检索大小和转换后，写入一个磁盘缓存在资源之后。
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .centerInside().dontAnimate()
                ;

        // With skipMemoryCache(true) and DiskCacheStrategy.NONE this request keeps nothing in
        // either cache, so each call fetches and decodes again.
        Glide.with(context)
                .asBitmap()
                .load(imagePath)
                .apply(options)
                .listener(new CommonRequestListener(imagePath, resultObserver))
                .into(imageview);
    }

    /**
     * 加载原图
     *
     * @param imagePath      图片链接
     * @param resultObserver 结果回调
     * @param imageview      加载的图片控件
     */
    public void loadImageCenterInside(String imagePath, ILoadResultObserver resultObserver, ImageView imageview) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = Utils.getContext();
        }
        HLog.d(TAG, context + " loadImage2: url=" + imagePath);
        //DiskCacheStrategy: .ALL使用DATA和RESOURCE缓存远程数据，仅使用RESOURCE来缓存本地数据。
        //DATA： 在图片下载完成后立即写入磁盘缓存，在资源解码前
        //RESOURCE ：数据被解码、检索大小和转换后，写入一个磁盘缓存在资源之后。
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .centerInside()
                .dontAnimate();

        // Same as the no-cache variant, but with DATA disk caching and the memory cache left on,
        // so repeat loads of the same path can come from cache; centerInside never scales up.
        Glide.with(context)
                .asBitmap()
                .load(imagePath)
                .apply(options)
                .listener(new CommonRequestListener(imagePath, resultObserver))
                .into(imageview);
    }

    /**
     * Callback for downloadImage; it fires only when the downloaded file exists.
     */
    public interface IDownloadImageResultObserver {
        /**
         * 图片下载完成的回调
         *
         * @param bitmapDecoderFactory bitmap 解码工厂
         */
        void onDownloadSuccess(BitmapDecoderFactory bitmapDecoderFactory);
    }

}
