// Stand-in for BaseRecyclerViewAdapterHelper 2.x (JitPack only, not on Maven Central): MultiItemEntity, the members the app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
