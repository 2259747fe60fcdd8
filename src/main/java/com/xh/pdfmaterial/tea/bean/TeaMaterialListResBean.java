/*
 * The reply that lists a classroom's prepared materials, filled only by deserialization since
 * there are no setters. data is null when the reply carries no list. In each Material, any field
 * missing from the reply stays null, or 0 for type.
 */
package com.xh.pdfmaterial.tea.bean;

import java.util.List;

/**
 * The reading materials prepared for a classroom: {code, msg, data:[{materialId, name, type, resourceId, images}]}.
 */
public class TeaMaterialListResBean {
    private int code;
    private String msg;
    private List<Material> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Material> getData() {
        return data;
    }

    public static class Material {
        private String materialId;
        private String name;
        private int type;
        private String resourceId;
        private List<String> images;

        public String getMaterialId() {
            return materialId;
        }

        public String getName() {
            return name;
        }

        /** TeaPdfMaterialManager.TYPE_PDF or TYPE_IMAGE. */
        public int getType() {
            return type;
        }

        public String getResourceId() {
            return resourceId;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
