/*
 * Counts steps on screen by passing raw accelerometer readings to a PedometerStepDetector, which
 * calls back onStep for each step it detects. The view is inflated and wired once, on the first
 * onCreateView, and that setup resets the count to zero. The sensor listener is registered in
 * onResume and removed in onPause, so readings arrive only while the fragment is resumed. onResume
 * relies on sensorManager, which setUp assigns from the earlier onCreateView.
 */
package com.elvavex.guilds.AppTools.Tools.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.Tools.pedometer.detector.PedometerStepDetector;
import com.elvavex.guilds.AppTools.Tools.pedometer.detector.StepListener;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.navigation.TextFormatter;

public class PedometerToolFragment extends Fragment implements SensorEventListener, StepListener, ToolFragment {

    View rootView;
    TextView counterView;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private PedometerStepDetector stepDetector;
    /**
     * Steps counted since setUp. The count lives only in this fragment instance and is never
     * written to storage.
     */
    private int stepCount;


    private void updateCounterText(int count) {
        // Joins the count with a fixed label before formatting; for example, a count of 12 becomes
        // the string "12" followed by the label.
        counterView.setText(TextFormatter.format(count + " قدم "));
    }

    private void setUp() {
        GuildsApp.getInstance().sendScreenView("Pedometer Tool Fragment");
        counterView = (TextView) rootView.findViewById(R.id.toolPedometerCounter);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        stepDetector = new PedometerStepDetector();
        stepDetector.setStepListener(this);
        stepCount = 0;
        updateCounterText(0);
    }

    /**
     * Returns a new instance that is not set up; its view and sensor wiring are prepared only when
     * that instance's onCreateView runs.
     */
    @Override
    public Fragment createFragment() {
        return new PedometerToolFragment();
    }

    @Override
    public void onStep(long timeNs) {
        // Each detected step adds one and redraws the label; the count has no upper bound.
        stepCount++;
        updateCounterText(stepCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // we ignore this
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so setUp and the reset to zero run only on
        // the first call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tool_pedometer, container, false);
            setUp();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once unregistered, the detector gets no samples, so steps taken while the fragment is
        // paused are not counted.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count goes on from where it stood at the pause.
        // The sensor is sampled at the highest rate the device offers.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events go to the detector, with the event's nanosecond timestamp and
        // the x, y and z axis values in that order.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            stepDetector.process(event.timestamp, event.values[0], event.values[1], event.values[2]);
        }
    }
}
