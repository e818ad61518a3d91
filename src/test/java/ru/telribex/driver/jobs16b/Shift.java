package ru.telribex.driver.jobs16b;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import ru.telribex.driver.AppRun;

/** A driver of the stand-in logged in (and on shift), with the services the app starts and a GPS that moves. */
final class Shift {
    final AppRun run;
    Service service;
    private final java.util.List<ServiceController<? extends Service>> services = new java.util.ArrayList<>();

    Shift() throws Exception {
        run = new AppRun();
        run.grantHost();
    }

    /** Logs in from the login screen and stays on WorkActivity */
    Activity login() {
        run.launch();
        run.type("edittext_host", run.backend.state.tenant);
        run.type("edittext_nickname", run.backend.state.callsign);
        run.type("et_password", run.backend.state.password);
        run.click("checkbox");
        run.click("button_addservice");
        return run.follow(3000);
    }

    /** Starts the shift from WorkActivity and runs MainService as the host would, with a first fix */
    Activity startShift() {
        run.click("btn_start_work");
        run.follow(1500);
        startServices();
        locate(55.7558, 37.6173, false);
        return run.follow(1500);
    }

    /** Creates each service the app started since the last call */
    void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked") Class<? extends Service> c =
                        (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                ServiceController<? extends Service> sc = Robolectric.buildService(c, next).create().startCommand(0, 1);
                services.add(sc);
                if (c.getSimpleName().equals("MainService")) service = sc.get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A GPS fix at this place, from a mock provider if mock */
    void locate(double lat, double lon, boolean mock) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        l.setMock(mock);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        AppRun.idle(20);
    }

    /** Opens the shift menu and picks the item with this title (a string resource name) */
    void menu(String title) {
        run.click("fl_mainmenu_1");
        AppRun.idle(50);
        androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) run.current).getSupportFragmentManager().findFragmentByTag("dMenuDialog");
        String text = run.current.getString(run.current.getResources().getIdentifier(title, "string", run.current.getPackageName()));
        android.view.View item = find(d.requireDialog().getWindow().getDecorView(), text);
        if (item == null) throw new AssertionError("no menu item " + text);
        while (!(item.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) item = (android.view.View) item.getParent();
        item.performClick();
        AppRun.idle(100);
    }

    /** The view under root that shows this text, or null */
    static android.view.View find(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Lets the shift run with the driver standing at this place, one fix a second, until the condition holds */
    boolean stand(double lat, double lon, boolean mock, java.util.function.BooleanSupplier until, int seconds) {
        for (int i = 0; i < seconds; i++) {
            locate(lat, lon, mock);
            if (run.await(until, 1000)) return true;
        }
        return false;
    }

    /** Hands the result of the activity that finished to the one under it, as the host does */
    void returnResult(Activity from, Activity to, Intent started) {
        org.robolectric.shadows.ShadowActivity f = shadowOf(from);
        shadowOf(to).receiveResult(started, f.getResultCode(), f.getResultIntent());
        run.current = to;
        AppRun.idle(50);
    }

    /** A push from the app's FCM sender with this command, its params (JSON) and more data pairs */
    static void push(String command, String params, String... data) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("from", "YOUR_FCM_SENDER_ID");
        b.putString("command", command);
        b.putString("command_params", params);
        for (int i = 0; i < data.length; i += 2) b.putString(data[i], data[i + 1]);
        Robolectric.buildService(ru.telribex.driver.data.services.FirebaseListenerService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(b));
        AppRun.idle(50);
    }

    /** The notification posted under this id, or null */
    static android.app.Notification notification(int id) {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /** Taps a notification: its intent reaches the activity on top (single top) */
    void tap(android.app.Notification n) throws Exception {
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(run.current, i);
        AppRun.idle(300);
    }

    void stop() throws Exception {
        for (ServiceController<? extends Service> sc : services) {
            try { sc.destroy(); } catch (RuntimeException ignored) { }
        }
        run.stop();
    }
}
