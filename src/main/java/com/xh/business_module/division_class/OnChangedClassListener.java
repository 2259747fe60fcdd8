/*
 * Single-method callback that is handed one class entry.
 */
package com.xh.business_module.division_class;

import com.xh.commbean.ClassRoomShowBean;

public interface OnChangedClassListener {
    void onChangedClass(ClassRoomShowBean classRoomShowBean);
}
