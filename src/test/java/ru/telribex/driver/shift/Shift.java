package ru.telribex.driver.shift;


import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.activeandroid.query.Select;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver;
import ru.telribex.driver.data.services.MainService;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;

/** Brings the driver onto a shift as the app does it: login, "start work", the shift screen and the service it starts. */
final class Shift {
    final AppRun run;
    MainService service;

    Shift(AppRun run) {
        this.run = run;
    }

    /** Logs in, taps "start work" and follows to the shift screen; starts the service the app asked for. */
    WorkShiftActivity start() {
        run.grantHost();
        run.launch();
        // the device has its position before the driver logs in (the login screen asks the network provider)
        Location net = AppRun.location(LocationManager.NETWORK_PROVIDER, 55.757, 37.615);
        net.setAccuracy(20f);
        AppRun.report(net);
        AppRun.idle(20);
        run.signIn(run.backend.state.tenant, run.backend.state.callsign, run.backend.state.password);
        run.follow(2000);
        for (int i = 0; i < 3 && !(run.current instanceof WorkShiftActivity); i++) {
            run.await(() -> run.current.findViewById(android.R.id.content) != null
                    && run.current.getResources().getIdentifier("btn_start_work", "id", run.current.getPackageName()) != 0
                    && run.view("btn_start_work").isEnabled(), 8000);
            run.click("btn_start_work");
            if (run.await(() -> dialog("dCarMileageDialog") != null, 1000)) mileage("1000");
            run.follow(2500);
        }
        run.startServices();
        service = run.service(MainService.class);
        run.follow(500);
        if (!(run.current instanceof WorkShiftActivity)) {
            throw new AssertionError("not on shift: " + run.current + " " + AppRun.texts(run.current));
        }
        return (WorkShiftActivity) run.current;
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
        return (DialogFragment) run.fragment(tag);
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
        DialogFragment d = dialog(tag);
        if (d == null || d.getDialog() == null) throw new AssertionError("no dialog " + tag);
        AppRun.clickText(d.getDialog().getWindow().getDecorView(), text);
    }

    /** A satellite fix at this place, as the GPS receiver reports it. */
    static void fix(double lat, double lon) {
        Location l = AppRun.location(LocationManager.GPS_PROVIDER, lat, lon);
        l.setSpeed(10f);
        l.setBearing(90f);
        AppRun.report(l);
    }
}
