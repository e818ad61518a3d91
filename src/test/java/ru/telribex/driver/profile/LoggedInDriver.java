package ru.telribex.driver.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import ru.telribex.driver.AppRun;

/** The driver's way into the profile and settings tests: logged in as AppStart does, on WorkActivity or on shift. */
final class LoggedInDriver {
    private LoggedInDriver() { }

    static Activity login(AppRun run) {
        return run.login(5000);
    }

    /** Starts the shift; the framework's part, creating the service the app starts, is done here. */
    static Activity onShift(AppRun run) {
        login(run);
        return startShift(run);
    }

    static Activity startShift(AppRun run) {
        run.click("btn_start_work");
        run.follow(3000);
        run.startServices();
        return run.follow(1000);
    }

    /** Clicks a menu item and lets the screen it opens load. */
    static List<String> open(AppRun run, String idName) {
        run.click(idName);
        run.follow(1500);
        return AppRun.texts(run.current);
    }

    /** On shift: opens the shift menu and picks Profile. */
    static List<String> profileOnShift(AppRun run) {
        run.menu("Профиль");
        run.follow(1500);
        return AppRun.texts(run.current);
    }

    /** The activity the app asked the host to start last, without opening it. */
    static Intent started() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays a list out as the screen would and returns its first row. */
    static View firstRow(ViewGroup list) {
        AppRun.layout(list);
        return list.getChildAt(0);
    }
}
