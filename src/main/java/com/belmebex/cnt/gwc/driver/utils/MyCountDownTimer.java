package com.belmebex.cnt.gwc.driver.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a get-code button: disabled while ticking, showing the seconds left, then its
 * own text again.
 */
public class MyCountDownTimer extends CountDownTimer {

    private final Button button;
    private final CharSequence text;

    public MyCountDownTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
