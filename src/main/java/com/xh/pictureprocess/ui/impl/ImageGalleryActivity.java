/*
 * Builds a title and a list in code, asks the presenter for the folders when it is created, and
 * uses one adapter in two modes: folder rows, then the picture paths of a tapped folder.
 * mShowingImages records which mode the list is in. mFolders keeps the folders in the same order
 * as the adapter rows, so a tapped row position finds its folder.
 */
package com.xh.pictureprocess.ui.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.pictureprocess.bean.ImageFolderInfo;
import com.xh.pictureprocess.presenter.impl.ImageGalleryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures by folder ("全部图片" first, then by picture count): pick a folder to see
 * its pictures.
 */
public class ImageGalleryActivity extends Activity {
    private TextView mTitle;
    private ListView mList;
    private final List<ImageFolderInfo> mFolders = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ImageGalleryPresenter mPresenter;
    /**
     * True while the rows are picture paths. Taps are then ignored, and only another showFolders
     * call brings the folder list back.
     */
    private boolean mShowingImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        mTitle.setText("图片加载中…");
        mList = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener((parent, view, position, id) -> {
            // Positions map into mFolders only in folder mode, where the rows and mFolders line
            // up.
            if (!mShowingImages) {
                showImages(mFolders.get(position));
            }
        });
        root.addView(mTitle);
        // A height of 0 with weight 1 lets the list take all the height left under the title.
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mPresenter = new ImageGalleryPresenter(this);
        mPresenter.loadImages();
    }

    public void showFolders(List<ImageFolderInfo> folders) {
        mShowingImages = false;
        mFolders.clear();
        mAdapter.clear();
        // Null means the device has no pictures; both lists stay empty.
        if (folders == null) {
            mTitle.setText("没有图片");
            return;
        }
        mFolders.addAll(folders);
        for (ImageFolderInfo f : folders) {
            // Each row reads as the name with its count, for example "Camera（25）".
            mAdapter.add(f.getFolderName() + "（" + f.getImageCount() + "）");
        }
        mTitle.setText("选择相册");
    }

    private void showImages(ImageFolderInfo folder) {
        mShowingImages = true;
        mTitle.setText(folder.getFolderName());
        mAdapter.clear();
        for (String path : folder.getLocalImageList()) {
            mAdapter.add(path);
        }
    }

    /**
     * Returns the live list the screen uses, not a copy.
     */
    public List<ImageFolderInfo> getFolders() {
        return mFolders;
    }
}
