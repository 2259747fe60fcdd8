package com.xh.smartclassstu.homepage.ui.impl;

/** A host of the calendar page that shows the month text. */
public interface ICalendarDateListener {
    void onDateChange(String showMsg);
}
