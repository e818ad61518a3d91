package ru.telribex.driver.jobs15;

import android.app.Activity;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.function.Predicate;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.app.MenuItem;
import ru.telribex.driver.utils.ui.UiUtils;

/** Drives the income and trip screens of a logged-in app: menu items, fragments by tag, views by id or text. */
final class Jobs15Run {
    final AppRun run;

    Jobs15Run(AppRun run) { this.run = run; }

    /** Logs in with the stand-in's account and waits for the off-shift home. */
    Activity login() {
        return run.login(3000);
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
        run.startServices();
        run.follow(500);
        if (!(run.current instanceof WorkShiftActivity)) throw new AssertionError("not on shift: " + AppRun.texts(run.current));
        return run.current;
    }

    /** Opens the app menu and picks the item. */
    void menu(MenuItem item) {
        run.menu(run.current.getString(UiUtils.INSTANCE.getAppMenuText(item)));
    }

    Fragment fragment(String tag) {
        return run.fragment(tag);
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

    /** Clicks the first view matching, or its nearest clickable parent. */
    void click(View root, Predicate<View> match) {
        View v = AppRun.find(root, match);
        if (v == null) throw new AssertionError("nothing to click");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppRun.idle(20);
    }

    void clickText(View root, String text) {
        AppRun.layout(root);
        click(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    void print(String title) {
        System.out.println("== " + title + ": " + run.current.getClass().getSimpleName());
        AppRun.layout(run.current.getWindow().getDecorView());
        for (String t : AppRun.texts(run.current)) System.out.println("  " + t);
    }
}
