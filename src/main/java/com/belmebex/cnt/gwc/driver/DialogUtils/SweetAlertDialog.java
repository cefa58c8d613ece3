/*
 * Builds a small alert dialog with no title bar. Its round icon's colour and sign come from the
 * type passed to the constructor, and the title, message and two buttons come from the layout. The
 * setters write straight into the views and return the dialog, so calls can be chained in any
 * order around show(). A button click goes to the matching listener if one was set; otherwise the
 * dialog dismisses itself.
 */
package com.belmebex.cnt.gwc.driver.DialogUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belmebex.cnt.gwc.driver.R;

/**
 * A small alert dialog with a typed round icon, a title, a message and up to two buttons.
 * The views exist from construction on, so texts and listeners may be set before or after show().
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Type codes for the constructor; any other int, say 7, takes the default branch and looks
     * like NORMAL_TYPE.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    /**
     * Receives the dialog itself, so a handler can change its texts or dismiss it.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleText;
    private final TextView contentText;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // Window features must be requested before content is set; putting this after
        // setContentView makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog);
        titleText = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton = findViewById(R.id.confirm_button);
        // One listener serves both buttons; onClick tells them apart by identity.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The icon is a coloured circle with a sign drawn as text.
        int color;
        String sign;
        // For example WARNING_TYPE gives the warning colour with "!", while NORMAL_TYPE or an
        // unknown code gives the primary colour with "i".
        switch (alertType) {
            case ERROR_TYPE:
                color = R.color.sweet_error;
                sign = "✕";
                break;
            case SUCCESS_TYPE:
                color = R.color.sweet_success;
                sign = "✓";
                break;
            case WARNING_TYPE:
                color = R.color.sweet_warning;
                sign = "!";
                break;
            default:
                color = R.color.colorPrimary;
                sign = "i";
                break;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // color holds a resource id, so it is resolved to an ARGB value against the context before
        // it is painted.
        circle.setColor(ContextCompat.getColor(context, color));
        TextView icon = findViewById(R.id.icon);
        icon.setBackground(circle);
        icon.setText(sign);
        // Default yes/no labels; setConfirmText and setCancelText replace them later.
        confirmButton.setText(R.string.str_yes);
        cancelButton.setText(R.string.str_no);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        // Null or "" hides the title, so it leaves no empty gap; any other text shows it again.
        titleText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText.setText(text);
        contentText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /**
     * Only the cancel button can be hidden; the confirm button stays visible.
     */
    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // A button without a listener just closes the dialog.
        OnSweetClickListener listener = v == confirmButton ? confirmListener : cancelListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
