package com.elvavex.guilds.AppTools.Tools.pedometer.detector;

/**
 * Counts a step each time the acceleration's magnitude rises through a threshold above gravity,
 * at most once per 250 ms.
 */
public class PedometerStepDetector {
    private static final float THRESHOLD = 11.5f;
    private static final long MIN_STEP_NS = 250000000L;

    private StepListener listener;
    private boolean above;
    private long lastStepNs;

    public void setStepListener(StepListener listener) {
        this.listener = listener;
    }

    public void process(long timeNs, float x, float y, float z) {
        boolean nowAbove = Math.sqrt(x * x + y * y + z * z) > THRESHOLD;
        if (nowAbove && !above && timeNs - lastStepNs > MIN_STEP_NS) {
            lastStepNs = timeNs;
            listener.onStep(timeNs);
        }
        above = nowAbove;
    }
}
