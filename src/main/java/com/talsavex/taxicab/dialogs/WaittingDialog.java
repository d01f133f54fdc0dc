/*
 * A waiting dialog with a FlashRing progress ring that counts seconds from show and closes itself
 * once the ring's total time is reached. show starts a Timer that ticks once a second, and dismiss
 * stops it, resets the ring and reports onDismiss. Callbacks receive a refresh on each tick, the
 * cancel tap and every dismissal.
 */
package com.talsavex.taxicab.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.widget.FlashRing;

import java.util.Timer;
import java.util.TimerTask;

public class WaittingDialog extends Dialog {

    private FlashRing flashRing;
    private int time = 0;
    private Timer timer;
    private TimerTask task;
    private TextView tv_cacel;

    private Callbacks dismiss;

    public WaittingDialog(Context context, int theme, Callbacks dismiss) {
        super(context, theme);
        setContentView(R.layout.waitting_dialog);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        this.dismiss = dismiss;
        flashRing = (FlashRing) findViewById(R.id.flashRing);
        tv_cacel = (TextView) findViewById(R.id.tv_cacel);
        setListener();
    }

    private void setListener() {
        tv_cacel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a callback, the cancel tap only reports onCancel and leaves closing to it.
                if (dismiss != null) {
                    dismiss.onCancel();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setDismiss(Callbacks dismiss) {
        this.dismiss = dismiss;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void show() {
        super.show();
        // Each show restarts the count from zero on a new Timer.
        time = 0;
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread, so the ring is redrawn with postInvalidate rather than
                // invalidate.
                time++;
                if (time < flashRing.getTotaltime()) {
                    flashRing.setCurrentTime(time);
                    flashRing.postInvalidate();
                    if (dismiss != null) {
                        dismiss.onRefresh();
                    }
                }
                // Example: with a total of 30, ticks 1 to 29 move the ring and call onRefresh, and
                // tick 30, about 30 seconds after show, closes the dialog.
                if (time == flashRing.getTotaltime()) {
                    dismiss();
                }
            }
        };

        // The first tick comes one second after show, then one every second.
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void dismiss() {
        flashRing.setCurrentTime(0);
        // Cancelling both timer and task stops further ticks; nulling them means a second dismiss
        // skips this step.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // onDismiss fires on every close, whether from the timeout or a call from code.
        if (dismiss != null) {
            dismiss.onDismiss();
        }
        super.dismiss();
    }

    public interface Callbacks {
        void onDismiss();

        void onRefresh();

        void onCancel();
    }
}
