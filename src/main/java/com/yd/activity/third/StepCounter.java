/*
 * Tracks today's step total by combining a figure from the server with deltas from the device's
 * step-counter sensor. register stores a single listener and subscribes to TYPE_STEP_COUNTER,
 * whose reading is the cumulative count since boot. Every reading is reported to the server. A
 * successful report made while the total is still unknown fetches the server's value as the
 * baseline, and later readings add the difference from the last stored raw count. That raw count
 * and its wall-clock time are kept in HDDataStorage.
 */
package com.yd.activity.third;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpDataStorage;
import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.StepPoJo;
import com.yd.activity.util.TimeUtil;
import com.yd.activity.util.log.LogUtil;

public class StepCounter implements SensorEventListener {
    private SensorManager mSensorManager;
    /**
     * -1 means today's total is unknown. Deltas are applied only once it is above -1, and
     * unregister resets it so the next registration fetches it again.
     */
    private long mTodayStepCount = -1;
    /**
     * Only one listener is kept; a later register replaces the earlier one.
     */
    private OnTodayStepChangeListener mOnTodayStepChangeListener;

    private StepCounter() {

    }

    public void init(Context context) {
        if (context == null) {
            LogUtil.printE(StepCounter.class.getName() + ": Context is null");
            return;
        }
        // If there is no sensor service, the method logs and returns, and no sensor events arrive.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            LogUtil.printE(StepCounter.class.getName() + ": SensorManager is null");
            return;
        }
        Sensor stepCounterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        mSensorManager.registerListener(this, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void callbackListener() {
        if (mOnTodayStepChangeListener != null) {
            // The total is cast to int to fit the listener interface.
            mOnTodayStepChangeListener.onChange((int)mTodayStepCount);
        }
    }

    private void doGetTodayStepCount() {
        HDHttpDataStorage.getInstance().requestGetUserStep(new HDHttpDataStorage.OnHttpDataListener<StepPoJo>() {
            @Override
            public void result(StepPoJo pojo) {
                // A null result or an error leaves the total at -1, so the next successful report
                // triggers another fetch.
                if (pojo != null) {
                    mTodayStepCount = pojo.step;
                    callbackListener();
                }

            }

            @Override
            public void error(Exception exception) {

            }
        });
    }

    private void doPostSystemStepCount(long systemStepCount, long timestamp) {
        HDHttpDataStorage.getInstance().requestReportUserStep(systemStepCount, timestamp, new HDHttpDataStorage.OnHttpDataListener<BasePoJo>() {
            @Override
            public void result(BasePoJo pojo) {
                // Each successful report made while the total is still unknown triggers a fetch;
                // once a value has arrived, reports only upload.
                if (mTodayStepCount <= -1) {
                    doGetTodayStepCount();
                }
            }

            @Override
            public void error(Exception exception) {

            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // values[0] is the float count since the last boot, truncated to long; the timestamp
            // sent is in seconds since boot.
            long systemStepCount = (long) event.values[0];
            doPostSystemStepCount(systemStepCount, SystemClock.elapsedRealtime() / 1000);
            if (mTodayStepCount > -1) {
                long lastTimestamp = HDDataStorage.getInstance().getLastSystemStepTimestamp();
                // The delta is applied only when the previous raw count was stored today, so the
                // first reading of a new day does not add yesterday's steps. Example: stored raw
                // count 1000 earlier today, new reading 1030, total 500, so the total becomes 530
                // and the listener is told 530.
                if (lastTimestamp > 0 && TimeUtil.isToday(lastTimestamp)) {
                    mTodayStepCount += (systemStepCount - HDDataStorage.getInstance().getLastSystemStepCounts());
                    callbackListener();
                }
            }
            // Stored for every reading, even before the total is known, so the next reading always
            // has a baseline to diff against.
            HDDataStorage.getInstance().setLastSystemStepCounts(systemStepCount);
            HDDataStorage.getInstance().setLastSystemStepTimestamp(System.currentTimeMillis());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public static StepCounter getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final StepCounter sInstance = new StepCounter();
    }

    public void register(Context context, OnTodayStepChangeListener onTodayStepChangeListener) {
        this.mOnTodayStepChangeListener = onTodayStepChangeListener;
        init(context);
    }

    public void unregister() {
        mTodayStepCount = -1;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mOnTodayStepChangeListener = null;
    }

    public long getTodayStepCount() {
        return mTodayStepCount;
    }

    public interface OnTodayStepChangeListener {
        void onChange(int totalStepCount);
    }
}
