package frame.activity;

import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.base.IBaseView;

/**
 * 不需要自己 presenter 的页面基类: 一个 BaseActivity, presenter 为空的 DefaultXhPresenter。
 */
public abstract class FrameActivity extends BaseActivity<IBaseView, DefaultXhPresenter> implements IBaseView {

    @Override
    public DefaultXhPresenter initPresenter() {
        return new DefaultXhPresenter();
    }
}
