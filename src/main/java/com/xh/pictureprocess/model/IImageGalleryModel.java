/*
 * Contract for loading the device's pictures grouped by folder and handing them to a listener.
 */
package com.xh.pictureprocess.model;

import com.xh.pictureprocess.inter.ILocalImageLoadListener;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;

public interface IImageGalleryModel {
    void loadAllImage(ImageGalleryActivity activity, ILocalImageLoadListener listener);
}
