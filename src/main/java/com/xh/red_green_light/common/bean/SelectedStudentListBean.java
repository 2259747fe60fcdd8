package com.xh.red_green_light.common.bean;

import java.util.ArrayList;

/** The students' rows as the simple app receives them. */
public class SelectedStudentListBean {
    private ArrayList<RedGreenLightDetailBean> data = new ArrayList<>();

    public ArrayList<RedGreenLightDetailBean> getData() {
        return data;
    }
}
