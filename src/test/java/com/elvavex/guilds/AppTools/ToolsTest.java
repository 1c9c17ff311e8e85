/*
 * Robolectric tests for the tools tab: the registry's tool count, that every tool opens its own
 * fragment, no duplicate after recreation, weather from the backend and after a failed connection,
 * notes, a pedometer fed simulated accelerometer data, a flashlight driving a shadow camera's
 * torch, a counter that keeps its count, and a road-distance calculator. open finds a tool by its
 * position in the registry's list, which it expects to be the same as its position in the grid. It
 * checks the cell's name, clicks it and returns the child fragment kept under the tool's tag.
 * Tests call openHome mid-test to leave and come back, which checks that a tool's state survives
 * reopening.
 */
package com.elvavex.guilds.AppTools;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.text;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.AppTools.Tools.Weather.Components.WeatherApi;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.fragments.ToolHolderFragment;
import com.elvavex.guilds.navigation.TextFormatter;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Replaced by every openHome call and by the recreated activity, so helpers always use the
     * latest instance.
     */
    private MainActivity activity;

    /**
     * Every test starts signed in and on the tools tab, opened by the fourth menu bar item.
     */
    @Before
    public void openToolsTab() throws Exception {
        AppDriver.signIn("", "");
        openHome();
    }

    private void openHome() {
        activity = AppDriver.openHome();
        tap(activity, R.id.menuBarItem4Holder);
    }

    /** Taps the tool's cell in the grid; returns the fragment the holder shows under the tool's tag. */
    private Fragment open(String name) {
        // The cast picks the int[] overload of getTools, called with null.
        List<ToolInfo> tools = AppToolRegistry.getInstance().getTools((int[]) null);
        RecyclerView grid = find(activity, R.id.toolsListRecyclerView);
        // The grid is full once it has three cells more than the registry; open then uses registry
        // indexes as grid positions, and the name check below catches any shift.
        waitUntil(activity, "the grid filled", () -> grid.getAdapter().getItemCount() == tools.size() + 3);
        int i = tools.indexOf(AppToolRegistry.getInstance().getTool(name));
        // Scrolling and the short wait make the cell bound, so findViewHolderForAdapterPosition
        // does not return null.
        grid.scrollToPosition(i);
        waitMs(activity, 300);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(i);
        assertEquals(name, ((TextView) cell.itemView.findViewById(R.id.toolName)).getText().toString());
        // performClick returns true only when a click listener handled the tap.
        assertTrue(cell.itemView.performClick());
        waitMs(activity, 500);
        ToolHolderFragment holder = (ToolHolderFragment) AppDriver.shownFragment(activity);
        assertEquals(name, text(activity, R.id.toolFragmentHoldertitle));
        // The tool's fragment is looked up among the holder's children under the tag the ToolInfo
        // gives.
        return holder.getChildFragmentManager().findFragmentByTag(tools.get(i).getTag());
    }

    /** The screen goes off and on again: the activity pauses and resumes. */
    private void pauseAndResume() {
        // Calling pause and resume through Instrumentation runs the activity's lifecycle callbacks
        // without recreating it.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        waitMs(activity, 100);
    }

    @Test
    public void everyRegisteredToolOpensItsScreen() {
        List<ToolInfo> tools = AppToolRegistry.getInstance().getTools((int[]) null);
        // The registry must hold exactly 20 tools, and each must show a fragment of the same class
        // its createFragment builds, added and with a view.
        assertEquals(20, tools.size());
        for (ToolInfo tool : tools) {
            Fragment shown = open(tool.getName());
            assertEquals(tool.createFragment().getClass(), shown.getClass());
            assertTrue(tool.getName(), shown.isAdded() && shown.getView() != null);
            // Going back and waiting returns to the grid before the next tool is opened.
            activity.onBackPressed();
            waitMs(activity, 500);
        }
    }

    @Test
    public void aToolIsShownOnceInTheRecreatedActivity() {
        // A controller is built here instead of openHome so the same activity can later be
        // recreated.
        ActivityController<MainActivity> home = AppDriver.buildHome();
        activity = home.get();
        waitMs(activity, 500);
        tap(activity, R.id.menuBarItem4Holder);
        open("یاد داشت ها");
        activity = home.recreate().get();
        waitMs(activity, 500);
        // After recreation the holder container must have one child, not a restored copy beside a
        // new one.
        assertEquals(1, ((ViewGroup) find(activity, R.id.toolFrgmentHolder)).getChildCount());
    }

    @Test
    public void weatherShowsTheBackendsCurrentWeatherAndForecast() {
        open("آب و هوا");
        // The forecast must show four days; the current temperature and the first day's max and
        // min are checked in Persian digits.
        waitUntil(activity, "the forecast", () -> ((RecyclerView) find(activity, R.id.weatherRecyclerView)).getAdapter().getItemCount() == 4);
        assertEquals("۲۵°C", text(activity, R.id.weatherToolsTemp));
        String[] date = text(activity, R.id.weatherToolsDate).split("\n");
        assertEquals("آنتالیا", date[0]);
        assertTrue(date[2].matches("۱۴[۰-۹]{2}/[۰-۹]+/[۰-۹]+"));
        waitMs(activity, 500);
        RecyclerView days = find(activity, R.id.weatherRecyclerView);
        assertEquals("۲۵°C", ((TextView) days.getChildAt(0).findViewById(R.id.tempTV)).getText().toString());
        assertEquals("۱۸°C", ((TextView) days.getChildAt(0).findViewById(R.id.minTV)).getText().toString());
    }

    @Test
    public void weatherRetriesThenOffersToTryAgain() throws Exception {
        // WeatherApi keeps a private static instance; clearing it by reflection makes getInstance
        // build a new one from the current server property.
        Field api = WeatherApi.class.getDeclaredField("instance");
        api.setAccessible(true);
        String server = System.getProperty("elvavex.server");
        // Port 1 on the loopback address is used as a server that does not answer; the property is
        // restored right after getInstance, so only that instance points there.
        System.setProperty("elvavex.server", "http://127.0.0.1:1/"); // nothing answers there
        api.set(null, null);
        WeatherApi.getInstance();
        System.setProperty("elvavex.server", server);
        try {
            open("آب و هوا");
            waitUntil(activity, "the error", () -> find(activity, R.id.questionDialogMessage) != null);
            assertEquals("خطا در دریافت اطلاعات", text(activity, R.id.questionDialogMessage));
            // Clearing the instance again lets the retry build a client against the real server.
            api.set(null, null); // the service is back
            tap(activity, R.id.rightButton);
            waitUntil(activity, "the weather", () -> text(activity, R.id.weatherToolsTemp).length() > 0);
            // Across the failure and the retry, exactly one dialog must have been shown.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            // The finally block clears the instance, so later tests never reuse the failing
            // client.
            api.set(null, null);
        }
    }

    /**
     * A note is written and listed, survives leaving and reopening, is edited, then deleted
     * through the confirm dialog's right button, and stays gone after another reopen.
     */
    @Test
    public void aNoteIsWrittenListedEditedAndDeletedAndKeptOnTheDevice() {
        open("یاد داشت ها");
        tap(activity, R.id.toolNoteNewNoteFAB);
        ((EditText) find(activity, R.id.noteFragmentEditor)).setText("خرید بلیت قایق");
        tap(activity, R.id.noteEditBackButton);
        assertEquals("خرید بلیت قایق", text(activity, R.id.toolNoteCellBody));

        openHome();
        open("یاد داشت ها");
        waitMs(activity, 500);
        assertEquals("خرید بلیت قایق", text(activity, R.id.toolNoteCellBody));
        tap(activity, R.id.noteCellEditButton);
        assertEquals("خرید بلیت قایق", text(activity, R.id.noteFragmentEditor));
        ((EditText) find(activity, R.id.noteFragmentEditor)).setText("خرید بلیت اتوبوس");
        tap(activity, R.id.noteEditBackButton);
        assertEquals("خرید بلیت اتوبوس", text(activity, R.id.toolNoteCellBody));

        tap(activity, R.id.noteCellDeleteButton);
        tap(activity, R.id.rightButton);
        RecyclerView list = find(activity, R.id.toolNoteRecyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        openHome();
        open("یاد داشت ها");
        waitMs(activity, 500);
        assertNotNull(find(activity, R.id.noteNoItemView));
    }

    @Test
    public void walkingCountsSteps() {
        SensorManager sensors = (SensorManager) GuildsApp.getInstance().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the tool opens, so the pedometer can find it.
        shadowOf(sensors).addSensor(accelerometer);
        open("گام شمار");
        // Standing for a second, then two steps a second for five seconds, sampled at 50 Hz; the
        // screen goes off and on after three and a half seconds of walking.
        for (int i = 0; i < 300; i++) {
            // Sample 225 is t = 4.5 s, so pause and resume falls in the middle of the walk, and
            // counting must carry on across it.
            if (i == 225) pauseAndResume();
            double t = i / 50.0, a = t < 1 ? 9.81 : 9.81 + 3 * Math.sin(2 * Math.PI * 2 * (t - 1));
            // Timestamps are in nanoseconds (t × 1e9); only the y value carries the walking wave.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp((long) (t * 1e9)).setValues(new float[]{0.5f, (float) a, 0.3f}).build());
        }
        assertEquals("۱۰ قدم ", text(activity, R.id.toolPedometerCounter));
    }

    @Test
    public void theFlashlightTogglesTheTorch() {
        CameraManager cameras = (CameraManager) GuildsApp.getInstance().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Only camera "0" reports a flash, so the torch is expected on that camera; the camera
        // permission is granted before the tool opens.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("1", front);
        shadowOf(cameras).addCamera("0", back);
        shadowOf(GuildsApp.getInstance()).grantPermissions("android.permission.CAMERA");
        open("چراغ قوه");
        tap(activity, R.id.toolsFlashLightButton);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("خاموش کردن", text(activity, R.id.flashLightButtonTitle));
        // The torch and the button title must stay on across a pause and resume.
        pauseAndResume();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("خاموش کردن", text(activity, R.id.flashLightButtonTitle));
        tap(activity, R.id.toolsFlashLightButton);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("روشن کردن", text(activity, R.id.flashLightButtonTitle));
    }

    @Test
    public void theSalavatCounterCountsKeepsItsCountAndResets() {
        // Three taps give 3, which survives reopening; reset gives 0, which also survives
        // reopening.
        open("صلوات شمار");
        for (int i = 0; i < 3; i++)
            tap(activity, R.id.salavatCounterCircle);
        assertEquals("۳", text(activity, R.id.salavatMainCounter));
        openHome();
        open("صلوات شمار");
        assertEquals("۳", text(activity, R.id.salavatMainCounter));
        tap(activity, R.id.salavatResetButton);
        assertEquals("۰", text(activity, R.id.salavatMainCounter));
        openHome();
        open("صلوات شمار");
        assertEquals("۰", text(activity, R.id.salavatMainCounter));
    }

    @Test
    public void twoCitiesShowTheirRoadDistance() {
        open("محاسبه فاصله");
        Spinner from = find(activity, R.id.distanceToolFromSpinner), to = find(activity, R.id.distanceToolToSpinner);
        // Each triple is from index, to index and km: 1→2 and 2→1 must both be 43, and the same
        // city on both sides (4, 4) must give 0.
        int[][] pairs = {{1, 2, 43}, {2, 1, 43}, {2, 6, 173}, {6, 5, 48}, {4, 4, 0}};
        for (int[] p : pairs) {
            from.setSelection(p[0]);
            to.setSelection(p[1]);
            // The wait lets both spinner selections reach the tool before the result is read.
            waitMs(activity, 100);
            // The expected text goes through TextFormatter.format, so the digits compare in the
            // same form the screen shows.
            assertEquals(TextFormatter.format(p[2] + " کیلومتر"), text(activity, R.id.distanceToolResult));
        }
    }
}
