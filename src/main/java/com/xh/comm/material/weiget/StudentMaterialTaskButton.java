/*
 * Image button that shows drawable index 0 while unchecked and index 1 while checked. The
 * constructor and every state change call refresh, so the image always matches mChecked.
 */
package com.xh.comm.material.weiget;

import android.content.Context;
import android.widget.ImageView;

import com.xh.sync_module.R;

/**
 * Head-bar button that opens or closes a task's material; checked while the material is open.
 */
public class StudentMaterialTaskButton extends ImageView {
    /**
     * getMaterialImageResId returns this live array, so changes made through it show at the next
     * refresh.
     */
    private int[] mImageRes = new int[]{R.drawable.syn_material_normal, R.drawable.syn_material_checked};
    private boolean mChecked;
    private int mMaterialType;

    public StudentMaterialTaskButton(Context context) {
        super(context);
        refresh();
    }

    /**
     * Stores only the type; the image shown still depends on the checked state alone.
     */
    public void setMaterialTaskImage(int type, boolean isTeacher) {
        mMaterialType = type;
        refresh();
    }

    public int getMaterialType() {
        return mMaterialType;
    }

    public int[] getMaterialImageResId() {
        return mImageRes;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        refresh();
    }

    private void refresh() {
        setImageResource(mChecked ? mImageRes[1] : mImageRes[0]);
    }
}
