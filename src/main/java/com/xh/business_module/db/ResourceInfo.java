package com.xh.business_module.db;

/**
 * A downloaded classroom resource: where its file was saved, its kind (6 and 8 are PDF
 * documents) and, for packed resources, the path of the document inside the unpacked folder.
 */
public class ResourceInfo {
    private String resourceId;
    private String name;
    private int type;
    private String downloadFilePath;
    private String localPath;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
