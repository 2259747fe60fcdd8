/*
 * Loads local photos from the media store through a CursorLoader managed by LoaderManager and
 * groups them by parent folder for the gallery. The query keeps JPEG and PNG images between 5 KiB
 * and 5 MiB, newest first. handlerAllImage turns the cursor into one ImageFolderInfo per folder
 * name, plus an entry covering all images. That list is sorted by image count and passed to the
 * listener; null is passed when nothing was found.
 */
package com.xh.pictureprocess.model.impl;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.pictureprocess.bean.ImageFolderInfo;
import com.xh.pictureprocess.inter.ILocalImageLoadListener;
import com.xh.pictureprocess.model.IImageGalleryModel;
import com.xh.pictureprocess.presenter.impl.ImageGalleryPresenter;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图库
 */
public class ImageGalleryModel implements IImageGalleryModel {
    private final String TAG = "ImageGalleryModel";
    private ImageGalleryPresenter mPresenter;
    private static final String[] IMAGE = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
    /**
     * Exclusive size bounds in bytes: 5120 and 5242880.
     */
    private final long min = 5 * 1024;// 5k
    private final long max = 5 * 1024 * 1024;// 5m

    public ImageGalleryModel(ImageGalleryPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadAllImage(final ImageGalleryActivity activity, final ILocalImageLoadListener iLocalImageLoadListener) {
        // Calling initLoader with id 0 reuses an existing loader of that id for this activity
        // instead of starting a new query.
        activity.getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // The path clause keeps any image whose path contains the camera path. Any other
                // image is dropped when its path contains the FilePathUtil.getXueHaiPath() path.
                String select = " _size > ?" + " and " + " _size < ?" + " and " + "(" + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + " = ?" + ")" + " and " +
                        "(" + MediaStore.Images.Media.DATA + " like " + "?" + " or " + MediaStore.Images.Media.DATA + " not like " + "?" + ")";
                String[] selectArgs = {min + "", max + "", "image/jpeg", "image/png", "%" + FilePathUtil.getFullCameraPath() + "%", "%" + FilePathUtil.getXueHaiPath() + "%"};
                // IMAGE[2] is DATE_MODIFIED, so rows come newest first and each folder's first
                // image is its newest.
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE, select, selectArgs, IMAGE[2] + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                handlerAllImage(data, iLocalImageLoadListener);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                XHLog.d(TAG, "图片查找  onLoaderReset ");
            }
        });
    }

    /**
     * @param cursor 解析全部图片
     */
    private void handlerAllImage(Cursor cursor, ILocalImageLoadListener iLocalImageLoadListener) {
        List<ImageFolderInfo> imageFolderInfoList = new ArrayList<>();//图片文件夹列表
        ImageFolderInfo allFolder = new ImageFolderInfo();//全部
        List<String> allImageList = new ArrayList<>();//全部图片
        // A null cursor and an empty cursor both report null, not an empty list.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();//确保游标在第一个
                do {
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE[0]));
                    ImageFolderInfo folderInfo = getImageFolderInfo(imagePath, imageFolderInfoList);
                    folderInfo.getLocalImageList().add(imagePath);
                    folderInfo.setImageCount(folderInfo.getImageCount() + 1);//文件内照片数++

                    allImageList.add(imagePath);
                    allFolder.setImageCount(allFolder.getImageCount() + 1);//全部照片数++

                } while (cursor.moveToNext());

                // The all-images entry is appended last, before sorting.
                allFolder.setFirstImagePath((allImageList.isEmpty() ? "" : allImageList.get(0)));
                allFolder.setFolderName("全部图片");
                allFolder.setLocalImageList(allImageList);
                imageFolderInfoList.add(allFolder);
                sortFolder(imageFolderInfoList);
                iLocalImageLoadListener.loadComplete(imageFolderInfoList);//加载结束
            } else {
                iLocalImageLoadListener.loadComplete(null);
                Log.e(TAG, "cursor date count is zero");
            }
        } else {
            iLocalImageLoadListener.loadComplete(null);
            Log.e(TAG, "cursor date count is zero");
        }
    }

    private void sortFolder(List<ImageFolderInfo> imageFolderInfoList) {
        // Sorts by image count, largest first. Collections.sort is stable, so entries with equal
        // counts keep their order. Folders of 3 and 2 images give all(5), 3, 2. A single folder of
        // 4 stays folder(4), all(4), because the all entry was added last. Entries with a null
        // image list compare as equal.
        Collections.sort(imageFolderInfoList, (t1, t2) -> {
            if (t1.getLocalImageList() != null && t2.getLocalImageList() != null) {
                int t1s = t1.getImageCount();
                int t2s = t2.getImageCount();
                return Integer.compare(t2s, t1s);
            } else {
                return 0;
            }
        });
    }

    /**
     * Matches entries by directory name only. As a result, /a/Camera and /b/Camera share one
     * entry, whose path and first image come from the first image seen. A new entry starts with
     * the current image.
     */
    private ImageFolderInfo getImageFolderInfo(String imagePath, List<ImageFolderInfo> imageFolderInfoList) {
        File parentFile = new File(imagePath).getParentFile();
        int folderSize = imageFolderInfoList.size();
        for (int i = 0; i < folderSize; i++) {
            ImageFolderInfo item = imageFolderInfoList.get(i);
            if (item.getFolderName().equals(parentFile.getName())) {
                return item;
            }
        }

        ImageFolderInfo itemFolder = new ImageFolderInfo();
        itemFolder.setFolderName(parentFile.getName());
        itemFolder.setFolderPath(parentFile.getAbsolutePath());
        itemFolder.setFirstImagePath(imagePath);
        imageFolderInfoList.add(itemFolder);
        return itemFolder;
    }
}
