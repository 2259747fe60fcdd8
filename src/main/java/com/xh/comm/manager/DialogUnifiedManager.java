/*
 * Eager singleton that shows the reload prompt through CommonDialogHelper and routes its two
 * buttons to the caller's observer.
 */
package com.xh.comm.manager;

import com.xh.common.dialog.CommonDialogHelper;

/**
 * The common "reload data" dialog.
 */
public class DialogUnifiedManager {
    public interface ReLoadDataDialogClickObserver {
        void onConfirmClick();

        void onCancelClick();
    }

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final DialogUnifiedManager INSTANCE = new DialogUnifiedManager();

    public static DialogUnifiedManager getInstance() {
        return INSTANCE;
    }

    /**
     * The first button, 取消, calls onCancelClick and the second, 重新加载, calls onConfirmClick;
     * observer is used without a null check, so callers must pass one.
     */
    public void showReLoadDataDialog(ReLoadDataDialogClickObserver observer) {
        CommonDialogHelper.getInstance().setTitle("").setMsgContent("数据加载失败，是否重新加载？")
                .setFirstButtonText("取消").setSecButtonText("重新加载")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        observer.onCancelClick();
                    }

                    @Override
                    public void secButtonClick() {
                        observer.onConfirmClick();
                    }
                }).show();
    }
}
