/*
 * Binds a list of VoicePermissionBean rows into RecyclerView items, each showing the name and an
 * open or closed label, and hands the tapped bean to the caller's OnItemClick. The adapter keeps
 * the caller's list reference, so changes to that list appear only after the caller notifies the
 * adapter. It never changes a bean itself.
 */
package com.xh.signtip.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.signtip.bean.VoicePermissionBean;

import java.util.List;

/**
 * 讲台发言权限列表：一行一个桌面，点击切换。
 */
public class VoicePermissionAdapter extends RecyclerView.Adapter<VoicePermissionAdapter.Holder> {

    public interface OnItemClick {
        void onClick(VoicePermissionBean bean);
    }

    private final Activity activity;
    private final List<VoicePermissionBean> list;
    private final OnItemClick onItemClick;

    public VoicePermissionAdapter(Activity activity, List<VoicePermissionBean> list, OnItemClick onItemClick) {
        this.activity = activity;
        // Kept by reference, not copied; a null list is allowed and counts as zero items.
        this.list = list;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_voice_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VoicePermissionBean bean = list.get(position);
        holder.name.setText(bean.getName());
        holder.state.setText(bean.isOpen() ? "已开启" : "未开启");
        // The listener is set again on every bind so a recycled view reports the bean now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(v -> onItemClick.onClick(bean));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_voice_name);
            state = itemView.findViewById(R.id.tv_voice_state);
        }
    }
}
