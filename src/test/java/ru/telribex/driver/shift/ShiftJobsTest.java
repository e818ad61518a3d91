package ru.telribex.driver.shift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import com.yandex.mapkit.mapview.MapView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.screen.entrancescreen.EntranceActivity;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;

/** On shift, from "start work" to the end of the shift. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShiftJobsTest {
    private AppRun run;
    private Shift shift;
    private WorkShiftActivity screen;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        shift = new Shift(run);
    }

    @After
    public void tearDown() throws Exception {
        // A debounced click blocks all debounced listeners until its delayed re-enable runs.
        AppRun.idle(1000);
        run.stop();
    }

    private String text(String id) {
        return ((TextView) run.view(id)).getText().toString();
    }

    private Fragment fragment(String tag) {
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The shift screen opens with the balance and the satellite search, which the first fix closes. */
    @Test
    public void entersShiftScreen() {
        screen = shift.start();
        assertEquals("1500", text("main_balance"));
        assertNotNull(run.backend.last("get_worker_balance"));
        assertNotNull(fragment("dSattelitesDialog"));
        assertTrue(shift.track(() -> fragment("dSattelitesDialog") == null, 4000));
        assertNotNull(fragment("ftMain"));
    }

    /** The map home shows the timer, the status and parking the server reports, other cars and districts. */
    @Test
    public void mapHomeAndTracking() {
        screen = shift.start();
        assertTrue(shift.track(() -> run.backend.last("set_worker_position") != null, 14000));
        assertEquals("55.757", run.backend.last("set_worker_position").get("worker_lat"));
        assertTrue(run.await(() -> AppRun.texts(screen).contains("Свободен"), 3000));
        assertTrue(AppRun.texts(screen).contains("Centre"));
        assertTrue(AppRun.texts(screen).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d:\\d\\d")));
        assertNotNull(run.backend.last("get_active_workers_in_radius"));
        MapView map = (MapView) fragment("ftMain").requireView().findViewById(
                screen.getResources().getIdentifier("mapview", "id", screen.getPackageName()));
        assertTrue(run.await(() -> map.getMap().getMapObjects().getChildren().size() > 0, 3000));
        float zoom = map.getMap().getCameraPosition().getZoom();
        run.click("map_zoom_p");
        assertTrue(run.await(() -> map.getMap().getCameraPosition().getZoom() > zoom, 2000));

        // The server closes the shift: the next report ends it on the device.
        synchronized (run.backend.state) { run.backend.state.shift = "closed"; }
        assertTrue(shift.track(() -> shadowOf(shift.service).isStoppedBySelf(), 14000));
        assertFalse(Shift.driver().getActive());
    }

    /** The pause switch asks the server for a break and back to work. */
    @Test
    public void pausesAndResumes() {
        screen = shift.start();
        shift.track(() -> screen.getPresenter().getCurrentWorkerStatus().equals("FREE"), 14000);
        SwitchCompat sw = run.view("switch_pause");
        assertTrue(sw.isChecked());
        run.click("switch_pause");
        assertTrue(run.await(() -> run.backend.last("set_worker_state") != null, 3000));
        assertEquals("pause", run.backend.last("set_worker_state").get("action"));
        assertTrue(run.await(() -> "pause".equals(run.backend.state.shift), 3000));
        assertTrue(run.await(() -> !sw.isChecked(), 2000));
        run.idle(500);
        run.click("switch_pause");
        assertTrue(run.await(() -> "open".equals(run.backend.state.shift), 3000));
        assertEquals("work", run.backend.last("set_worker_state").get("action"));
        assertTrue(run.await(sw::isChecked, 2000));
    }

    /** On a break reported by the server, the status area ends the shift instead of pausing. */
    @Test
    public void statusAreaOnBreakEndsShift() {
        screen = shift.start();
        run.click("switch_pause");
        assertTrue(run.await(() -> "pause".equals(run.backend.state.shift), 3000));
        assertTrue(shift.track(() -> screen.getPresenter().getCurrentWorkerStatus().equals("ON_BREAK"), 14000));
        assertFalse(((SwitchCompat) run.view("switch_pause")).isChecked());
        run.idle(500);
        run.click("switch_layout");
        assertTrue(run.await(() -> run.backend.last("worker_end_work") != null, 3000));
        run.follow(1500);
        assertTrue(run.current instanceof EntranceActivity);
    }

    /** The shift menu opens from the bar; "End shift" closes it and returns to the accounts. */
    @Test
    public void endsShiftFromMenu() {
        screen = shift.start();
        run.click("fl_mainmenu_1");
        run.idle(100);
        assertNotNull(fragment("dMenuDialog"));
        shift.clickInDialog("dMenuDialog", "Закрыть смену");
        assertTrue(run.await(() -> run.backend.last("worker_end_work") != null, 3000));
        run.follow(1500);
        assertTrue(run.current instanceof EntranceActivity);
        assertEquals("closed", run.backend.state.shift);
        assertFalse(Shift.driver().getActive());
        assertNull(Shift.driver().getWorkerShiftId());
        assertNotNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    /** A company car under mileage control asks for the mileage and sends it. */
    @Test
    public void endsShiftWithMileage() {
        run.backend.state.profile.put("control_own_car_mileage", "1");
        for (java.util.Map<String, Object> car : run.backend.state.cars) car.put("is_company_car", true);
        screen = shift.start();
        run.click("fl_mainmenu_1");
        run.idle(100);
        shift.clickInDialog("dMenuDialog", "Закрыть смену");
        run.idle(200);
        assertNotNull(fragment("dCarMileageDialog"));
        assertNull(run.backend.last("worker_end_work"));
        shift.mileage("12345");
        assertTrue(run.await(() -> run.backend.last("worker_end_work") != null, 3000));
        assertEquals("12345", run.backend.last("worker_end_work").get("car_mileage"));
        run.follow(1500);
        assertTrue(run.current instanceof EntranceActivity);
    }

    /** The shift menu opens from the bar and each item opens its screen on shift. */
    @Test
    public void menuOpensItsScreens() {
        screen = shift.start();
        String[][] items = {{"Профиль", "ftProfile"}, {"Заказы", "ftOrders"}, {"Заработок", "ftIncome"},
                {"Рейсы", "ftTripList"}, {"Помощь", "ftInfo"}, {"SOS", "ftSos"}, {"Настройки", "ftSettings"}};
        for (String[] item : items) {
            run.click("fl_mainmenu_1");
            run.idle(100);
            shift.clickInDialog("dMenuDialog", item[0]);
            run.idle(300);
            assertEquals(item[0], item[1], screen.getPresenter().getShownFragment());
            assertNotNull(item[0], fragment(item[1]));
        }
    }

    /** A new_balance push updates the balance on the shift bar. */
    @Test
    public void balancePushUpdatesBar() {
        screen = shift.start();
        AppRun.push("new_balance", "{\"balance\":\"2750\"}", "title", "Balance", "body", "2750");
        assertTrue(run.await(() -> "2750".equals(text("main_balance")), 3000));
        assertEquals(2750.0, Shift.driver().getBalance(), 0.01);
    }
}
