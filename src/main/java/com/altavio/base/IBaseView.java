package com.altavio.base;

/**
 * What presenters call on any of their views.
 */
public interface IBaseView {

    void showErrorUIShow(String message);

    void showToast(String message);

    void showLoadingDialog();

    void dismissDialog();

    /** The activity the view lives in, e.g. to build dialogs. */
    BaseActivity getBaseActivity();
}
