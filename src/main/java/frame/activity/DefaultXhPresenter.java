package frame.activity;

import com.xh.xhcore.common.base.XhBasePresenter;

/** The presenter of screens that need none of their own. */
public class DefaultXhPresenter extends XhBasePresenter {
}
