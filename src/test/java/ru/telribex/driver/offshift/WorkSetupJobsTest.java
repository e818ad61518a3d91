/*
 * Exercises the off-shift home after login: the driver menu rows, the car refill dialog, the order
 * filter screen, starting a shift with its checks, and the reserved orders list. Each test logs in
 * through home() and acts through OffShift.menu or appMenu and the pick and tap helpers. It then
 * waits for the backend to record a request or change its state, and reads the CurrentDriver row
 * to see what the app stored. Some tests change run.backend.state before login so the app loads
 * the changed data, locking that state while editing it.
 */
package ru.telribex.driver.offshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.activeandroid.query.Select;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowDialog;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.profile.CarBalance;
import ru.telribex.driver.data.services.MainService;
import ru.telribex.driver.screen.other.order_filter_settings.OrderFilterActivity;
import ru.telribex.driver.screen.workscreen.WorkActivity;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;

/** The off-shift home, its choices, the order filter, starting a shift, reserved orders. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WorkSetupJobsTest {
    /**
     * Adapter positions of the driver menu rows, in the order OffShift.menu expects.
     */
    private static final int CITY = 0, POSITION = 1, CAR = 2, TARIFF = 3, BALANCE = 4, FILTER = 5;
    /**
     * Adapter position of the order list item in the app menu.
     */
    private static final int ORDER_LIST = 1;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /**
     * Fails unless login lands on WorkActivity. The cast is there so that its fragments can be
     * looked up.
     */
    private FragmentActivity home() {
        Activity a = OffShift.login(run);
        assertTrue(a instanceof WorkActivity);
        return (FragmentActivity) a;
    }

    /**
     * Returns null when no fragment has the tag, which is what the closed-dialog waits rely on.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) run.fragment(tag);
    }

    /** Picks the radio button at this place in the open picker and confirms. */
    private void pick(int index) {
        // The picker has to be the most recently shown dialog; an earlier one would be read
        // instead.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = d.findViewById(R.id.rg_container);
        // index counts the radio buttons in the group from zero, so pick(1) chooses the second
        // entry.
        group.getChildAt(index).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(50);
    }

    /** The setup is loaded from the server into the menu and the database; pulling down reloads it. */
    @Test
    public void loadSetupAndRefresh() throws Exception {
        home();
        assertTrue(OffShift.menuText(run, CITY).contains("Moscow"));
        assertTrue(OffShift.menuText(run, POSITION).contains("Driver"));
        assertTrue(OffShift.menuText(run, CAR).contains("Lada Vesta A123BC"));
        assertTrue(OffShift.menuText(run, TARIFF).contains("Shift 12 hours"));
        assertTrue(OffShift.menuText(run, BALANCE).contains("1500"));
        assertTrue(run.shows("City Taxi"));
        // The city and car ids stored after login are "1" and "11".
        assertEquals("1", OffShift.driver().getCityId());
        assertEquals("11", OffShift.driver().getCar());
        assertTrue(run.view("btn_start_work").isEnabled());

        run.backend.state.balance = 2750;
        SwipeRefreshLayout swipe = run.view("swipe_refresh_work");
        // SwipeRefreshLayout exposes no public way to fire its listener, so reflection reads the
        // private field. Calling onRefresh then does what a pull-down does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Two profile requests: one at login and one for the refresh.
        assertTrue(run.await(() -> run.backend.received("get_worker_profile").size() == 2, 4000));
        // After the refresh the balance row shows the backend's new 2750 instead of 1500.
        assertTrue(run.await(() -> OffShift.menuText(run, BALANCE).contains("2750"), 4000));
    }

    /** Another city reloads its positions; another position reloads the profile for it. */
    @Test
    public void chooseCityAndPosition() {
        home();
        OffShift.menu(run, CITY);
        pick(1);
        run.await(() -> OffShift.menuText(run, CITY).contains("Tver"), 3000);
        assertEquals("2", OffShift.driver().getCityId());
        // Changing the city reloads positions, and the driver's position becomes "1".
        assertTrue(run.await(() -> "1".equals(OffShift.driver().getPositionId()), 3000));
        // The positions request carries the newly chosen city "2".
        assertEquals("2", run.backend.last("get_worker_positions").get("worker_city_id"));

        OffShift.menu(run, POSITION);
        pick(1);
        run.await(() -> OffShift.menuText(run, POSITION).contains("Courier"), 3000);
        assertEquals("3", OffShift.driver().getPositionId());
        assertTrue(run.await(() -> "3".equals(run.backend.last("get_worker_profile").get("position_id")), 3000));
        // The profile reload for the new position still carries city "2".
        assertEquals("2", run.backend.last("get_worker_profile").get("worker_city_id"));
    }

    /** The car list shows the rental car's balance; the chosen car becomes the driver's. */
    @Test
    public void chooseCar() {
        home();
        OffShift.menu(run, CAR);
        RecyclerView cars = run.view("rv_cars");
        // Row 1 is the car whose balance shows 500.
        assertTrue(OffShift.texts(cars.getChildAt(1)).contains("500"));
        cars.getChildAt(1).performClick();
        AppRun.idle(300);
        // Tapping that row makes car "12" the driver's.
        assertEquals("12", OffShift.driver().getCar());
        assertTrue(OffShift.menuText(run, CAR).contains("Kia Rio B456CE"));
    }

    /** A rental car is refilled from the driver's balance at the server and its balance shown anew. */
    @Test
    public void refillRentalCar() {
        home();
        OffShift.menu(run, CAR);
        RecyclerView cars = run.view("rv_cars");
        // The refill button of row 1, not the row itself, opens the replenishment dialog.
        cars.getChildAt(1).findViewById(R.id.btn_replenish).performClick();
        AppRun.idle(300);
        // The root view of the dialog is taken so both its fields can be found from one place.
        View root = dialog("dCarReplenishmentDialog").requireDialog().findViewById(R.id.ed_balance).getRootView();
        ((EditText) root.findViewById(R.id.ed_balance)).setText("200");
        root.findViewById(R.id.btn_refill).performClick();
        run.await(() -> run.backend.last("car_refill") != null, 3000);
        assertTrue(run.await(() -> dialog("dCarReplenishmentDialog") == null, 3000));
        assertEquals("12", run.backend.last("car_refill").get("car_id"));
        // Worked example: the driver's 1500 minus the 200 refill leaves 1300 on the backend.
        assertEquals(1300.0, run.backend.state.balance, 0.001);
        List<CarBalance> balances = new Select().from(CarBalance.class).execute();
        // The car's 500 plus 200 gives 700. startsWith accepts a stored text such as "700" with
        // any decimal tail.
        assertTrue(balances.toString(), balances.stream().anyMatch(b -> b.getBalance().startsWith("700")));
        assertTrue(OffShift.texts(((RecyclerView) run.view("rv_cars")).getChildAt(1)).contains("700"));
    }

    /** A finger's tap where this view shows: it reaches whatever lies on top there. */
    private void tap(View v) {
        // Sends a down and an up event to the window at the view's centre, so a view lying over it
        // gets the touch instead. Example: at (100, 200) with size 80×40, the tap lands at (140,
        // 220).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        run.current.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        run.current.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(50);
    }

    /** The tariffs of the chosen car are offered and the tapped one becomes the driver's; closing the tariff or balance screen gives the home back. */
    @Test
    public void chooseTariff() {
        home();
        OffShift.menu(run, CAR);
        ((RecyclerView) run.view("rv_cars")).getChildAt(1).performClick();
        AppRun.idle(300);
        OffShift.menu(run, TARIFF);
        run.click("iv_exit");
        // Closing with iv_exit removes the tariff panel from the window.
        assertTrue(run.await(() -> run.current.findViewById(R.id.linearlayout_tariff1) == null, 3000));
        OffShift.menu(run, BALANCE);
        assertNotNull(run.current.findViewById(R.id.tv_currency_balance));
        run.current.onBackPressed();
        // Back closes the balance panel and returns the home.
        assertTrue(run.await(() -> run.current.findViewById(R.id.tv_currency_balance) == null, 3000));
        OffShift.menu(run, TARIFF);
        // The second child of linearlayout_tariff1 holds the active tariff rows; of its two rows,
        // the second is "Day".
        ViewGroup active = (ViewGroup) ((ViewGroup) run.view("linearlayout_tariff1")).getChildAt(1);
        assertEquals(2, active.getChildCount());
        View day = active.getChildAt(1);
        assertTrue(OffShift.texts(day).contains("Day"));
        day.performClick();
        AppRun.idle(300);
        // The chosen tariff "22" is stored on the driver, and the panel closes by itself.
        assertEquals("22", OffShift.driver().getWorkerTariffId());
        assertTrue(OffShift.menuText(run, TARIFF).contains("Day"));
        assertTrue(run.await(() -> run.current.findViewById(R.id.linearlayout_tariff1) == null, 3000));
        // A real touch rather than performClick proves that no closed panel still covers the start
        // button.
        tap(run.view("btn_start_work"));
        assertTrue(run.await(() -> run.backend.last("worker_start_work") != null, 3000));
    }

    /** The order filter shows and sends the accepted payment type and order classes. */
    @Test
    public void orderFilter() {
        home();
        OffShift.menu(run, FILTER);
        Activity filter = run.follow(1500);
        assertTrue(filter instanceof OrderFilterActivity);
        ViewGroup payments = run.view("radiogroup_variants");
        // The payment group has three options, and index 1 sends CASH.
        assertEquals(3, payments.getChildCount());
        payments.getChildAt(1).performClick();
        run.await(() -> "CASH".equals(run.backend.state.paymentType), 3000);
        assertEquals("CASH", run.backend.state.paymentType);

        ViewGroup classes = run.view("layout_tariff");
        assertTrue(run.await(() -> OffShift.texts(classes).contains("Comfort"), 3000));
        // The Comfort row is found by its text, since its position in the list is not fixed.
        View comfort = null;
        for (int i = 0; i < classes.getChildCount(); i++)
            if (OffShift.texts(classes.getChildAt(i)).contains("Comfort")) comfort = classes.getChildAt(i);
        comfort.performClick();
        // Comfort is the second order class in backend state, and tapping it marks that class
        // checked.
        run.await(() -> Boolean.TRUE.equals(run.backend.state.orderClasses.get(1).get("checked")), 3000);
        assertEquals(Boolean.TRUE, run.backend.state.orderClasses.get(1).get("checked"));
    }

    /** The start button opens the shift at the server, starts MainService and shows the shift screen. */
    @Test
    public void startShift() {
        home();
        run.click("btn_start_work");
        // Peeking first lets the wait see the service intent without consuming it;
        // getNextStartedService then takes it.
        assertTrue(run.await(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 3000));
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        assertTrue(run.follow(1500) instanceof WorkShiftActivity);
        assertEquals("open", run.backend.state.shift);
        assertEquals("11", run.backend.last("worker_start_work").get("worker_car_id"));
        // The start request carries the car "11" chosen at login and the app version "218".
        assertEquals("218", run.backend.last("worker_start_work").get("app_version"));
        assertEquals(run.backend.state.shiftId, OffShift.driver().getWorkerShiftId());
        // The on_shift preference is written as "1" once the shift opens.
        assertEquals("1", OffShift.pref(run.current, "on_shift"));
    }

    /** The checks of the start: the mileage asked for a company car, a car with no balance, an outdated app. */
    @Test
    @SuppressWarnings("unchecked")
    public void startShiftRules() {
        // Both changes are made before login, so the loaded profile asks for mileage and the
        // backend requires version 300.
        run.backend.state.profile.put("control_own_car_mileage", "1");
        run.backend.state.minAppVersion = 300;
        home();
        OffShift.menu(run, CAR);
        ((RecyclerView) run.view("rv_cars")).getChildAt(1).performClick();
        AppRun.idle(300);

        run.click("btn_start_work");
        AppRun.idle(300);
        View mileage = dialog("dCarMileageDialog").requireDialog().findViewById(R.id.et_mileage).getRootView();
        // An empty mileage is refused on the field, and no start request is sent.
        mileage.findViewById(R.id.positive_button).performClick();
        assertNotNull(((EditText) mileage.findViewById(R.id.et_mileage)).getError());
        assertNull(run.backend.last("worker_start_work"));
        ((EditText) mileage.findViewById(R.id.et_mileage)).setText("12345");
        mileage.findViewById(R.id.positive_button).performClick();
        run.await(() -> run.backend.last("worker_start_work") != null, 3000);
        run.follow(500);
        assertEquals("12345", run.backend.last("worker_start_work").get("car_mileage"));
        // The start request carries the mileage, and the backend's version check then brings up
        // the old-version dialog.
        assertTrue(run.await(() -> dialog("dOldVersionDialog") != null, 3000));

        // Setting the minimum back to "218" removes the version refusal, so only the car balance
        // matters on the second try.
        run.backend.state.minAppVersion = 218;
        // The car's balance is zeroed under the state's lock, because the backend reads this state
        // from another thread.
        synchronized (run.backend.state) {
            ((Map<String, Object>) ((List<?>) run.backend.state.cars.get(1).get("balances")).get(0)).put("balance", "0");
        }
        dialog("dOldVersionDialog").dismiss();
        AppRun.idle(450);
        run.click("btn_start_work");
        AppRun.idle(300);
        View again = dialog("dCarMileageDialog").requireDialog().findViewById(R.id.et_mileage).getRootView();
        ((EditText) again.findViewById(R.id.et_mileage)).setText("12345");
        again.findViewById(R.id.positive_button).performClick();
        // A second start request is needed, because the first one already counts.
        run.await(() -> run.backend.received("worker_start_work").size() == 2, 3000);
        run.follow(500);
        // The refused start leaves the home open, the shift closed and no shift id stored on the
        // driver.
        assertTrue(run.current instanceof WorkActivity);
        assertTrue(run.await(() -> run.shows("Kia Rio B456CE"), 3000));
        assertEquals("closed", run.backend.state.shift);
        assertNull(OffShift.driver().getWorkerShiftId());
    }

    /** The orders the dispatcher reserved for the driver are listed before the shift. */
    @Test
    public void reservedOrders() {
        // Before login, the first pre-order in backend state is assigned to the driver's callsign
        // and given status "7" under the state's lock.
        synchronized (run.backend.state) {
            Map<String, Object> pre = run.backend.state.orders.values().stream()
                    .filter(o -> "1".equals(o.get("is_pre_order"))).findFirst().get();
            pre.put("worker", run.backend.state.callsign);
            run.backend.state.setStatus(pre, "7");
        }
        home();
        OffShift.appMenu(run, ORDER_LIST);
        run.await(() -> run.backend.last("get_own_orders") != null, 3000);
        run.follow(500);
        RecyclerView list = run.view("rv_own");
        // The list must hold exactly that one reserved order.
        assertTrue(run.await(() -> list.getAdapter().getItemCount() == 1, 3000));
        assertTrue(run.await(() -> run.shows("Lenina street"), 3000));
        assertTrue(run.shows("410"));
    }
}
