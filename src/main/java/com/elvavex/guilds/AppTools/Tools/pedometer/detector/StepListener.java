/*
 * Receives the sensor timestamp, in nanoseconds, of each detected step.
 */
package com.elvavex.guilds.AppTools.Tools.pedometer.detector;

public interface StepListener {
    void onStep(long timeNs);
}
