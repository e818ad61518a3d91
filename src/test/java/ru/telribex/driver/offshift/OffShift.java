package ru.telribex.driver.offshift;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.activeandroid.query.Select;
import java.util.List;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.ServiceInfo;
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver;
import ru.telribex.driver.data.repositories.AppPreferencesRepository;

/** Steps the off-shift tests share: the login form, the driver menu, what the screen shows. */
final class OffShift {
    private OffShift() { }

    /** Fills the login form and sends it. */
    static void submitLogin(AppRun run, String tenant, String callsign, String password) {
        run.signIn(tenant, callsign, password);
        run.await(() -> !run.backend.received("auth_worker").isEmpty(), 3000);
        run.follow(1500);
    }

    /** From a fresh device to the off-shift home with the stand-in's account. */
    static Activity login(AppRun run) {
        run.grantHost();
        run.launch();
        submitLogin(run, run.backend.state.tenant, run.backend.state.callsign, run.backend.state.password);
        run.follow(3000);
        return run.current;
    }

    /** Taps the driver menu item at this place (city, position, car, tariff, balance, filter). */
    static void menu(AppRun run, int index) {
        AppRun.idle(450);
        item(run, index).performClick();
        AppRun.idle(50);
    }

    static String menuText(AppRun run, int index) {
        return texts(item(run, index));
    }

    /** The driver menu item at this place, scrolled into the small host screen. */
    private static android.view.View item(AppRun run, int index) {
        RecyclerView rv = run.view("rv_driver_menu");
        rv.scrollToPosition(index);
        AppRun.idle(20);
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Opens the app menu of the off-shift home and taps the item at this place (WorkActivity.prepareMenuList). */
    static void appMenu(AppRun run, int index) {
        AppRun.idle(450);
        run.click("fl_mainmenu_1");
        androidx.fragment.app.DialogFragment menu = (androidx.fragment.app.DialogFragment) run.fragment("dMenuDialog");
        RecyclerView rv = menu.requireDialog().findViewById(R.id.rv_menu_list);
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        AppRun.idle(50);
    }

    /** Taps the link inside a text, as a finger on it does. */
    static void tapLink(TextView view) {
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
        spans[0].onClick(view);
        AppRun.idle(20);
    }

    /** The visible texts under a view, joined by spaces. */
    static String texts(android.view.View v) {
        if (v.getVisibility() != android.view.View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.append(texts(g.getChildAt(i)));
        }
        return out.toString();
    }

    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    static String pref(Activity activity, String key) {
        return new AppPreferencesRepository(activity).getText(key);
    }

    static List<ServiceInfo> services() {
        return new Select().from(ServiceInfo.class).execute();
    }

    static CurrentDriver driver() {
        List<CurrentDriver> all = new Select().from(CurrentDriver.class).execute();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
