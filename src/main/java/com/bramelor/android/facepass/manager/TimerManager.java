/*
 * Wraps a java.util.Timer to run a callback once after a delay, or repeatedly at a fixed rate, and
 * always delivers it on the hosting fragment's activity UI thread. Each scheduling call cancels
 * the previous timer first, so one manager runs at most one task at a time.
 */
package com.bramelor.android.facepass.manager;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
    private Timer mTimer;

    /**
     * 一次性定時計時
     *
     * @param delay milliseconds
     */
    public TimerManager countdownTask(final Fragment fragment, long delay, final TimerCallback callback) {
        cancel();
        // A cancelled Timer cannot schedule again, so every task gets a fresh one.
        mTimer = new Timer();

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                doCallback(fragment, callback);
            }
        }, delay);

        return this;
    }

    /**
     * 一次性定時計時
     *
     * @param delay milliseconds
     */
    public TimerManager countdownTask(final Fragment fragment, int delay, TimerCallback callback) {
        return countdownTask(fragment, (long)delay, callback);
    }

    /**
     * 循環計時
     *
     * @param period millisecond
     */
    public TimerManager circulatoryTask(final Fragment fragment, long period, TimerCallback callback) {
        cancel();
        mTimer = new Timer();

        // The first run is immediate (delay 0), then one run every period milliseconds.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                doCallback(fragment, callback);
            }
        }, 0, period);

        return this;
    }

    /**
     * Runs on the timer's background thread. The callback is dropped if it is null, or if the
     * fragment is null or has no activity at that moment, for example after it was detached.
     */
    private void doCallback(Fragment fragment, TimerCallback callback) {
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (callback == null || activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.doTask();
            }
        });
    }

    /**
     * Does nothing when no task was ever scheduled. After cancelling, the manager can be reused by
     * scheduling again.
     */
    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public interface TimerCallback {
        void doTask();
    }
}
