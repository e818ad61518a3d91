package ru.telribex.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.location.Location;
import android.os.SystemClock;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import org.robolectric.android.controller.ServiceController;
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
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import ru.telribex.driver.data.AppParams;
import ru.telribex.driver.data.services.FirebaseListenerService;
import ru.telribex.driver.screen.splashscreen.SplashActivity;

/** Runs the app in its host: the stand-in backend, App from the manifest, and the activities it starts. */
public final class AppRun {
    public final Backend backend = new Backend();
    public Activity current;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new LinkedHashMap<>();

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

    /** Fills the login form with these credentials and sends it. */
    public void signIn(String tenant, String callsign, String password) {
        type("edittext_host", tenant);
        type("edittext_nickname", callsign);
        type("et_password", password);
        if (!((android.widget.CheckBox) view("checkbox")).isChecked()) click("checkbox");
        click("button_addservice");
    }

    /** From a fresh device to the off-shift home with the stand-in's account, then lets the app work for ms. */
    public Activity login(long ms) {
        grantHost();
        launch();
        signIn(backend.state.tenant, backend.state.callsign, backend.state.password);
        return follow(ms);
    }

    /** Creates each service the app started since the last call, as the framework would; a started one gets the new start. */
    public void startServices() {
        Intent next;
        while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() == null) continue;
            Class<? extends Service> c = serviceClass(next);
            ServiceController<? extends Service> sc = services.get(c);
            if (sc != null) sc.withIntent(next).startCommand(0, 1);
            else services.put(c, Robolectric.buildService(c, next).create().startCommand(0, 1));
        }
    }

    /** The running service of this class, or null. */
    public <T extends Service> T service(Class<T> c) {
        ServiceController<? extends Service> sc = services.get(c);
        return sc == null ? null : c.cast(sc.get());
    }

    /** A fix of this provider at this place, not yet reported. */
    public static Location location(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** The device reports this fix. */
    public static void report(Location l) {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(l);
    }

    /** A GPS fix at this place. */
    public static void fix(double lat, double lon) {
        report(location(LocationManager.GPS_PROVIDER, lat, lon));
    }

    /** The fragment (or dialog) of the current activity with this tag, or null. */
    public Fragment fragment(String tag) {
        return ((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the app menu and picks the item with this text. */
    public void menu(String text) {
        click("fl_mainmenu_1");
        await(() -> fragment("dMenuDialog") != null, 3000);
        View root = ((DialogFragment) fragment("dMenuDialog")).requireDialog().getWindow().getDecorView();
        layout(root);
        clickText(root, text);
    }

    /** Clicks the view showing this text under root, or its nearest clickable parent. */
    public static void clickText(View root, String text) {
        View v = find(root, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText()));
        if (v == null) throw new AssertionError("no " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(50);
    }

    /** The first view under v that matches, or null. */
    public static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), match);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Hands an intent to the activity on top, as the host does for a single-top start. */
    public void deliver(Intent intent) throws Exception {
        java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(current, intent);
    }

    /** Whether a visible view of the current screen shows this text. */
    public boolean shows(String text) {
        for (String t : texts(current)) if (t.contains(text)) return true;
        return false;
    }

    /** A push from the app's FCM sender with this command, its params (JSON) and more data pairs. */
    public static void push(String command, String params, String... data) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("from", "YOUR_FCM_SENDER_ID");
        b.putString("command", command);
        b.putString("command_params", params);
        for (int i = 0; i < data.length; i += 2) b.putString(data[i], data[i + 1]);
        Robolectric.buildService(FirebaseListenerService.class).create().get().onMessageReceived(new RemoteMessage(b));
        idle(50);
    }

    /** Lays a view out on the host's screen size. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    public void stop() throws Exception {
        for (ServiceController<? extends Service> sc : services.values()) {
            try { sc.destroy(); } catch (RuntimeException ignored) { }
        }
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
        // the looper's clock gets the whole wait too, however slowly the machine runs
        for (long looper = 0; System.currentTimeMillis() < end || looper < ms; looper += 20) {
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
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible views under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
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
        layout(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
