/*
 * Turns accelerometer samples into one of four orientation indexes, each a 90-degree sector, and
 * reports changes through the abstract onOrientationChanged. The constructor looks up the default
 * accelerometer and, if there is one, builds an OrientationSensorListener; disable unregisters it.
 * Each sample is low-pass filtered and turned into a pitch, kept in a 200-entry ring history, and
 * a rotation angle whose sector becomes the pending rotation. That rotation is reported only after
 * it has held long enough with no recent steep tilt, fast tilt change or off-gravity reading. The
 * outer lock serializes sample handling with disable.
 */
package com.netease.nrtc.utility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.netease.nrtc.base.Trace;

/**
 * 方向接口类
 *
 */
public abstract class OrientationListener {
    /** 方向处理 */
    public SensorEventHandler listener;
    /** 管理 */
    public SensorManager sensorManager;
    /** 锁 */
    public final Object lock = new Object();
    /** handler */
    public Handler handler;
    /** 是否用 */
    public boolean enabled;
    /** 传感器 */
    public Sensor sensor;
    /** 方向 */
    public int orientation;
    /**
     * Previous orientation index used for the dead band in onSensorChanged; while it is negative
     * the adjacent-sector checks are skipped.
     */
    int lastOrientation = -1;

    /**
     * 构造
     * @param context  context
     * @param handler handler
     */
    public OrientationListener(Context context, Handler handler) {
        this(context, handler, (byte)0);
    }

    /**
     * 构造
     * @param context context
     * @param handler handler
     * @param whichSensor 未使用
     */
    private OrientationListener(Context context, Handler handler, byte whichSensor) {
        this.handler = handler;
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        this.orientation = 2;
        // listener is always null at this point, so the lookup always runs; without an
        // accelerometer both sensor and listener stay null and disable only logs an error.
        if (this.listener == null) {
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (this.sensor != null) {
                this.listener = new OrientationSensorListener();
            }
        }
    }

    /**
     * 方向改变
     * @param orientation 方向
     */
    public abstract void onOrientationChanged(int orientation);

    @SuppressWarnings("unused")
    public final void disable() {
        // Holds the same lock as sample handling, so unregistering cannot overlap the locked part
        // of a sample.
        synchronized (this.lock) {
            if (this.sensor == null) {
                Trace.error("WindowOrientationListener_J", "Cannot detect sensors. Invalid disable");
            } else {
                if (this.enabled) {
                    this.sensorManager.unregisterListener(this.listener);
                    this.enabled = false;
                }
            }
        }
    }

    /**
     * 方向处理基类
     */
    public abstract class SensorEventHandler implements SensorEventListener {
        SensorEventHandler() {
        }

        public abstract void stop();
    }


    final class OrientationSensorListener extends SensorEventHandler {
        /**
         * Capacity of the pitch and timestamp ring buffers; one slot always holds the end
         * sentinel.
         */
        private static final int HISTORY_SIZE = 200;

        /**
         * 1,000,000,000 ns, that is 1 s: pitch must stay at 80 or more back to a sample this old
         * to count as a steep tilt.
         */
        private static final int MIN_FILTER_TIME_SPAN = 1000 * 1000000;

        /**
         * 1 s: a gap between samples larger than this, or a timestamp going backwards, resets the
         * filter.
         */
        private static final int MAX_FILTER_TIME_SPAN = 1000 * 1000000;


        /**
         * Degrees of pitch: beyond plus or minus 80 no orientation is proposed, and a sustained
         * pitch of 80 or more marks a steep tilt.
         */
        private static final int MAX_TILT = 80;

        /**
         * Degrees: a pitch rise of 20 or more within MIN_TILT_SPAN marks a fast tilt change.
         */
        private static final int TILT_TOLERANCE_270 = 20;

        /**
         * Half-width of each 90-degree sector; the dead band at sector borders ends 22 degrees
         * past this boundary.
         */
        private static final int ADJACENT_ORIENTATION_ANGLE_GAP = 45;

        /**
         * 500 ms hold on reporting after a steep tilt, measured from lastUpTime.
         */
        private static final long MIN_TOUCH_STATIONARY_DURATION = 500000000;

        /**
         * 300 ms hold after a fast tilt change, measured from lastSideTime.
         */
        private static final long MIN_TILT_STATIONARY_DURATION = 300000000;

        /**
         * 500 ms hold after an off-gravity reading, measured from lastGravityTime.
         */
        private static final long NEXT_ORIENTATION_ANGLE_STATIONARY = 500000000L;

        /**
         * 300 ms window searched backwards for a fast tilt change.
         */
        private static final long MIN_TILT_SPAN = 300000000;

