/*
 * Drives the app on shift through IncomeAndTripsRun. Each test first seeds the backend state with
 * a completed order or a trip, then starts the shift and opens the earnings or trips menu. The
 * assertions compare the screens with the seeded data and check which requests, and which fields,
 * reached the backend; for trips they also check the status or seat count the backend state ends
 * with. One test sets a JVM-wide Robolectric property partway through, and tearDown clears it
 * before stopping the app.
 */
package ru.telribex.driver.incomeandtrips;

import static org.junit.Assert.*;

import android.view.View;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import backend.State;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.app.MenuItem;

/** Income and trips on shift, from the shift menu: a past order's details, my trips. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OnShiftTest {
    private AppRun run;
    private IncomeAndTripsRun app;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        app = new IncomeAndTripsRun(run);
    }

    @After
    public void tearDown() throws Exception {
        // The property is set by aPassengerOnTheSecondSegmentGetsItsTariff and lives for the whole
        // JVM, so it is removed after every test whether or not that test ran.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        run.stop();
    }

    @Test
    public void pastOrderShowsItsCostBreakdownAndRoute() {
        Map<String, Object> order = run.backend.state.orders.values().iterator().next();
        // The order is completed with status 37 before the shift starts, so the weekly list on
        // shift has a row with its 350 fare to open.
        run.backend.state.complete(order, "37");
        app.shift();
        app.menu(MenuItem.EARNINGS);
        View income = app.screen("ftIncome");
        // Gives the overview time to load before the weekly pager is opened.
        run.follow(1000);
        app.view(income, "income_week").performClick();
        app.screen("ftIncomePager");
        assertTrue(run.await(() -> AppRun.texts(run.current).contains("Заказ: 350 ₽"), 5000));
        // clickText climbs from the matching text to its nearest clickable parent, which opens
        // that order's detail screen.
        app.clickText(run.current.getWindow().getDecorView(), "Заказ: 350 ₽");
        View detail = app.screen("ftIncomeDetail");
        // The commission label is awaited as the sign that the cost breakdown has loaded.
        assertTrue(run.await(() -> AppRun.texts(detail).contains("Комиссия"), 5000));
        List<String> shown = AppRun.texts(detail);
        assertTrue(shown.contains("Заказ №" + order.get("order_number")));
        assertTrue(shown.contains("Moscow, Tverskaya street, д. 7"));
        assertTrue(shown.contains("Наличные"));
        // The amount is taken as the text that directly follows its label in the collected texts,
        // so this check depends on the order of the views.
        assertEquals("35 ₽", shown.get(shown.indexOf("Комиссия") + 1));
        assertEquals(order.get("order_id"), run.backend.last("get_order_detail_cost").get("order_id"));
        // The route track is fetched by a separate request that is only awaited; its content is
        // not checked.
        assertTrue(run.await(() -> run.backend.last("get_order_track") != null, 3000));
    }

    @Test
    public void myTripIsListedStartedAndCompleted() {
        // The trip is seeded before the shift starts, so the trips list loads it on first open.
        Map<String, Object> trip = run.backend.state.newTrip();
        app.shift();
        app.menu(MenuItem.TRIPS);
        View list = app.screen("ftTripList");
        // Trip rows are recognised by containing " в ", the same match that tripInfo uses; the
        // click below picks the first such row.
        assertTrue(run.await(() -> AppRun.texts(list).stream().anyMatch(t -> t.contains(" в ")), 5000));
        assertNotNull(run.backend.last("get_trip_list"));
        app.clickText(list, AppRun.texts(list).stream().filter(t -> t.contains(" в ")).findFirst().get());
        View info = app.screen("ftTripInfo");
        assertTrue(run.await(() -> AppRun.texts(info).contains(run.current.getString(ru.telribex.driver.R.string.passengers)), 5000));
        // The info request must name the seeded trip.
        assertEquals(trip.get("trip_id"), run.backend.last("get_trip").get("trip_id"));
        app.view(info, "btn_start_trip").performClick();
        assertTrue(run.await(() -> app.fragment("ftTripActive") != null, 5000));
        // Starting the trip sets its status in the backend state to 36.
        assertEquals("36", trip.get("status_id"));

        app.view(app.screen("ftTripActive"), "ll_next").performClick();
        run.await(() -> app.fragment("dContinueDialog") != null, 3000);
        View confirm = ((androidx.fragment.app.DialogFragment) app.fragment("dContinueDialog")).getDialog().getWindow().getDecorView();
        app.view(confirm, "btn_confirm").performClick();
        // Next on the active trip asks for confirmation in a dialog. Confirming it sets status 37
        // and removes the active trip screen.
        assertTrue(run.await(() -> "37".equals(trip.get("status_id")) && app.fragment("ftTripActive") == null, 5000));
    }

    @Test
    public void passengersPerStopAreListedAndOneAdded() {
        Map<String, Object> trip = run.backend.state.newTrip();
        // Builds the route by hand: stop A an hour from now and stop B four hours from now, one
        // segment 903 between them at 700 with one busy seat, and one unpaid cash client on that
        // segment. occupied_seats 1 matches that single client.
        java.util.List<Object> address = new java.util.ArrayList<>();
        address.add(State.m("label", "A", "point_id", "901", "city", "Moscow", "city_id", "1", "street", "Tverskaya street", "house", "7", "lat", "55.7577", "lon", "37.6130", "departure_time", System.currentTimeMillis() / 1000 + 3600));
        address.add(State.m("label", "B", "point_id", "902", "city", "Tver", "city_id", "1", "street", "Lenina street", "house", "1", "lat", "56.85", "lon", "35.9", "departure_time", System.currentTimeMillis() / 1000 + 4 * 3600));
        trip.put("address", address);
        java.util.List<Object> segments = new java.util.ArrayList<>();
        segments.add(State.m("segment_id", "903", "start_point_id", "901", "end_point_id", "902", "start_point_label", "A", "end_point_label", "B", "cost", "700", "number_of_busy_seats", 1,
                "tariffs", java.util.List.of(State.m("id", "41", "name", "Adult", "cost", "700", "description", ""))));
        trip.put("segments", segments);
        java.util.List<Object> clients = new java.util.ArrayList<>();
        clients.add(State.m("trip_id", trip.get("trip_id"), "client_id", "904", "segment_id", "903", "count_of_reserved_seats", "1", "payment", "CASH", "payment_status", "NOT_PAID",
                "phone", "79005551234", "name", "Olga", "last_name", "Ivanova", "done", 0, "price", "700"));
        trip.put("clients", clients);
        trip.put("occupied_seats", 1);
        app.shift();
        app.menu(MenuItem.TRIPS);
        View list = app.screen("ftTripList");
        run.await(() -> AppRun.texts(list).stream().anyMatch(t -> t.contains(" в ")), 5000);
        app.clickText(list, AppRun.texts(list).stream().filter(t -> t.contains(" в ")).findFirst().get());
        View info = app.screen("ftTripInfo");
        // The passenger count of 1 comes from the single seeded client. The wait that follows lets
        // the row accept a tap.
        assertTrue(run.await(() -> AppRun.texts(info).contains("Пассажиров: 1"), 5000));
        run.follow(500);   // the row answers one tap in 400 ms
        app.view(info, "tv_passengers").performClick();
        View pass = app.screen("ftTripPassengers");
        // Layout is forced so the passenger rows exist before their texts are read.
        AppRun.layout(run.current.getWindow().getDecorView());
        // The first and last names are joined by two spaces, and the street of stop A appears in
        // the list.
        assertTrue(run.await(() -> AppRun.texts(pass).contains("Olga  Ivanova"), 5000));
        assertTrue(AppRun.texts(pass).contains("Tverskaya street"));

        app.view(pass, "fab_add_passenger").performClick();
        run.await(() -> app.fragment("dCreateTripPassenger") != null, 3000);
        View form = ((androidx.fragment.app.DialogFragment) app.fragment("dCreateTripPassenger")).getDialog().getWindow().getDecorView();
        app.<android.widget.TextView>view(form, "et_name").setText("Pavel");
        app.<android.widget.TextView>view(form, "et_last_name").setText("Orlov");
        app.<android.widget.TextView>view(form, "et_phone").setText("79005557777");
        app.view(form, "btn_save").performClick();
        assertTrue(run.await(() -> run.backend.last("add_trip_client") != null, 5000));
        assertTrue(run.backend.last("add_trip_client").get("client_data").contains("Pavel"));
        // The backend state raises occupied_seats from 1 to 2 and stores it as an Integer, which
        // is why the check compares with Integer.valueOf.
        assertTrue(run.await(() -> Integer.valueOf(2).equals(run.backend.state.trips.get(trip.get("trip_id")).get("occupied_seats")), 3000));
        View shown = app.screen("ftTripPassengers");
        // Layout runs on every poll so that rows added when the list reloads are laid out before
        // their texts are read.
        assertTrue(run.await(() -> { AppRun.layout(run.current.getWindow().getDecorView()); return AppRun.texts(shown).contains("Pavel  Orlov"); }, 5000));
    }

    /** Two segments with the same tariff: a passenger on the second one is offered it at that segment's cost and sent with it. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPassengerOnTheSecondSegmentGetsItsTariff() {
        // Starts from a routed trip with no client, then adds stop C and a second segment 906 from
        // B to C at 600. It carries the same tariff id 41 that costs 700 on the first segment.
        Map<String, Object> trip = IncomeAndTripsRun.routedTrip(run.backend.state, "PASSENGER", null);
        ((List<Object>) trip.get("address")).add(State.m("label", "C", "point_id", "905", "city", "St Petersburg", "city_id", "1", "street", "Nevsky avenue",
                "house", "2", "lat", "59.93", "lon", "30.33", "departure_time", System.currentTimeMillis() / 1000 + 8 * 3600));
        ((List<Object>) trip.get("segments")).add(State.m("segment_id", "906", "start_point_id", "902", "end_point_id", "905", "start_point_label", "B",
                "end_point_label", "C", "cost", "600", "number_of_busy_seats", 0, "tariffs", List.of(State.m("id", "41", "name", "Adult", "cost", "600", "description", ""))));
        // tripInfo starts the shift, opens the trips list and returns the first trip's info screen
        // once it has loaded.
        View info = app.tripInfo();
        app.view(info, "tv_passengers").performClick();
        View pass = app.screen("ftTripPassengers");
        run.follow(500);
        app.view(pass, "fab_add_passenger").performClick();
        run.await(() -> app.fragment("dCreateTripPassenger") != null, 3000);
        View form = ((androidx.fragment.app.DialogFragment) app.fragment("dCreateTripPassenger")).getDialog().getWindow().getDecorView();
        // Choosing the second segment, 906, in the form refills the tariff spinner; the short idle
        // lets that happen before the spinner is read.
        app.<android.widget.Spinner>view(form, "sp_segment").setSelection(1);
        AppRun.idle(50);
        android.widget.Spinner tariffs = app.view(form, "sp_tariff");
        assertEquals(1, tariffs.getAdapter().getCount());
        // Only one tariff is offered, priced at the second segment's 600 rather than the first
        // segment's 700.
        assertTrue(String.valueOf(tariffs.getAdapter().getItem(0)), String.valueOf(tariffs.getAdapter().getItem(0)).startsWith("Adult 600"));
        app.<android.widget.TextView>view(form, "et_name").setText("Pavel");
        app.<android.widget.TextView>view(form, "et_phone").setText("79005557777");
        // Two seats at 600 each make 1200 of the 1350 price checked below.
        app.<android.widget.TextView>view(form, "et_seats").setText("2");
        app.view(form, "btn_save").performClick();
        assertTrue(run.await(() -> run.backend.last("add_trip_client") != null, 5000));
        // listed at stop B, priced by the server: 2 seats at 600 and the Baggage option's 150
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // the pick reaches the screen as on a device, with its row
        // Selecting the second segment is repeated on each poll until the new row appears. That
        // row holds only a first name, so the two-space join leaves "Pavel  " with trailing
        // spaces.
        assertTrue(run.await(() -> { app.<android.widget.Spinner>view(app.screen("ftTripPassengers"), "segment_selector").setSelection(1);
            AppRun.layout(run.current.getWindow().getDecorView()); return AppRun.texts(app.screen("ftTripPassengers")).contains("Pavel  "); }, 5000));
        // The price is read from the row that holds the name, two parents up from the name's text
        // view.
        View row = (View) AppRun.find(app.screen("ftTripPassengers"), v -> v instanceof android.widget.TextView && "Pavel  ".contentEquals(((android.widget.TextView) v).getText())).getParent().getParent();
        assertEquals("1350", app.<android.widget.TextView>view(row, "tv_price").getText().toString());
        // client_data arrives URL-encoded. Once decoded, it must carry tariff 41 as a string and
        // segment 906 as a number.
        String sent = java.net.URLDecoder.decode(run.backend.last("add_trip_client").get("client_data"), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"tariff_id\":\"41\"") && sent.contains("\"segment_id\":906"));
    }
}
