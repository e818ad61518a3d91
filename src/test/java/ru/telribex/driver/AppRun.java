package ru.telribex.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.PowerManager;
import org.robolectric.shadows.ShadowSettings;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.Backend;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import ru.telribex.driver.data.AppParams;
import ru.telribex.driver.screen.splashscreen.SplashActivity;

/** Runs the app in its host: the stand-in backend, App from the manifest, and the activities it starts. */
public final class AppRun {
    public final Backend backend = new Backend();
    public Activity current;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Starts the stand-in and points the app at it; the test class is @LazyApplication(ON), so App is created after. */
    public AppRun() throws Exception {
        // A new app process starts with its static state at the initial values; the sandbox keeps it between tests.
        ru.telribex.driver.utils.DebouncingOnClickListener.Companion.setEnabled(true);
        App.Companion.setOrderId(null);
        App.Companion.setTaximeterActive(false);
        App.Companion.setLat(null);
        App.Companion.setLon(null);
        backend.start(0);
        AppParams.SERVER = backend.url();
        RuntimeEnvironment.getApplication();
    }

    /** The device as a driver leaves it after granting what the app asks for: location on and permitted, overlay, no battery limits. */
    public void grantHost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public void stop() throws Exception {
        for (ActivityController<? extends Activity> c : controllers) {
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        backend.stop();
    }

    /** Launches SplashActivity and follows the activities it starts until one stays. */
    public Activity launch() {
        return start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 4000);
    }

    public Activity start(Intent intent, long followMs) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent).setup();
        controllers.add(c);
        current = c.get();
        return follow(followMs);
    }

    /** Lets the app work for up to ms milliseconds, opening each activity it starts. */
    public Activity follow(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(50);
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(next), next).setup();
                controllers.add(c);
                current = c.get();
                end = System.currentTimeMillis() + ms;
            }
        }
        return current;
    }

    /** Runs the main looper and waits for background work until the condition holds (or ms pass). */
    public boolean await(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types into the view with this id name and returns it. */
    public <T extends View> T view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = current.findViewById(id);
        if (v == null) throw new AssertionError("no view " + idName + " on " + current.getClass().getSimpleName());
        @SuppressWarnings("unchecked") T t = (T) v;
        return t;
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    public void click(String idName) {
        View v = view(idName);
        v.performClick();
        idle(20);
    }

    /** The texts of the visible views of the current screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
            CharSequence h = ((TextView) v).getHint();
            if ((t == null || t.length() == 0) && h != null && h.length() > 0) out.add("[" + h + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
