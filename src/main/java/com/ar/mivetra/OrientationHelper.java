/*
 * Corrects and smooths three orientation angles in radians, unwrapping the first angle beyond ±π
 * when readings cross that boundary. A caller stores the raw and current angles, copies current
 * into correctedAngles with snapshotCorrected, lets fixBoundary rewrite correctedAngles[0] from
 * the wrap flags and the last smoothed value, then calls smooth. smooth filters correctedAngles
 * into smoothedAngles and keeps the prior values for the next round. leftWrap and rightWrap
 * persist between calls and steer later corrections.
 */
package com.ar.mivetra;

import java.util.Arrays;

public class OrientationHelper {
    private static final String TAG = "OritationHelper";
    private float[] rotationVector;
    /**
     * In degrees: while wrapped, a last corrected angle beyond 180 + 80 = 260 degrees in either
     * direction gets clamped.
     */
    private float angleThreshold = 80;
    private float[] currentAngles = new float[3];
    private float[] inputAngles = new float[3];
    private float[] correctedAngles = new float[3];
    private float[] lastCorrected = new float[3];
    private float[] smoothedAngles = new float[3];
    private float[] previousSmoothed = new float[3];
    private final static float PI_APPROX = 3.14f;
    private static final double HALF_PI = Math.PI / 2;
    private boolean leftWrap = false;
    private boolean rightWrap = false;

    /**
     * Copies values.length entries, so arrays longer than three throw, and shorter ones leave the
     * remaining entries unchanged; setCurrentAngles works the same way.
     */
    public void setInputAngles(float[] values) {
        for (int i = 0; i < values.length; i++) {
            inputAngles[i] = values[i];
        }
    }

    public void setCurrentAngles(float[] values) {
        for (int i = 0; i < values.length; i++) {
            currentAngles[i] = values[i];
        }
    }

    public void setRotationVector(float[] vector) {
        rotationVector = vector;
    }

    public void snapshotCorrected() {
        // clone gives correctedAngles its own copy, so fixBoundary's edits never touch
        // currentAngles; calling this after fixBoundary would discard the correction.
        correctedAngles = currentAngles.clone();
    }

    /**
     * Clears the six angle arrays only; leftWrap, rightWrap and rotationVector keep their values.
     */
    public void reset() {
        Arrays.fill(this.currentAngles, 0);
        Arrays.fill(this.inputAngles, 0);
        Arrays.fill(this.lastCorrected, 0);
        Arrays.fill(this.correctedAngles, 0);
        Arrays.fill(this.smoothedAngles, 0);
        Arrays.fill(this.previousSmoothed, 0);
    }

