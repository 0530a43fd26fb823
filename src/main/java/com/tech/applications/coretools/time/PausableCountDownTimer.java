package com.tech.applications.coretools.time;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A CountDownTimer on the main thread that can be paused and started again with the time it had
 * left. start() on a running or finished timer does nothing, so it never runs twice at once or
 * finishes twice.
 */
public abstract class PausableCountDownTimer {

    final long _countDownInterval;
    long _millisLeft;
    long _stopTime;
    boolean _running = false;
    boolean _finished = false;

    final Handler _handler = new Handler(Looper.getMainLooper());
    final Runnable _tick = new Runnable() {
        @Override
        public void run() {
            // The time left is taken from the fixed deadline on every tick, so late ticks don't
            // push the end back.
            _millisLeft = _stopTime - SystemClock.elapsedRealtime();
            if (_millisLeft <= 0) {
                _running = false;
                _finished = true;
                onFinish();
            }
            else {
                onTick(_millisLeft);
                // The last delay shrinks to what is left. With 2500 ms left and a 1000 ms
                // interval, ticks come at 1000 and 2000, and the finish comes at 2500.
                _handler.postDelayed(this, Math.min(_millisLeft, _countDownInterval));
            }
        }
    };

    public PausableCountDownTimer(long millisInFuture, long countDownInterval) {
        _millisLeft = millisInFuture;
        _countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);
    public abstract void onFinish();

    public void start() {
        if (_running || _finished) {
            return;
        }
        _running = true;
        // The deadline comes from the time left, so a resumed timer runs only what remained.
        _stopTime = SystemClock.elapsedRealtime() + _millisLeft;
        _handler.postDelayed(_tick, Math.min(_millisLeft, _countDownInterval));
    }
    public void pause() {
        if (!_running) {
            return;
        }
        _handler.removeCallbacks(_tick);
        // This can be zero or less if paused after the deadline. The next start() then finishes on
        // its first tick.
        _millisLeft = _stopTime - SystemClock.elapsedRealtime();
        _running = false;
    }
}
