package ru.telribex.driver.jobs15;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.function.Predicate;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.app.MenuItem;
import ru.telribex.driver.utils.ui.UiUtils;
import ru.telribex.driver.data.services.MainService;

/** Drives the income and trip screens of a logged-in app: menu items, fragments by tag, views by id or text. */
final class Jobs15Run {
    final AppRun run;

    Jobs15Run(AppRun run) { this.run = run; }

    /** Logs in with the stand-in's account and waits for the off-shift home. */
    Activity login() {
        run.grantHost();
        run.launch();
        run.type("edittext_host", run.backend.state.tenant);
        run.type("edittext_nickname", run.backend.state.callsign);
        run.type("et_password", run.backend.state.password);
        run.click("checkbox");
        run.click("button_addservice");
        return run.follow(3000);
    }

    /** Logs in, starts the shift and creates the service the shift screen starts, as the framework would. */
    Activity shift() {
        login();
        for (int i = 0; i < 4 && !(run.current instanceof WorkShiftActivity); i++) {
            run.await(() -> run.view("btn_start_work").isEnabled(), 8000);
            run.follow(500);
            run.click("btn_start_work");
            run.follow(3000);
        }
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null && MainService.class.getName().equals(started.getComponent().getClassName()))
            Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        run.follow(500);
        if (!(run.current instanceof WorkShiftActivity)) throw new AssertionError("not on shift: " + AppRun.texts(run.current));
        return run.current;
    }

    /** Opens the app menu and picks the item. */
    void menu(MenuItem item) {
        run.click("fl_mainmenu_1");
        run.await(() -> fragment("dMenuDialog") != null, 3000);
        Dialog d = ((DialogFragment) fragment("dMenuDialog")).getDialog();
        View root = d.getWindow().getDecorView();
        layout(root);
        String text = run.current.getString(UiUtils.INSTANCE.getAppMenuText(item));
        click(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    Fragment fragment(String tag) {
        return ((FragmentActivity) run.current).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The view of the fragment with this tag once it is shown. */
    View screen(String tag) {
        run.await(() -> fragment(tag) != null && fragment(tag).getView() != null, 5000);
        Fragment f = fragment(tag);
        if (f == null || f.getView() == null) throw new AssertionError("no screen " + tag);
        return f.getView();
    }

    <T extends View> T view(View root, String idName) {
        T v = root.findViewById(run.current.getResources().getIdentifier(idName, "id", run.current.getPackageName()));
        if (v == null) throw new AssertionError("no view " + idName);
        return v;
    }

    String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Clicks the first view matching, or its nearest clickable parent. */
    void click(View root, Predicate<View> match) {
        View v = find(root, match);
        if (v == null) throw new AssertionError("nothing to click");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppRun.idle(20);
    }

    void clickText(View root, String text) {
        layout(root);
        click(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    static View find(View v, Predicate<View> match) {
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

    void print(String title) {
        System.out.println("== " + title + ": " + run.current.getClass().getSimpleName());
        layout(run.current.getWindow().getDecorView());
        for (String t : AppRun.texts(run.current)) System.out.println("  " + t);
    }
}
