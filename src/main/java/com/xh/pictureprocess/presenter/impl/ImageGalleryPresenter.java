/*
 * Connects the gallery screen to ImageGalleryModel: loadImages asks the model for all folders and
 * passes the result to the screen.
 */
package com.xh.pictureprocess.presenter.impl;

import com.xh.pictureprocess.bean.ImageFolderInfo;
import com.xh.pictureprocess.model.IImageGalleryModel;
import com.xh.pictureprocess.model.impl.ImageGalleryModel;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;

import java.util.List;

/**
 * Loads the device's picture folders for the gallery screen.
 */
public class ImageGalleryPresenter {
    private final ImageGalleryActivity mView;
    private final IImageGalleryModel mModel;

    public ImageGalleryPresenter(ImageGalleryActivity view) {
        mView = view;
        mModel = new ImageGalleryModel(this);
    }

    public void loadImages() {
        mModel.loadAllImage(mView, this::onLoaded);
    }

    /**
     * The result is dropped once the activity is finishing, so a load that ends after the screen
     * closes never touches its views.
     */
    private void onLoaded(List<ImageFolderInfo> folders) {
        if (!mView.isFinishing()) {
            mView.showFolders(folders);
        }
    }
}
