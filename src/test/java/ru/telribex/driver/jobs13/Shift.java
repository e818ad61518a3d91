package ru.telribex.driver.jobs13;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.activeandroid.query.Select;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver;
import ru.telribex.driver.data.services.MainService;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;

/** Brings the driver onto a shift as the app does it: login, "start work", the shift screen and the service it starts. */
final class Shift {
    final AppRun run;
    ServiceController<MainService> service;

    Shift(AppRun run) {
        this.run = run;
    }

    /** Logs in, taps "start work" and follows to the shift screen; starts the service the app asked for. */
    WorkShiftActivity start() {
        run.grantHost();
        run.launch();
        // the device has its position before the driver logs in (the login screen asks the network provider)
        Location net = new Location(LocationManager.NETWORK_PROVIDER);
        net.setLatitude(55.757);
        net.setLongitude(37.615);
        net.setAccuracy(20f);
        net.setTime(System.currentTimeMillis());
        net.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) run.current.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(net);
        AppRun.idle(20);
        run.type("edittext_host", run.backend.state.tenant);
        run.type("edittext_nickname", run.backend.state.callsign);
        run.type("et_password", run.backend.state.password);
        run.click("checkbox");
        run.click("button_addservice");
        run.follow(2000);
        for (int i = 0; i < 3 && !(run.current instanceof WorkShiftActivity); i++) {
            run.await(() -> run.current.findViewById(android.R.id.content) != null
                    && run.current.getResources().getIdentifier("btn_start_work", "id", run.current.getPackageName()) != 0
                    && run.view("btn_start_work").isEnabled(), 8000);
            run.click("btn_start_work");
            if (run.await(() -> dialog("dCarMileageDialog") != null, 1000)) mileage("1000");
            run.follow(2500);
        }
        startService();
        run.follow(500);
        if (!(run.current instanceof WorkShiftActivity)) {
            throw new AssertionError("not on shift: " + run.current + " " + AppRun.texts(run.current));
        }
        return (WorkShiftActivity) run.current;
    }

    /** Creates the service the app started, as the framework would. */
    void startService() {
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null && started.getComponent() != null
                && started.getComponent().getClassName().equals(MainService.class.getName())) {
            service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        }
    }

    /** Reports fixes once a second until the condition holds (or ms pass). */
    boolean track(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            fix(55.757, 37.615);
            if (run.await(condition, 1000)) return true;
        }
        return false;
    }

    /** The driver as the app stores it. */
    static CurrentDriver driver() {
        return (CurrentDriver) new Select().from(CurrentDriver.class).executeSingle();
    }

    DialogFragment dialog(String tag) {
        return (DialogFragment) ((androidx.fragment.app.FragmentActivity) run.current).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Enters the mileage in the mileage dialog and confirms it. */
    void mileage(String value) {
        AppRun.idle(300);
        View root = dialog("dCarMileageDialog").getDialog().getWindow().getDecorView();
        Context c = run.current;
        ((TextView) root.findViewById(c.getResources().getIdentifier("et_mileage", "id", c.getPackageName()))).setText(value);
        root.findViewById(c.getResources().getIdentifier("positive_button", "id", c.getPackageName())).performClick();
        AppRun.idle(50);
    }

    /** Clicks the item with this text (or the clickable view around it) in the dialog with this tag. */
    void clickInDialog(String tag, String text) {
        DialogFragment d = (DialogFragment) ((androidx.fragment.app.FragmentActivity) run.current).getSupportFragmentManager().findFragmentByTag(tag);
        if (d == null || d.getDialog() == null) throw new AssertionError("no dialog " + tag);
        View v = find(d.getDialog().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + tag);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppRun.idle(50);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A satellite fix at this place, as the GPS receiver reports it. */
    static void fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5f);
        l.setSpeed(10f);
        l.setBearing(90f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
    }
}
