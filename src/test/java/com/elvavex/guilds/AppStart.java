package com.elvavex.guilds;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.Handler;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.stream.*;

/**
 * Starts the app as a user would, in Robolectric, then plays a script: -Dscript=FILE, or inline "cmd; cmd".
 * Commands: click ID [N] (the Nth visible view with the id, from 0, or its clickable parent) | click TEXT (its clickable
 * parent or list row) | scroll ID DY | type ID TEXT | menu ID | back | wait MS | shot NAME | dump | allow (the permissions
 * asked for) | location LAT LNG (a GPS fix) | pick FILE (an image from the picker started) |
 * launch (start the app again) | push FROM JSON (a GCM push: sender and message). dump lists the posted notifications too.
 * Screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON) // our code runs before Application.onCreate
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    private volatile int shots, failures;

    @Test
    public void start() throws Exception {
        System.out.println("backend " + LocalBackend.start()); // before the app reads elvavex.server
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { failures++; System.out.println("  CRASH in thread " + t.getName() + ": " + e); });
        app = RuntimeEnvironment.getApplication(); // Application.onCreate runs here
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()); // MAIN/LAUNCHER
        System.out.println("launch " + launch.getComponent().flattenToShortString());
        open(launch);
        settle();
        String s = System.getProperty("script", "shot start; dump");
        List<String> lines = new File(s).isFile() ? Files.readAllLines(new File(s).toPath(), StandardCharsets.UTF_8) : Arrays.asList(s.split(";"));
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                System.out.println("  " + run(line.trim().split("\\s+", 3)));
                settle();
            } catch (Throwable e) {
                failures++;
                System.out.println("  FAILED " + e);
            }
        }
        LocalBackend.stop();
        if (failures > 0) throw new AssertionError(failures + " command(s) failed");
    }

    private String run(String[] a) throws Exception {
        switch (a[0]) {
            case "click": if (!a[1].matches("\\w+")) return clickText(String.join(" ", Arrays.copyOfRange(a, 1, a.length)));
                View v = find(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 0);
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                return (v.performClick() ? "clicked " : "no listener on ") + label(v);
            case "scroll": find(a[1]).scrollBy(0, Integer.parseInt(a[2])); return "scrolled " + a[1];
            case "type": ((EditText) find(a[1])).setText(a.length > 2 ? a[2] : ""); return "typed into " + a[1];
            case "menu": return (shadowOf(top()).clickMenuItem(id(a[1])) ? "selected " : "not handled: ") + "menu item " + a[1];
            case "back": List<Dialog> ds = dialogs(); // a shown dialog gets the back key first
                if (ds.isEmpty()) top().onBackPressed(); else ds.get(ds.size() - 1).onBackPressed();
                return ds.isEmpty() ? "back pressed" : "back pressed on a dialog";
            case "wait": // both clocks move, in 10 ms steps: the looper's (postDelayed) and the real one (threads, sockets)
                for (long t = 0; t < Long.parseLong(a[1]); t += 10) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    follow();
                    if (!stack.isEmpty()) AppDriver.drawFrame(windows());
                    Thread.sleep(10);
                }
                return "waited " + a[1] + " ms";
            case "allow": AppDriver.allow(top()); return "allowed";
            case "location": android.location.Location fix = AppDriver.location(Double.parseDouble(a[1]), Double.parseDouble(a[2])); // a GPS fix of the device
                fix.setTime(System.currentTimeMillis());
                shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                return "location " + a[1] + "," + a[2];
            case "pick": // the image file the picker (started for a result) hands back
                ShadowActivity.IntentForResult r = shadowOf(top()).getNextStartedActivityForResult();
                shadowOf(top()).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(a[1]))));
                return "picked " + a[1] + " for " + r.intent;
            case "launch": open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())); return "launched again";
            case "push": // a GCM push as its server sends one: the push service started with the sender and the message
                Robolectric.buildService(com.elvavex.guilds.Logics.PushService.GCMMessageHandler.class, new Intent().putExtra("from", a[1]).putExtra("message", a[2])).create().startCommand(0, 1);
                return "pushed from " + a[1];
            case "shot": return shot(a.length > 1 ? a[1] : "shot");
            case "dump": StringBuilder sb = new StringBuilder(top().getLocalClassName());
                for (View root : roots()) walk(root, sb);
                for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
                    sb.append("\n  notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
                String toast = AppDriver.toastText(); // shown since the last dump
                ShadowToast.reset();
                return toast == null ? sb.toString() : sb + "\n  toast: " + toast;
            default: throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    private void settle() throws Exception { shadowOf(Looper.getMainLooper()).idle(); follow(); }

    /** Opens each activity the app started since the last look; closes the top ones that finished. */
    private void follow() throws Exception {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) open(next);
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop().pause();
            if (!stack.isEmpty()) stack.peek().restart().resume();
            done.stop().destroy();
            System.out.println("  <- finished " + done.get().getLocalClassName() + (stack.isEmpty() ? " (app closed)" : ""));
        }
    }

    private void open(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) { // another app's screen: shown as the intent it was
            System.out.println("  -> outside the app: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            return;
        }
        ActivityController<? extends Activity> prev = stack.peek();
        if (prev != null) prev.pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup();
        if (prev != null && prev.get().isFinishing()) {
            stack.pop().stop().destroy();
            System.out.println("  <- finished " + prev.get().getLocalClassName());
        } else if (prev != null) prev.stop();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) while (!stack.isEmpty()) stack.pop().destroy();
        stack.push(next);
        System.out.println("  -> started " + cn.getShortClassName());
    }

    private Activity top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity (app closed)");
        return stack.peek().get();
    }

    private static List<Dialog> dialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
    }

    /** Windows on screen, bottom first: the top activity's, then shown dialogs'. */
    private List<Window> windows() {
        return AppDriver.windows(top());
    }

    private int id(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        id = id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android"); // dialogs: button1, message...
        if (id == 0) throw new IllegalArgumentException("no id named " + idName);
        return id;
    }

    private View find(String idName) { return find(idName, 0); }

    private View find(String idName, int n) {
        int id = id(idName);
        List<Window> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) { // topmost window first
            List<View> found = AppDriver.findAll(windows.get(i).getDecorView(), id);
            if (found.size() > n) return found.get(n);
        }
        throw new IllegalStateException("no visible view #" + idName + " in " + top().getLocalClassName());
    }

    /** The windows' views, then a shown popup's (a spinner's list). */
    private List<View> roots() {
        List<View> roots = windows().stream().map(Window::getDecorView).collect(Collectors.toList());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView().getRootView());
        return roots;
    }

    /** Taps the topmost visible text (spaces as in the script): its nearest clickable parent, or its row in a list. */
    private String clickText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = textView(roots.get(i), text);
            while (v != null && !v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
            if (v == null) continue;
            if (!(v.getParent() instanceof AdapterView)) return (v.performClick() ? "clicked " : "no listener on ") + label(v);
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int row = list.getPositionForView(v);
            return (list.performItemClick(v, row, list.getItemIdAtPosition(row)) ? "clicked row " : "no listener on row ") + row + " of " + label(list);
        }
        throw new IllegalStateException("no visible text \"" + text + "\" in " + top().getLocalClassName());
    }

    private static View textView(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().replaceAll("\\s+", " ").equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** PixelCopy of each window: Robolectric renders it like HWUI (elevation shadows too); =software: View.draw */
    private String shot(String name) throws IOException {
        List<Window> windows = windows();
        Bitmap bmp = copy(windows.get(0));
        Canvas c = new Canvas(bmp);
        for (Window w : windows.subList(1, windows.size())) { // a dialog: dim what is below, draw it centred
            Bitmap d = copy(w);
            c.drawColor(0x99000000);
            c.drawBitmap(d, (bmp.getWidth() - d.getWidth()) / 2f, (bmp.getHeight() - d.getHeight()) / 2f, null);
        }
        File f = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        f.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return "saved " + f + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")";
    }

    private static Bitmap copy(Window w) {
        Bitmap b = Bitmap.createBitmap(w.getDecorView().getWidth(), w.getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        int[] result = {-1};
        PixelCopy.request(w, b, r -> result[0] = r, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        if (result[0] != PixelCopy.SUCCESS) throw new IllegalStateException("PixelCopy failed: " + result[0]);
        return b;
    }

    private void walk(View v, StringBuilder sb) { // visible texts in layout order; clickable views with an id
        if (!v.isShown()) return;
        if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText)) {
            TextView t = (TextView) v;
            sb.append("\n  ").append(label(v)).append(": ").append(t.length() > 0 ? t.getText() : "(hint: " + t.getHint() + ")");
            if (t.getError() != null) sb.append(" (error: ").append(t.getError()).append(")");
        } else if (v.isClickable() && v.getId() != View.NO_ID) sb.append("\n  ").append(label(v)).append(" [clickable]");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), sb);
    }

    private String label(View v) { // resource ids only (ids made in code are small numbers)
        return v.getClass().getSimpleName() + (v.getId() > 0xFFFFFF ? "#" + app.getResources().getResourceEntryName(v.getId()) : "");
    }
}
