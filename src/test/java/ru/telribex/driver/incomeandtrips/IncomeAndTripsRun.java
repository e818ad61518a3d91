package ru.telribex.driver.incomeandtrips;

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
final class IncomeAndTripsRun {
    final AppRun run;

    IncomeAndTripsRun(AppRun run) { this.run = run; }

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
    /** A trip of this type seeded in the stand-in: stop A (Moscow) to B (Tver), one segment, and a client there when named. */
    static java.util.Map<String, Object> routedTrip(backend.State s, String type, String client) {
        java.util.Map<String, Object> trip = s.newTrip();
        long now = System.currentTimeMillis() / 1000;
        trip.put("type", type);
        trip.put("address", new java.util.ArrayList<>(java.util.List.of(
                backend.State.m("label", "A", "point_id", "901", "city", "Moscow", "city_id", "1", "street", "Tverskaya street", "house", "7", "lat", "55.7577", "lon", "37.613", "departure_time", now + 3600),
                backend.State.m("label", "B", "point_id", "902", "city", "Tver", "city_id", "1", "street", "Lenina street", "house", "1", "lat", "56.85", "lon", "35.9", "departure_time", now + 4 * 3600))));
        trip.put("segments", new java.util.ArrayList<>(java.util.List.of(backend.State.m("segment_id", "903", "start_point_id", "901", "end_point_id", "902",
                "start_point_label", "A", "end_point_label", "B", "cost", "700", "number_of_busy_seats", client == null ? 0 : 1,
                "tariffs", java.util.List.of(backend.State.m("id", "41", "name", "Adult", "cost", "700", "description", ""))))));
        if (client != null) {
            ((java.util.List<Object>) trip.get("clients")).add(backend.State.m("trip_id", trip.get("trip_id"), "client_id", "904", "segment_id", "903",
                    "count_of_reserved_seats", "1", "payment", "CASH", "payment_status", "NOT_PAID", "phone", "79005551234", "name", client,
                    "last_name", "", "done", 0, "price", "700", "cargo_status", "0"));
            trip.put("occupied_seats", 1);
        }
        return trip;
    }

    /** On shift: the trips menu, then the first trip's info screen once it has loaded. */
    View tripInfo() {
        shift();
        menu(MenuItem.TRIPS);
        View list = screen("ftTripList");
        Predicate<View> row = v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(" в ");
        run.await(() -> AppRun.find(list, row) != null, 5000);
        click(list, row);
        View info = screen("ftTripInfo");
        String passengers = run.current.getString(ru.telribex.driver.R.string.passengers), cargo = run.current.getString(ru.telribex.driver.R.string.cargo);
        run.await(() -> text(info, "tv_passengers_label").equals(passengers) || text(info, "tv_passengers_label").equals(cargo), 5000);
        run.follow(500);   // rows answer one tap in 400 ms
        return info;
    }

    /** A satellite fix at the centre of Moscow, which the shift's service hands to the app. */
    void fix() {
        AppRun.fix(55.75, 37.61);
        if (!run.await(() -> ru.telribex.driver.App.Companion.getWorkerLocation() != null, 3000)) throw new AssertionError("no location");
    }
}
