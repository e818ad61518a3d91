package ru.telribex.driver.jobs16;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.services.MainService;

/** The driver's way into jobs 1-7: logged in as AppStart does, on WorkActivity or on shift. */
final class Driver16 {
    private Driver16() { }

    static Activity login(AppRun run) {
        run.grantHost();
        run.launch();
        run.type("edittext_host", run.backend.state.tenant);
        run.type("edittext_nickname", run.backend.state.callsign);
        run.type("et_password", run.backend.state.password);
        run.click("checkbox");
        run.click("button_addservice");
        return run.follow(5000);
    }

    /** Starts the shift; the framework's part, creating the service the app starts, is done here. */
    static Activity onShift(AppRun run) {
        login(run);
        return startShift(run);
    }

    static Activity startShift(AppRun run) {
        run.click("btn_start_work");
        run.follow(3000);
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null && MainService.class.getName().equals(service.getComponent().getClassName())) {
            Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
        }
        return run.follow(1000);
    }

    /** Hands an intent to the running activity, as the host does for a SINGLE_TOP start. */
    static void deliver(Activity activity, Intent intent) throws Exception {
        java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(activity, intent);
    }

    /** Clicks a menu item and lets the screen it opens load. */
    static List<String> open(AppRun run, String idName) {
        run.click(idName);
        run.follow(1500);
        return AppRun.texts(run.current);
    }

    /** On shift: opens the shift menu and picks Profile. */
    static List<String> profileOnShift(AppRun run) {
        run.click("fl_mainmenu_1");
        AppRun.idle(100);
        androidx.fragment.app.DialogFragment menu = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) run.current).getSupportFragmentManager().findFragmentByTag("dMenuDialog");
        View item = find(menu.requireDialog().getWindow().getDecorView(), "Профиль");
        while (!item.isClickable() && item.getParent() instanceof View) item = (View) item.getParent();
        item.performClick();
        run.follow(1500);
        return AppRun.texts(run.current);
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The activity the app asked the host to start last, without opening it. */
    static Intent started() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays a list out as the screen would and returns its first row. */
    static View firstRow(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }
}
