/*
 * Lists what a screen exposes for a progress indicator, snackbars and toasts, each message given
 * by resource id or text.
 */
package ru.telribex.driver.screen.base.fragments;

public interface IBaseView {
    void showProgressDialog(boolean active);

    void showSnackbar(int resId);

    void showSnackbar(String message);

    void showToast(int resId);

    void showToast(String message);
}