        /**
         * 40 ms that a pending rotation must persist before it can be reported.
         */
        private static final long MIN_ROTATE_DURATION = 40000000;

        /**
         * Filter time constant in milliseconds, matching the millisecond delta fed to the filter.
         */
        private static final float FILTER_TC = 200.0f;

        /**
         * Standard gravity 9.80665 minus 4; together with the maximum, 9.80665 plus 4, it bounds
         * the magnitudes accepted as undisturbed gravity.
         */
        private static final float MIN_ACCELERATION_MAGNITUDE = 5.80665f;

        private static final float MAX_ACCELERATION_MAGNITUDE = 13.80665f;

        /**
         * These start at 0 rather than at their reset values until the first stop(); the first
         * sample whose timestamp exceeds 1 s triggers that reset.
         */
        private long lastSampleTime;
        private float smoothedX;
        private float smoothedY;
        private float smoothedZ;
        private long lastUpTime;
        private long lastSideTime;
        private long lastGravityTime;
        private boolean nearGravity;
        private boolean tiltedBack;
        private long pendingSince;
        private int lastReportedRotation;

        /**
         * Ring buffers indexed together; a Long.MIN_VALUE timestamp marks where the history ends
         * when walking backwards.
         */
        private float[] pitchZRotZHistory = new float[HISTORY_SIZE];
        private long[] timestampNsHistory = new long[HISTORY_SIZE];
        private int historyIndex;


        /**
         * Allowed pitch range in degrees for each orientation index, as min and max; for example
         * index 2 accepts pitch from -25 to 60.
         */
        private final int[][] totalRegion = new int[][]{
                {-25, 70},
                {-25, 65},
                {-25, 60},
                {-25, 65}
        };


        private boolean topTilt;
        private boolean sideTilt;


        /**
         * Sector index awaiting confirmation, -1 when none; pendingSince records when it was first
         * seen.
         */
        private int pendingRotation;

        public OrientationSensorListener() {
            super();
        }

        @Override
        public final void stop() {
            // Resetting times to Long.MIN_VALUE makes every "time plus hold" comparison false, so
            // no hold applies right after a reset.
            this.lastSampleTime = Long.MIN_VALUE;
            this.lastReportedRotation = -1;
            this.lastUpTime = Long.MIN_VALUE;
            this.topTilt = false;
            this.lastSideTime = Long.MIN_VALUE;
            this.sideTilt = false;
            this.lastGravityTime = Long.MIN_VALUE;
            this.nearGravity = false;
            this.tiltedBack = false;
            this.resetPending();
            // A sentinel in slot 0 with writing resumed at slot 1 leaves the history empty.
            this.timestampNsHistory[0] = Long.MIN_VALUE;
            this.historyIndex = 1;
        }

        /**
         * Clears the pending rotation; the report step then copies -1 into lastReportedRotation.
         */
        private void resetPending() {
            this.pendingRotation = -1;
            this.pendingSince = Long.MIN_VALUE;
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        }


