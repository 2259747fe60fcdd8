package com.xh.business_module.db;

import java.util.List;

/**
 * Material attached to a task (type 1-4; 2 has scratch paper; 4 is never opened or sent),
 * stored locally by MaterialInfoEntityDaoHelper.
 */
public class MaterialInfoEntity {
    private String taskId;
    private int type;
    private List<MaterialInfoDetailEntity> images;

    public MaterialInfoEntity() {
    }

    public MaterialInfoEntity(String taskId, int type, List<MaterialInfoDetailEntity> images) {
        this.taskId = taskId;
        this.type = type;
        this.images = images;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public List<MaterialInfoDetailEntity> getImages() {
        return images;
    }
}
