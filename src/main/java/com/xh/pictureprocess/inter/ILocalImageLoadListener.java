package com.xh.pictureprocess.inter;

import com.xh.pictureprocess.bean.ImageFolderInfo;

import java.util.List;

public interface ILocalImageLoadListener {
    /** The picture folders, "全部图片" included; null when the device has no pictures. */
    void loadComplete(List<ImageFolderInfo> folders);
}
