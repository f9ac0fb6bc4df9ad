package com.taltator.airisdk.core.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

/**
 * Counts down on the "get code" button. The button cannot be clicked until the time is up; then
 * it gets its first text back in the ready colour.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;
    private final CharSequence text;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText("重新获取(" + (millisUntilFinished + 999) / 1000 + "s)");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setTextColor(ResourceUtils.getColor(textView.getContext(), R.color.c_cc000000));
        textView.setClickable(true);
    }
}
