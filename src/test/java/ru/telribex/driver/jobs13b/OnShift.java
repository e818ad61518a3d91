package ru.telribex.driver.jobs13b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import ru.telribex.driver.App;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.services.FirebaseListenerService;
import ru.telribex.driver.data.services.MainService;
import com.google.firebase.messaging.RemoteMessage;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;
import ru.telribex.driver.utils.DebouncingOnClickListener;

/** Brings the driver on shift as the app does it: log in, start the shift, MainService running, a first fix. */
final class OnShift {
    final AppRun run;
    ServiceController<MainService> service;

    OnShift(AppRun run) {
        this.run = run;
    }

    WorkShiftActivity enter() {
        // Statics of an earlier test in this sandbox: a debounce still blocking taps, a running taximeter
        DebouncingOnClickListener.Companion.setEnabled(true);
        App.Companion.setTaximeterActive(false);
        run.grantHost();
        run.launch();
        run.type("edittext_host", run.backend.state.tenant);
        run.type("edittext_nickname", run.backend.state.callsign);
        run.type("et_password", run.backend.state.password);
        run.click("checkbox");
        run.click("button_addservice");
        run.follow(4000);
        assertTrue(run.await(() -> run.view("btn_start_work").isEnabled(), 8000));
        run.click("btn_start_work");
        // The service starts before the screen changes; its first fix comes while the shift screen opens.
        assertTrue("first fix", run.await(() -> {
            startServices();
            fix(55.7577, 37.6130);
            return service != null && App.Companion.isLocationExist();
        }, 10000));
        assertTrue("shift screen", run.await(() -> {
            run.follow(100);
            return run.current instanceof WorkShiftActivity;
        }, 10000));
        run.follow(500);
        return (WorkShiftActivity) run.current;
    }

    /** Creates the services the app asked to start, as the system would. */
    void startServices() {
        Intent next;
        while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MainService.class.getName().equals(next.getComponent().getClassName()) && service == null)
                service = Robolectric.buildService(MainService.class, next).create().startCommand(0, 1);
        }
    }

    /** A GPS fix at this place. */
    static void fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(l);
    }

    /** A push from the app's own FCM sender with this command and its params (JSON). */
    static void push(String command, String params) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("from", "YOUR_FCM_SENDER_ID");
        b.putString("command", command);
        b.putString("command_params", params);
        Robolectric.buildService(FirebaseListenerService.class).create().get().onMessageReceived(new RemoteMessage(b));
        AppRun.idle(50);
    }

    void stop() {
        if (service != null) try { service.destroy(); } catch (RuntimeException ignored) { }
    }
}
