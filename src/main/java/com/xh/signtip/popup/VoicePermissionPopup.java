/*
 * Shows a popup that lists voice permission entries and lets each entry's open state be toggled.
 * The constructor inflates the layout, sizes the window from the entry count, and attaches a
 * RecyclerView adapter whose callback is changeSingleAgentInfo. That method asks
 * ClassRoomPermissionManager to apply the opposite state and does not touch the entry until the
 * result arrives. On success it flips the entry, refreshes the list, passes the whole list to the
 * change listener and sends a socket update. On failure it only refreshes the list.
 */
package com.xh.signtip.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.business_module.autority.AbstractCheckListener;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.bean.VoicePermissionBean;

import java.util.List;

/*   讲台发言popUp*/
public class VoicePermissionPopup extends PopupWindow {

    private static final String TAG = "VoicePermissionPopup";
    public static final int MAX_SHOW_ITEM = 7;
    /**
     * Optional receiver of the full list after each successful toggle; it stays null until
     * setOnItemChangedListener is called.
     */
    private OnItemChangedListener mOnItemChangedListener;
    private List<VoicePermissionBean> mVoicePermissionBeanList;
    private VoicePermissionAdapter mVoicePermissionAdapter;
    /**
     * Sizes in pixels, fixed in the constructor; later changes to the list do not resize the
     * window.
     */
    private int popWidth, popHeight, itemHeight;

    public interface OnItemChangedListener {
        void onItemChanged(List<VoicePermissionBean> mVoicePermissionBeanList);
    }

    private View contentView;

    //view
    private View viewBg;
    private RecyclerView rvMain;

    public VoicePermissionPopup(BaseActivity activity, List<VoicePermissionBean> voicePermissionBeanList) {
        //窗口布局
        contentView = LayoutInflater.from(activity).inflate(R.layout.voice_permission_popup_layout, null);
        this.mVoicePermissionBeanList = voicePermissionBeanList;
        this.setContentView(contentView);
        itemHeight = Utils.getDimension(R.dimen.dp_52);
        popWidth = Utils.getDimension(R.dimen.dp_300);
        // Shows at most seven rows plus a fixed extra of dp_100, and a null list counts as zero
        // rows. For example, ten entries give itemHeight times 7 plus dp_100.
        popHeight = itemHeight * Math.min(mVoicePermissionBeanList == null ? 0 : mVoicePermissionBeanList.size(), MAX_SHOW_ITEM) + Utils.getDimension(R.dimen.dp_100);
        this.setWidth(popWidth);
        this.setHeight(popHeight);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        findView();
        initView(activity);
        initListener();
    }

    public void show(View view, LinearLayout linearLayout) {
        // The x offset moves the popup left by popWidth minus the width of view. For example, with
        // a 400px view and a 300px popup, the offset is 100.
        showAsDropDown(linearLayout, view.getWidth() - popWidth, 0);
    }

    private void findView() {
        viewBg = contentView.findViewById(R.id.view_bg);
        rvMain = contentView.findViewById(R.id.rv_main);
    }

    private void initView(Activity activity) {
        mVoicePermissionAdapter = new VoicePermissionAdapter(activity, mVoicePermissionBeanList, this::changeSingleAgentInfo);
        rvMain.setLayoutManager(new LinearLayoutManager(activity));
        rvMain.setAdapter(mVoicePermissionAdapter);
    }

    private void changeSingleAgentInfo(final VoicePermissionBean voicePermissionBean) {
        // Requests the negated current state while the bean keeps its old value, so a failed
        // request leaves the data unchanged.
        ClassRoomPermissionManager.getInstance().updateAgentInfo(!voicePermissionBean.isOpen(), voicePermissionBean.getDesktopId(), new AbstractCheckListener() {
            @Override
            public void onCheckSuccess() {
                // Flip the bean only after success, so the socket message below carries the new
                // state.
                voicePermissionBean.setOpen(!voicePermissionBean.isOpen());
                if (mVoicePermissionAdapter != null) {
                    mVoicePermissionAdapter.notifyDataSetChanged();
                }
                if (mOnItemChangedListener != null) {
                    mOnItemChangedListener.onItemChanged(mVoicePermissionBeanList);
                }
                SignTeaVoiceManager.getInstance().sendPermissionSocket(voicePermissionBean.getDesktopId(), voicePermissionBean.isOpen());
            }

            @Override
            public void onCheckFail() {
                // Redraws the rows from the unchanged beans.
                if (mVoicePermissionAdapter != null) {
                    mVoicePermissionAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void clearAll() {

    }

    @Override
    public void dismiss() {
        // Also clears the check listeners held by the manager once the window is closed.
        super.dismiss();
        //清除监听
        ClassRoomPermissionManager.getInstance().clearCheckListener();
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        mOnItemChangedListener = onItemChangedListener;
    }

    private void initListener() {

    }
}
