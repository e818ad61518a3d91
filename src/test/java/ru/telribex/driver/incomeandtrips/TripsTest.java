/*
 * Drives the trip screens under Robolectric through AppRun and IncomeAndTripsRun. Each test seeds
 * or builds a trip and taps views found by resource name. It then waits with run.await until the
 * backend's recorded requests, the trip map held in backend state or the ActiveAndroid rows reach
 * the expected values. setUp builds a fresh pair of helpers before every test and tearDown stops
 * the run, so nothing carries from one test to the next. The private helpers cargoRoute, addStop
 * and setTime build a new cargo trip form step by step for the two creation tests.
 */
package ru.telribex.driver.incomeandtrips;

import static org.junit.Assert.*;

import android.view.View;
import com.activeandroid.query.Select;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.app.MenuItem;
import ru.telribex.driver.data.entity.trip.Segment;
import ru.telribex.driver.data.entity.trip.Trip;
import ru.telribex.driver.data.entity.trip.TripAddress;

/** Trips on shift: create one, mark it staffed or cancel it, mark cargo done per stop, run the active trip. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TripsTest {
    /**
     * Created anew in setUp and stopped in tearDown; every wait, backend check and
     * current-activity lookup in this class goes through it.
     */
    private AppRun run;
    /**
     * Trip-screen helpers bound to run; they share its backend state and its current activity.
     */
    private IncomeAndTripsRun app;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Built second because it is given the run it drives.
        app = new IncomeAndTripsRun(run);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping each run keeps one test's session and backend from reaching into the next.
        run.stop();
    }

    @Test
    public void cargoTripMarkedStaffedThenCancelled() {
        // The test polls this map later, so it relies on the backend changing this same object
        // when the app reports back.
        Map<String, Object> trip = IncomeAndTripsRun.routedTrip(run.backend.state, "CARGO", null);
        View info = app.tripInfo();
        // The staffed switch must send trip_completed. The wait checks the backend's flag first,
        // and then that the request carried this trip's id.
        app.view(info, "sw_staffed").performClick();
        assertTrue(run.await(() -> "1".equals(trip.get("completed")), 5000));
        assertEquals(trip.get("trip_id"), run.backend.last("trip_completed").get("trip_id"));
        // The query runs again on every poll, so this passes once the stored Trip row with this
        // trip_id reports staffed, within five seconds.
        assertTrue(run.await(() -> new Select().from(Trip.class).where("trip_id = ?", trip.get("trip_id")).<Trip>executeSingle().getStaffed(), 5000));

        app.view(info, "btn_cancel_trip").performClick();
        // Cancelling is proven two ways in one wait: the backend status changes and the trip info
        // fragment is gone.
        assertTrue(run.await(() -> "120".equals(trip.get("status_id")) && app.fragment("ftTripInfo") == null, 5000));
    }

    @Test
    public void cargoIsMarkedDoneFromThePassengersTab() {
        // The third argument gives the cargo name that the passengers tab is expected to show.
        Map<String, Object> trip = IncomeAndTripsRun.routedTrip(run.backend.state, "CARGO", "Boxes");
        View info = app.tripInfo();
        app.view(info, "tv_passengers").performClick();
        View pass = app.screen("ftTripPassengers");
        // A layout pass over the whole window lets the passengers list create its rows before
        // their texts are searched.
        AppRun.layout(run.current.getWindow().getDecorView());
        assertTrue(run.await(() -> AppRun.texts(pass).contains("Boxes  "), 5000));
        app.view(pass, "ll_status").performClick();
        // The status row's tap must send one trip_client_completed request; its client and cargo
        // status are then read from it.
        assertTrue(run.await(() -> run.backend.last("trip_client_completed") != null, 5000));
        assertEquals("904", run.backend.last("trip_client_completed").get("client_id"));
        assertEquals("1", run.backend.last("trip_client_completed").get("cargo_status"));   // boarding tab: loaded
        // The switch is only checked after the request has gone, so it gets its own shorter wait.
        assertTrue(run.await(() -> ((android.widget.Checkable) app.view(pass, "sw_status")).isChecked(), 3000));
    }

    @Test
    public void activeTripNavigatesAlongItsStopsAndIsClearedOnCompletion() {
        Map<String, Object> trip = IncomeAndTripsRun.routedTrip(run.backend.state, "PASSENGER", null);
        // An activity that handles ACTION_VIEW with the map scheme is registered with the shadow
        // package manager. This gives the navigation button a target for its route intent, and
        // lets that intent be read back afterwards.
        android.content.IntentFilter maps = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        maps.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        maps.addDataScheme("yandexmaps");
        android.content.ComponentName yandex = new android.content.ComponentName("ru.yandex.yandexmaps", "ru.yandex.yandexmaps.MapActivity");
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(yandex);
        pm.addIntentFilterForActivity(yandex, maps);
        View info = app.tripInfo();
        app.fix();
        app.view(info, "btn_start_trip").performClick();
        View active = app.screen("ftTripActive");
        app.view(active, "ll_navi").performClick();
        // Returns the intent that the navigation tap started, or null if nothing was started.
        android.content.Intent navi = org.robolectric.Shadows.shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(navi);
        String route = navi.getData().toString();
        // Only the start and the tail of the route are pinned; the '~'-joined points in between
        // may vary.
        assertTrue(route, route.startsWith("yandexmaps://maps.yandex.ru/?rtext=55.75,37.61~"));
        assertTrue(route, route.endsWith("~55.7577,37.613~56.85,35.9"));
        // While the trip is active, its stops are stored locally as TripAddress rows.
        assertFalse(new Select().from(TripAddress.class).where("trip_id = ?", trip.get("trip_id")).execute().isEmpty());

        app.view(active, "ll_next").performClick();
        // The continue dialog must exist before its window is read on the next line.
        run.await(() -> app.fragment("dContinueDialog") != null, 3000);
        // The confirm button lives in the dialog's own window, not in the activity's view tree, so
        // it is searched from the dialog's decor view.
        app.view(((androidx.fragment.app.DialogFragment) app.fragment("dContinueDialog")).getDialog().getWindow().getDecorView(), "btn_confirm").performClick();
        assertTrue(run.await(() -> "37".equals(trip.get("status_id")) && app.fragment("ftTripActive") == null, 5000));
        // Completing the trip clears both its TripAddress and its Segment rows from the local
        // database.
        assertTrue(new Select().from(TripAddress.class).where("trip_id = ?", trip.get("trip_id")).execute().isEmpty());
        assertTrue(new Select().from(Segment.class).where("trip_id = ?", trip.get("trip_id")).execute().isEmpty());
    }
    /** Picks the stand-in's first geo answer for the text in the route's address dialog. */
    private void addStop(View form, String street) {
        run.follow(500);   // the button answers one tap in 400 ms
        app.view(form, "fab_add").performClick();
        // The dialog fragment has to be present before getDialog is called on it.
        run.await(() -> app.fragment("dAutocompleteDialog") != null, 3000);
        android.app.Dialog d = ((androidx.fragment.app.DialogFragment) app.fragment("dAutocompleteDialog")).getDialog();
        ((android.widget.TextView) d.findViewById(ru.telribex.driver.R.id.ed_street)).setText(street);
        androidx.recyclerview.widget.RecyclerView found = d.findViewById(ru.telribex.driver.R.id.rv_addresses);
        // Address results arrive asynchronously, so the first row is tapped only once the list has
        // at least one child.
        assertTrue(run.await(() -> found.getChildCount() > 0, 5000));
        found.getChildAt(0).performClick();
        // Waits past the button's tap interval again, so the next fab_add tap is not dropped.
        run.follow(500);
    }

    /** Opens the time dialog of the route's stop and saves its preset time. */
    private void setTime(View form, int stop) {
        androidx.recyclerview.widget.RecyclerView points = app.view(form, "rv_points");
        // rv_points creates its rows only after layout; getChildAt counts laid-out rows, so stop
        // has to be one of the visible rows.
        AppRun.layout(run.current.getWindow().getDecorView());
        app.view(points.getChildAt(stop), "tv_point_time").performClick();
        run.await(() -> app.fragment("dDateSelectionDialog") != null, 3000);
        // The dialog's preset time is saved as is.
        app.view(((androidx.fragment.app.DialogFragment) app.fragment("dDateSelectionDialog")).getDialog().getWindow().getDecorView(), "btn_save").performClick();
        // Returns once the date dialog has closed, so the next stop's time or the confirm tap sees
        // the saved value.
        run.await(() -> app.fragment("dDateSelectionDialog") == null, 3000);
    }

    /** The new-trip form from the trip list's button on shift, for cargo, with stops A (Tverskaya) and B (Arbat). */
    private View cargoRoute() {
        // Set before app.shift() so that the profile the app loads already carries the flag.
        run.backend.state.profile.put("show_cargo_trips", 1);
        app.shift();
        app.fix();
        app.menu(MenuItem.TRIPS);
        View list = app.screen("ftTripList");
        // Waits past the button's tap interval before the add-trip tap.
        run.follow(500);
        app.view(list, "fab_add_trip").performClick();
        View form = app.screen("ftTripCreate");
        // Both lists are awaited before cargo is chosen, so the form has its tariffs and options
        // before the stops and segment are built.
        assertTrue(run.await(() -> run.backend.last("get_trip_tariffs") != null && run.backend.last("get_trip_options") != null, 5000));
        app.view(form, "tv_type_cargo").performClick();
        // Stops are added in this order, which makes Tverskaya point A and Arbat point B.
        addStop(form, "Tverskaya");
        addStop(form, "Arbat");
        return form;
    }

    /**
     * Resolves the string in the current activity and searches the whole window for a TextView
     * with exactly that text. It is true only while such a view is present.
     */
    private boolean snackbar(int text) {
        String shown = run.current.getString(text);
        return AppRun.find(run.current.getWindow().getDecorView(),
                v -> v instanceof android.widget.TextView && shown.equals(((android.widget.TextView) v).getText().toString())) != null;
    }

    @Test
    public void tripIsRefusedUntilTheFirstStopHasATimeAndASegmentATariff() {
        View form = cargoRoute();
        // With no time set, the first confirm is refused with the time-and-addresses message.
        app.view(form, "btn_confirm").performClick();
        assertTrue(run.await(() -> snackbar(ru.telribex.driver.R.string.trip_time_addresses_required), 3000));
        // Once the first stop has a time, the next refusal moves on to the missing segment tariff
        // cost.
        setTime(form, 0);
        run.follow(500);   // the button answers one tap in 400 ms
        app.view(form, "btn_confirm").performClick();
        assertTrue(run.await(() -> snackbar(ru.telribex.driver.R.string.trip_tariff_cost_required), 8000));
        run.follow(500);
        // After the extra wait, no create_trip request may have been sent for either refusal.
        assertNull(run.backend.last("create_trip"));
    }

    @Test
    public void cargoTripIsCreatedWithItsRouteTimesTariffsAndOptions() {
        View form = cargoRoute();
        // Both stops get a time: the first supplies departure_time and the second arrival_time,
        // both checked below.
        setTime(form, 0);
        setTime(form, 1);
        android.widget.LinearLayout tariffs = app.view(app.<android.view.ViewGroup>view(form, "layout_segments").getChildAt(0), "ll_tariff_list");
        // The first segment offers two tariff rows, and only the first gets a cost.
        assertEquals(2, tariffs.getChildCount());   // Adult, Child
        app.<android.widget.TextView>view(tariffs.getChildAt(0), "ed_cost").setText("500");
        android.view.ViewGroup options = app.view(form, "layout_options");
        app.<android.widget.TextView>view(options.getChildAt(0), "ed_cost").setText("150");
        // The quotes and comma check that the comment reaches the backend unchanged.
        app.<android.widget.TextView>view(form, "ed_comment").setText("Fragile, \"glass\"");
        app.view(form, "btn_confirm").performClick();

        assertTrue(run.await(() -> run.backend.last("create_trip") != null && app.fragment("ftTripInfo") != null, 5000));
        // Takes the last value in backend trips; this is the new trip only while that collection
        // iterates newest last.
        Map<String, Object> trip = new java.util.ArrayList<>(run.backend.state.trips.values()).get(run.backend.state.trips.size() - 1);
        assertEquals("CARGO", trip.get("type"));
        assertEquals("Fragile, \"glass\"", trip.get("comment"));
        List<?> stops = (List<?>) trip.get("address");
        assertEquals(2, stops.size());
        assertEquals("Tverskaya street", ((Map<?, ?>) stops.get(0)).get("street"));
        assertEquals("Arbat street", ((Map<?, ?>) stops.get(1)).get("street"));
        assertNotNull(((Map<?, ?>) stops.get(0)).get("departure_time"));
        assertNotNull(((Map<?, ?>) stops.get(1)).get("arrival_time"));
        Map<?, ?> segment = (Map<?, ?>) ((List<?>) trip.get("segments")).get(0);
        assertEquals("A", segment.get("start_point_label"));
        assertEquals("B", segment.get("end_point_label"));
        List<?> segmentTariffs = (List<?>) segment.get("tariffs");   // the empty Child field is not sent
        assertEquals(1, segmentTariffs.size());
        assertEquals("41", ((Map<?, ?>) segmentTariffs.get(0)).get("id"));
        // The cost is parsed, so "500" and "500.0" both pass within the 0.001 tolerance.
        assertEquals(500.0, Double.parseDouble((String) ((Map<?, ?>) segmentTariffs.get(0)).get("cost")), 0.001);
        Map<?, ?> option = (Map<?, ?>) ((List<?>) trip.get("options")).get(0);
        assertEquals("51", option.get("id"));
        // The option row's 150 is parsed the same way, so its text form does not matter.
        assertEquals(150.0, Double.parseDouble((String) option.get("cost")), 0.001);
    }
}
