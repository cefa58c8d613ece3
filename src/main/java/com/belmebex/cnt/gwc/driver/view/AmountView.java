/*
 * Keeps a decimal amount in an EditText that the minus and plus buttons change by one, never going
 * below zero. Every text change, whether typed or set by the buttons, is reported to the listener
 * as a double.
 */
package com.belmebex.cnt.gwc.driver.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belmebex.cnt.gwc.driver.R;

import java.math.BigDecimal;

/**
 * An amount field with "-" and "+" buttons; every change is reported to the listener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, double amount);
    }

    private final EditText etAmount;
    private OnAmountChangeListener listener;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflated into this layout itself, so the button and field ids below are found among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = findViewById(R.id.amount_edit);
        findViewById(R.id.amount_minus).setOnClickListener(this);
        findViewById(R.id.amount_plus).setOnClickListener(this);
        etAmount.addTextChangedListener(this);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    // Blank or unreadable text counts as 0.
    private BigDecimal amount() {
        try {
            return new BigDecimal(etAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    @Override
    public void onClick(View v) {
        // The arithmetic is done in BigDecimal so decimals keep their exact digits, e.g. "2.5"
        // plus gives 3.5, and "0.4" minus gives -0.6, which is clamped to 0.
        BigDecimal value = v.getId() == R.id.amount_plus ? amount().add(BigDecimal.ONE) : amount().subtract(BigDecimal.ONE);
        if (value.signum() < 0) {
            value = BigDecimal.ZERO;
        }
        // Setting the text reports the change through afterTextChanged.
        etAmount.setText(value.stripTrailingZeros().toPlainString());
        // The text set above is plain, e.g. 9 plus 1 strips to 1E+1 but prints as "10"; the cursor
        // then moves after it.
        etAmount.setSelection(etAmount.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called for every edit, so the listener hears both typed text and button steps; nothing
        // is reported until setOnAmountChangeListener has been called.
        if (listener != null) {
            listener.onAmountChange(this, amount().doubleValue());
        }
    }
}
