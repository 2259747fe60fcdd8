/*
 * Plain holder for one picture folder, filled by the gallery model and read by the gallery screen,
 * which shows the name with imageCount and lists the paths when the folder is tapped.
 */
package com.xh.pictureprocess.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of device pictures: its name and path, its newest picture and all its pictures.
 */
public class ImageFolderInfo {
    private String folderName;
    private String folderPath;
    private String firstImagePath;
    /**
     * This count is kept apart from the size of localImageList. The screen shows this value, so
     * whoever fills the object must keep the two in step.
     */
    private int imageCount;
    /**
     * Starts as an empty list, so the getter is non-null unless a caller passes null to the
     * setter. ImageGalleryActivity loops over it without a null check.
     */
    private List<String> localImageList = new ArrayList<>();

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public List<String> getLocalImageList() {
        return localImageList;
    }

    public void setLocalImageList(List<String> localImageList) {
        this.localImageList = localImageList;
    }
}
