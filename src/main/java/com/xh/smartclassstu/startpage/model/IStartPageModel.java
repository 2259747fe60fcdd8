package com.xh.smartclassstu.startpage.model;

/** The start page's requests. */
public interface IStartPageModel {
    void startUp();

    void setCurrentRole(boolean isSuperRole);
}
