package ru.telribex.driver.jobs14;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import ru.telribex.driver.AppRun;

/** A driver on shift with an order taken: the app run, MainService created as Android would, and the GPS position. */
final class OrderRun {
    final AppRun run;
    ServiceController<? extends Service> service;
    String orderId;

    OrderRun(AppRun run) {
        this.run = run;
        // Static state outlives the app between tests of one sandbox, as it never would a process:
        // the debounce flag a last click left off, the taximeter flag an unfinished order left on
        ru.telribex.driver.utils.DebouncingOnClickListener.Companion.setEnabled(true);
        ru.telribex.driver.App.Companion.setTaximeterActive(false);
    }

    /** Logs in, opens the shift, takes the first free order from the dispatcher's offer. */
    OrderRun takeOrder() throws Exception {
        run.grantHost();
        // Robolectric's keyguard refuses the app's null dismiss callback unless the screen is locked
        shadowOf((android.app.KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // and its media player plays only sounds it is told of
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        at(55.7577, 37.6130);
        run.launch();
        run.type("edittext_host", run.backend.state.tenant);
        run.type("edittext_nickname", run.backend.state.callsign);
        run.type("et_password", run.backend.state.password);
        run.click("checkbox");
        run.click("button_addservice");
        follow(5000);
        run.click("btn_start_work");
        follow(5000);
        orderId = run.backend.state.orders.keySet().iterator().next();
        run.backend.offerOrder(orderId);
        follow(3000);
        run.click("btn_confirm");
        run.click("tv_arrival_1");
        follow(4000);
        at(55.7577, 37.6130);
        follow(1200); // the app takes a GPS fix a second at most
        return this;
    }

    /** Follows activities and creates the services the app starts. */
    void follow(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            run.follow(100);
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next == null || next.getComponent() == null) continue;
            if (service != null) {
                service.startCommand(0, 1);
                continue;
            }
            try {
                @SuppressWarnings("unchecked") Class<? extends Service> c =
                        (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                service = Robolectric.buildService(c, next).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clicks the view with this id name in the dialog on top. */
    void clickInDialog(String idName) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog for " + idName);
        android.view.View v = d.findViewById(run.current.getResources().getIdentifier(idName, "id",
                run.current.getPackageName()));
        if (v == null) throw new AssertionError("no view " + idName + " in the dialog");
        v.performClick();
        AppRun.idle(20);
    }

    /** The activity the app asked the system for last, outside the app. */
    Intent nextStarted() {
        Intent i = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) throw new AssertionError("nothing started");
        return i;
    }

    /** The texts of the dialog on top. */
    java.util.List<String> dialogTexts() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.List<String> out = new java.util.ArrayList<>();
        if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(android.view.View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the next-step button and confirms it as the driver does, then lets the app work. */
    void next() {
        AppRun.idle(450);
        run.click("ll_next");
        clickInDialog("btn_confirm");
        follow(2500);
    }

    /** Puts the device at a GPS position. */
    void at(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    Map<String, Object> order() {
        return run.backend.state.order(orderId);
    }

    void stop() throws Exception {
        if (service != null) try { service.destroy(); } catch (RuntimeException ignored) { }
        run.stop();
    }
}
