/*
 * Counts down one minute on a text view. The view is disabled at construction and shows the
 * seconds left on each one-second tick. On finish it is re-enabled, marked finished and given the
 * supplied text or a default prompt. Nothing counts until start(), inherited from CountDownTimer,
 * is called.
 */
package cn.fenrarix.gthmta.ui.weight;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

public class CountDownTimerButton extends CountDownTimer {


    public TextView button;

    private boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public CountDownTimerButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    private String finishedText;

    public CountDownTimerButton(TextView button) {
        super(1000 * 60, 1000);
        this.button = button;
        button.setEnabled(false);
    }

    public CountDownTimerButton(Button button, String text) {
        super(1000 * 60, 1000);
        this.button = button;
        this.finishedText =text;
        button.setEnabled(false);
    }

    @Override
    public void onFinish() {

        button.setEnabled(true);
        finished = true;
        if (!TextUtils.isEmpty(finishedText)) {
            button.setText(finishedText);
        }else {
            button.setText("get verification code");
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms shows as "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }
}