    public void fixBoundary() {
        if (inputAngles[0] < 0
                && Math.toDegrees(currentAngles[0]) > 120) {
            // If the smoothed value was negative, current is shifted below -π, e.g. 3.0 gives
            // -3.14 - 0.14 = -3.28, and leftWrap is set; otherwise the value is pinned at 179
            // degrees and rightWrap is cleared.
            if (previousSmoothed[0] < 0) {
                correctedAngles[0] = -PI_APPROX
                        - (PI_APPROX - currentAngles[0]);
                leftWrap = true;
                rightWrap = false;
                AppLog.debug(TAG,
                        "边界处理01====" + currentAngles[0] + "---修正：" + correctedAngles[0]);
            } else {
                correctedAngles[0] = (float) Math
                        .toRadians(179.0);
                AppLog.debug(TAG, "beforechange：" + rightWrap);
                rightWrap = false;
            }
        }

        if (Math.toDegrees(inputAngles[0]) > 120
                && Math.toDegrees(currentAngles[0]) < -120) {
            // Mirror case: with a positive smoothed value, current is shifted above +π, e.g. -3.0
            // gives 3.14 + 0.14 = 3.28, and rightWrap is set; otherwise the value is pinned at
            // -179 degrees and leftWrap is cleared.
            if (previousSmoothed[0] > 0) {
                correctedAngles[0] = PI_APPROX +
                        (currentAngles[0] + PI_APPROX);
                rightWrap = true;
                leftWrap = false;
                AppLog.debug(TAG, "边界处理02===" + correctedAngles[0] + "-------"
                        + (currentAngles[0]));
            } else {
                correctedAngles[0] = (float) Math
                        .toRadians(-179.0);
                AppLog.debug(TAG, "beforechange：" + leftWrap);
                AppLog.debug(TAG, "flagleft beforechange:" + leftWrap);
                leftWrap = false;
            }
        }

        // While leftWrap stays set, every call overwrites correctedAngles[0] with current shifted
        // down by 6.28, replacing anything set above; once the previous corrected value is below
        // -260 degrees it is clamped to -3.14 - 1.57 = -4.71 radians, about -270 degrees.
        if (leftWrap) {
            if (Math.toDegrees(lastCorrected[0]) < -180
                    - angleThreshold) {

                correctedAngles[0] = -PI_APPROX - (PI_APPROX / 2);

                AppLog.debug(TAG,
                        "check max11===" + currentAngles[0] + "==change=="+ Math.toDegrees(correctedAngles[0]));
            } else {
                float leftCorrected = -PI_APPROX
                        - (PI_APPROX - currentAngles[0]);
                AppLog.debug(TAG, "leftnew: " + (leftCorrected));
                AppLog.debug(TAG,
                        "check max113left===" + Math.toDegrees(currentAngles[0]) + "==change=="+ Math.toDegrees(correctedAngles[0]));
                correctedAngles[0] = leftCorrected;
            }
        }

        // Mirror of the left case: current + 6.28, e.g. -3.0 gives 3.28, clamped to 4.71 radians
        // once the previous corrected value exceeds 260 degrees.
        if (rightWrap) {
            if (Math.toDegrees(lastCorrected[0]) > 180 + angleThreshold) {
                correctedAngles[0] = PI_APPROX + (PI_APPROX / 2);
                AppLog.debug(TAG,
                        "check max22===" + currentAngles[0] + "==change:"+ Math.toDegrees(correctedAngles[0]));
            } else {
                float rightCorrected = currentAngles[0] + PI_APPROX + PI_APPROX;
                AppLog.debug(TAG, ",new:" + (rightCorrected));
                AppLog.debug(TAG,
                        "check max223===" + Math.toDegrees(currentAngles[0]) + "==change:"+ Math.toDegrees(correctedAngles[0]));
                correctedAngles[0] = rightCorrected;
            }
        }

    }

    /**
     * previousSmoothed and lastCorrected keep this round's inputs for the next fixBoundary. Index
     * 1 gets an even 50/50 filter and index 0 a slow 98/2 one, while index 2 is not filtered.
     */
    public void smooth() {
        for (int i = 0; i < currentAngles.length; i++) {
            previousSmoothed[i] = smoothedAngles[i];
            lastCorrected[i] = correctedAngles[i];
            if (1 == i) {
                //1为上下
                smoothedAngles[i] = lowPass50(correctedAngles[i],
                        smoothedAngles[i]);
            } else if (0 == i) {
                smoothedAngles[i] = lowPass98(correctedAngles[i],
                        smoothedAngles[i]);
            }
        }
    }

    /**
     * Each call moves 2% toward the new value: lowPass98(3.28, 3.0) = 2.94 + 0.0656 = 3.0056.
     */
    static float lowPass98(float current, float last) {
        return last * 0.98f + current * 0.02f;
    }

    /**
     * Halves the gap on each call: lowPass50(1.0, 0.0) = 0.5.
     */
    static float lowPass50(float current, float last) {
        return last * 0.5f + current * 0.5f;
    }

    /**
     * These getters return the internal arrays themselves, so callers see later updates and any
     * write changes the helper's state.
     */
    public float[] getSmoothedAngles() {
        return smoothedAngles;
    }

    public float[] getPreviousSmoothed() {
        return previousSmoothed;
    }

    public float[] getInputAngles() {
        return inputAngles;
    }

}
