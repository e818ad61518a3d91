package ru.telribex.driver.shiftservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import org.robolectric.RuntimeEnvironment;
import ru.telribex.driver.AppRun;

/** A driver of the stand-in logged in (and on shift), with the services the app starts and a GPS that moves. */
final class Shift {
    final AppRun run;
    Service service;

    Shift() throws Exception {
        run = new AppRun();
        run.grantHost();
    }

    /** Logs in from the login screen and stays on WorkActivity */
    Activity login() {
        return run.login(3000);
    }

    /** Starts the shift from WorkActivity and runs MainService as the host would, with a first fix */
    Activity startShift() {
        run.click("btn_start_work");
        run.follow(1500);
        run.startServices();
        service = run.service(ru.telribex.driver.data.services.MainService.class);
        locate(55.7558, 37.6173, false);
        return run.follow(1500);
    }

    /** A GPS fix at this place, from a mock provider if mock */
    void locate(double lat, double lon, boolean mock) {
        Location l = AppRun.location(LocationManager.GPS_PROVIDER, lat, lon);
        l.setMock(mock);
        AppRun.report(l);
        AppRun.idle(20);
    }

    /** Opens the shift menu and picks the item with this title (a string resource name) */
    void menu(String title) {
        run.menu(run.current.getString(run.current.getResources().getIdentifier(title, "string", run.current.getPackageName())));
    }

    /** The view under root that shows this text, or null */
    static android.view.View find(android.view.View root, String text) {
        return AppRun.find(root, v -> v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()));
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

    /** The notification posted under this id, or null */
    static android.app.Notification notification(int id) {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /** Taps a notification: its intent reaches the activity on top (single top) */
    void tap(android.app.Notification n) throws Exception {
        run.deliver(shadowOf(n.contentIntent).getSavedIntent());
        AppRun.idle(300);
    }

    void stop() throws Exception {
        run.stop();
    }
}