        /**
         * 对加速度数据做低通滤波，根据倾斜角和方向角计算待定方向，
         * 待定方向稳定一段时间后上报方向变化。
         *
         * @param event SensorEvent
         */
        @Override
        public final void onSensorChanged(SensorEvent event) {
            int oldProposedRotation;
            int newProposedRotation;
            synchronized (OrientationListener.this.lock) {
                // 获得数据
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                long timestampNs = event.timestamp;

                // 筛选越界
                long timeDeltaNs = timestampNs - this.lastSampleTime;
                // Holds milliseconds, since nanoseconds are scaled by 1e-6.
                float timeDeltaSeconds = timeDeltaNs * 1.0e-6f;
                // 检查时间跨度的有效性
                boolean outOfBounds;
                // Backwards or over-1 s gaps reset all state; the raw sample is then stored
                // unfiltered below and seeds the filter.
                if (timestampNs < this.lastSampleTime || timestampNs > this.lastSampleTime + OrientationListener.OrientationSensorListener.MAX_FILTER_TIME_SPAN){
                    // 数据时间无效或者时间跨度过大,重置
                    stop();
                    outOfBounds = true;
                }else if(x == 0.0f && y == 0.0f && z == 0.0f){
                    // 数据全为0,重置
                    stop();
                    outOfBounds = true;
                }else{
                    // Exponential low-pass with alpha = dt / (200 + dt) in ms; a 20 ms interval
                    // gives 20 / 220, about 0.09, so each sample moves the smoothed value about 9
                    // percent toward the raw one.
                    float alpha = timeDeltaSeconds / (OrientationSensorListener.FILTER_TC + timeDeltaSeconds);
                    x = alpha * (x - this.smoothedX) + this.smoothedX;
                    y = alpha * (y - this.smoothedY) + this.smoothedY;
                    z = alpha * (z - this.smoothedZ) + this.smoothedZ;
                    outOfBounds = false;
                }

                // 保存滤波后的数据
                this.lastSampleTime = timestampNs;
                this.smoothedX = x;
                this.smoothedY = y;
                this.smoothedZ = z;
                // Per-sample flags are cleared here and set again below only if this sample
                // triggers them.
                this.topTilt = false;
                this.sideTilt = false;
                this.nearGravity = false;
                if (!outOfBounds) {
                    float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
                    // A near-zero magnitude gives no usable direction, so any pending rotation is
                    // dropped.
                    if (magnitude < 1.0f){
                        // 加速度过小
                        resetPending();
                    }else{
                        // 检查加速度是否偏离重力加速度
                        boolean accelerating = magnitude < OrientationSensorListener.MIN_ACCELERATION_MAGNITUDE
                                || magnitude > OrientationSensorListener.MAX_ACCELERATION_MAGNITUDE;

                        // Outside the 5.80665 to 13.80665 band the reading is not plain gravity,
                        // so lastGravityTime is stamped and reporting waits 500 ms.
                        if (accelerating) {
                            this.nearGravity = true;
                            this.lastGravityTime = timestampNs;
                        }
                        // 计算倾斜角
                        int pitch = (int) Math.round(Math.asin(z / magnitude) * 57.295780181884766);
                        // Write at historyIndex, advance modulo 200, then mark the new slot as the
                        // end so older wrapped entries are never read as recent.
                        this.pitchZRotZHistory[this.historyIndex] = pitch;
                        this.timestampNsHistory[this.historyIndex] = timestampNs;
                        this.historyIndex = (this.historyIndex + 1) % OrientationSensorListener.HISTORY_SIZE;
                        this.timestampNsHistory[this.historyIndex] = Long.MIN_VALUE;//标记为历史结束
                        // 检查倾斜角是否持续过大
                        int index = this.historyIndex;
                        boolean tiltTooSteep = false;
                        // Walks back from the newest entry while pitch stays at 80 or more;
                        // reaching such an entry at least 1 s old means the steep tilt has lasted
                        // a full second.
                        while (true){
                            index = previousIndex(index);
                            if (index < 0 || this.pitchZRotZHistory[index] < OrientationSensorListener.MAX_TILT){
                                break;
                            }else if(this.timestampNsHistory[index] + OrientationSensorListener.MIN_FILTER_TIME_SPAN <= timestampNs){
                                tiltTooSteep = true;
                                break;
                            }
                        }
                        if (tiltTooSteep){
                            this.lastUpTime = timestampNs;
                            this.topTilt = true;
                        }
                        // 检查倾斜角最近是否快速增大
                        float tilt = pitch;
                        boolean tiltTooSkewed = false;
                        index = this.historyIndex;
                        // Walks back over entries from the last 300 ms; any whose pitch is 20 or
                        // more below the current pitch marks a fast tilt change. The first entry
                        // visited is the current sample, which never matches.
                        while (true){
                            index = previousIndex(index);
                            if (index < 0 || this.timestampNsHistory[index] + OrientationSensorListener.MIN_TILT_SPAN < timestampNs){
                                break;
                            }else if (this.pitchZRotZHistory[index] + OrientationListener.OrientationSensorListener.TILT_TOLERANCE_270 <= tilt){
                                tiltTooSkewed = true;
                                break;
                            }

                        }
                        if (tiltTooSkewed){
                            this.sideTilt = true;
                            this.lastSideTime = timestampNs;
                        }
                        // Hysteresis: tilted back at -40 or lower, cleared only at -15 or higher,
                        // unchanged in between.
                        if (pitch <= -40) {
                            this.tiltedBack = true;
                        } else if (pitch >= -15) {
                            this.tiltedBack = false;
                        }
                        // 计算方向
                        int orientation;
                        if (!this.tiltedBack && Math.abs(pitch) <= OrientationSensorListener.MAX_TILT){
                            // Rotation angle in degrees from -atan2(-x, y), with negative results
                            // shifted up by 360.
                            orientation = (int) Math.round(-Math.atan2(-x, y) * 57.295780181884766);
                            orientation = orientation < 0 ? orientation + 360 : orientation;
                            // Nearest sector is (angle + 45) / 90 with 4 folded to 0; for example
                            // 100 gives 1, and 330 gives 375 / 90 = 4, hence 0.
                            int orientationIndex = (orientation + OrientationSensorListener.ADJACENT_ORIENTATION_ANGLE_GAP) / 90;
                            if (orientationIndex == 4){
                                orientationIndex = 0;
                            }
                            // Pitch must fall within the sector's totalRegion range, otherwise
                            // nothing is pending.
                            if (pitch >= this.totalRegion[orientationIndex][0] && pitch <= this.totalRegion[orientationIndex][1]) {
                                int lastOrientation = OrientationListener.this.lastOrientation;
                                // 检查是否在最大邻近角内
                                boolean isTiltInProper = true;
                                if (lastOrientation >= 0) {
                                    // Dead band entering clockwise: for the same or the next
                                    // sector the angle must be at least 90 times the index minus
                                    // 23. With last 0 and candidate 1 that is 67, so 60 is
                                    // rejected; for sector 0 at angles of 315 or more the bound
                                    // becomes 337.
                                    if (orientationIndex == lastOrientation || orientationIndex == (lastOrientation + 1) % 4) {
                                        int beginOrientation = 90 * orientationIndex - OrientationListener.OrientationSensorListener.ADJACENT_ORIENTATION_ANGLE_GAP + 22;
                                        // 方向0跨越360度
                                        if (orientationIndex == 0) {
                                            if (orientation >= 360 - OrientationListener.OrientationSensorListener.ADJACENT_ORIENTATION_ANGLE_GAP) {
                                                beginOrientation += 360;
                                            }
                                        }
                                        if (orientation < beginOrientation) {
                                            isTiltInProper = false;
                                        }
                                    }

                                    if (isTiltInProper) {
                                        // Dead band the other way: for the same or the previous
                                        // sector the angle must be at most 90 times the index plus
                                        // 23; for sector 0 this applies only to angles up to 45,
                                        // so with last 1 an angle of 30 is rejected.
                                        if (orientationIndex != lastOrientation && orientationIndex != (lastOrientation + 3) % 4){
                                            isTiltInProper = true;
                                        } else {
                                            int endOrientation = 90 * orientationIndex + OrientationSensorListener.ADJACENT_ORIENTATION_ANGLE_GAP - 22;
                                            if (orientationIndex == 0) {
                                                if (orientation <= OrientationSensorListener.ADJACENT_ORIENTATION_ANGLE_GAP && orientation > endOrientation) {
                                                    isTiltInProper = false;
                                                }

                                            } else if (orientation > endOrientation) {
                                                isTiltInProper = false;
                                            }
                                        }
                                    }
                                }
                                if (isTiltInProper){
                                    // 记录待定方向
                                    if (this.pendingRotation != orientationIndex){
                                        this.pendingRotation = orientationIndex;
                                        this.pendingSince = timestampNs;
                                    }
                                }else{
                                    // 忽略临近方向
                                    resetPending();
                                }
                            }else{
                                resetPending();
                            }
                        }else{
                            resetPending();
                        }
                    }
                }
                oldProposedRotation = this.lastReportedRotation;
                // Holds while the pending rotation is under 40 ms old or a steep-tilt (500 ms),
                // fast-tilt (300 ms) or off-gravity (500 ms) hold is active. When nothing is
                // pending the else branch copies -1, so the next settled sector is reported again
                // even if it matches the previous report.
                if (this.pendingRotation >= 0 && (timestampNs < this.pendingSince + OrientationSensorListener.MIN_ROTATE_DURATION
                        || timestampNs < this.lastUpTime + OrientationSensorListener.MIN_TOUCH_STATIONARY_DURATION
                        || timestampNs < this.lastSideTime + OrientationSensorListener.MIN_TILT_STATIONARY_DURATION
                        || timestampNs < this.lastGravityTime + OrientationSensorListener.NEXT_ORIENTATION_ANGLE_STATIONARY)) {
                } else {
                    this.lastReportedRotation = this.pendingRotation;
                }
                newProposedRotation = this.lastReportedRotation;
            }
            // The callback runs after the lock is released, and only for a change to a valid
            // sector.
            if (newProposedRotation != oldProposedRotation && newProposedRotation >= 0) {
                OrientationListener.this.onOrientationChanged(newProposedRotation);
            }
        }

        /**
         * Steps back one slot, wrapping from 0 to 199, and returns -1 on reaching the end
         * sentinel.
         */
        private int previousIndex(int index) {
            index = index == 0 ? OrientationSensorListener.HISTORY_SIZE - 1 : index - 1;
            return this.timestampNsHistory[index] == Long.MIN_VALUE ? -1 : index;
        }
    }
}
