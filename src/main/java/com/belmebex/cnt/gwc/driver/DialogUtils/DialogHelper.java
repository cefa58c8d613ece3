/*
 * Static factories that build, show and return dialogs: four SweetAlertDialog variants and one
 * Android ProgressDialog. The four alert methods differ only in the dialog type constant and, in
 * one overload, where the title comes from. Each alert gets localized yes and no button labels,
 * cancels on a touch outside it, and shows its cancel button only when cancleShow is true. Every
 * call creates a new dialog and hands it back to the caller to keep, attach handlers to or
 * dismiss.
 */
package com.belmebex.cnt.gwc.driver.DialogUtils;

import android.app.ProgressDialog;
import android.content.Context;

import com.belmebex.cnt.gwc.driver.R;

/**
 * Has no fields, so calls are independent and nothing here tracks or closes the dialogs it
 * creates.
 */
public class DialogHelper {
    /**
     * 弹出警告
     *
     * @param context
     * @param msg     信息
     * @return
     */
    public static SweetAlertDialog showWarningDialog(Context context, String msg, boolean cancleShow) {
        // WARNING_TYPE picks the warning styling; the success, error and normal methods repeat
        // this body with only this constant changed.
        final SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        // Lets a touch outside the dialog cancel it, whether or not the cancel button is visible.
        sDialog.setCanceledOnTouchOutside(true);
        // show() is the last call in the chain, so the dialog appears only after its title, text
        // and both button labels are set; with cancleShow false the cancel label is still set but
        // its button stays hidden.
        sDialog.setTitleText(context.getString(R.string.str_tip))
                .setContentText(msg)
                .setCancelText(context.getString(R.string.str_no))
                .setConfirmText(context.getString(R.string.str_yes))
                .showCancelButton(cancleShow)
                .show();
        return sDialog;
    }

    /**
     * 弹出警告
     *
     * @param context
     * @param msg     信息
     * @return
     */
    public static SweetAlertDialog showWarningDialog(Context context, String title, String msg, boolean cancleShow) {
        final SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sDialog.setCanceledOnTouchOutside(true);
        // Uses the caller's title as given instead of R.string.str_tip; otherwise identical to the
        // three-argument overload.
        sDialog.setTitleText(title)
                .setContentText(msg)
                .setCancelText(context.getString(R.string.str_no))
                .setConfirmText(context.getString(R.string.str_yes))
                .showCancelButton(cancleShow)
                .show();
        return sDialog;
    }

    /**
     * 弹出成功
     *
     * @param context
     * @param msg     信息
     * @return
     */
    public static SweetAlertDialog showSuccessDialog(Context context, String msg, boolean cancleShow) {
        final SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setTitleText(context.getString(R.string.str_tip))
                .setContentText(msg)
                .setCancelText(context.getString(R.string.str_no))
                .setConfirmText(context.getString(R.string.str_yes))
                .showCancelButton(cancleShow)
                .show();
        return sDialog;
    }

    /**
     * 弹出错误
     *
     * @param context
     * @param msg     信息
     * @return
     */
    public static SweetAlertDialog showErrorDialog(Context context, String msg, boolean cancleShow) {
        final SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setTitleText(context.getString(R.string.str_tip))
                .setContentText(msg)
                .setCancelText(context.getString(R.string.str_no))
                .setConfirmText(context.getString(R.string.str_yes))
                .showCancelButton(cancleShow)
                .show();
        return sDialog;
    }

    /**
     * 弹出普通通知
     *
     * @param context
     * @param msg     信息
     * @return
     */
    public static SweetAlertDialog showNormalDialog(Context context, String msg, boolean cancleShow) {
        final SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setTitleText(context.getString(R.string.str_tip))
                .setContentText(msg)
                .setCancelText(context.getString(R.string.str_no))
                .setConfirmText(context.getString(R.string.str_yes))
                .showCancelButton(cancleShow)
                .show();
        return sDialog;
    }

    /**
     * 弹出进度等待
     *
     * @param context
     * @param msg        信息
     * @param cancelable 是否可取消
     * @return
     */
    public static ProgressDialog showLoadingProgressDialog(Context context, String msg, boolean cancelable) {
        // Unlike the alerts, no outside-touch cancelling is set here; cancelable alone decides
        // whether the user can cancel the spinner, and with false it stays up until the caller
        // dismisses the returned dialog.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setMessage(msg);
        dialog.show();
        return dialog;
    }

}
