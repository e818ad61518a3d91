package ru.telribex.driver.jobs15;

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
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.app.MenuItem;

/** Income and trips on shift, from the shift menu: a past order's details, my trips. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OnShiftTest {
    private AppRun run;
    private Jobs15Run app;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        app = new Jobs15Run(run);
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private List<String> texts(View v) {
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        Jobs15Run.find(v, x -> {
            if (x instanceof android.widget.TextView && x.isShown()) out.add(((android.widget.TextView) x).getText().toString());
            return false;
        });
        return out;
    }

    @Test
    public void pastOrderShowsItsCostBreakdownAndRoute() {
        Map<String, Object> order = run.backend.state.orders.values().iterator().next();
        run.backend.state.complete(order, "37");
        app.shift();
        app.menu(MenuItem.EARNINGS);
        View income = app.screen("ftIncome");
        run.follow(1000);
        app.view(income, "income_week").performClick();
        app.screen("ftIncomePager");
        assertTrue(run.await(() -> AppRun.texts(run.current).contains("Заказ: 350 ₽"), 5000));
        app.clickText(run.current.getWindow().getDecorView(), "Заказ: 350 ₽");
        View detail = app.screen("ftIncomeDetail");
        assertTrue(run.await(() -> texts(detail).contains("Комиссия"), 5000));
        List<String> shown = texts(detail);
        assertTrue(shown.contains("Заказ №" + order.get("order_number")));
        assertTrue(shown.contains("Moscow, Tverskaya street, д. 7"));
        assertTrue(shown.contains("Наличные"));
        assertEquals("35 ₽", shown.get(shown.indexOf("Комиссия") + 1));
        assertEquals(order.get("order_id"), run.backend.last("get_order_detail_cost").get("order_id"));
        assertTrue(run.await(() -> run.backend.last("get_order_track") != null, 3000));
    }

    @Test
    public void myTripIsListedStartedAndCompleted() {
        Map<String, Object> trip = run.backend.state.newTrip();
        app.shift();
        app.menu(MenuItem.TRIPS);
        View list = app.screen("ftTripList");
        assertTrue(run.await(() -> texts(list).stream().anyMatch(t -> t.contains(" в ")), 5000));
        assertNotNull(run.backend.last("get_trip_list"));
        app.clickText(list, texts(list).stream().filter(t -> t.contains(" в ")).findFirst().get());
        View info = app.screen("ftTripInfo");
        assertTrue(run.await(() -> texts(info).contains(run.current.getString(ru.telribex.driver.R.string.passengers)), 5000));
        assertEquals(trip.get("trip_id"), run.backend.last("get_trip").get("trip_id"));
        app.view(info, "btn_start_trip").performClick();
        assertTrue(run.await(() -> app.fragment("ftTripActive") != null, 5000));
        assertEquals("36", trip.get("status_id"));

        app.view(app.screen("ftTripActive"), "ll_next").performClick();
        run.await(() -> app.fragment("dContinueDialog") != null, 3000);
        View confirm = ((androidx.fragment.app.DialogFragment) app.fragment("dContinueDialog")).getDialog().getWindow().getDecorView();
        app.view(confirm, "btn_confirm").performClick();
        assertTrue(run.await(() -> "37".equals(trip.get("status_id")) && app.fragment("ftTripActive") == null, 5000));
    }
}
