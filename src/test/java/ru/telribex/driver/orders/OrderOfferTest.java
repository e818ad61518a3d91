/*
 * Plays the dispatcher's side of order offers. Each test locks the screen, brings the driver on
 * shift, then either has the backend push an offer over the socket or lets the driver open a
 * pre-order from the list. It then checks both the app's screens and the backend's order state.
 * The offer helper waits for the socket, sends the offer, and waits until OrderOfferActivity shows
 * the first address's street and the app acknowledges the offer's uuid. The tests cover acceptance
 * with a ten-minute arrival, refusal when another driver took the order, decline, an incomplete
 * tariff, reserving and confirming pre-order 1003, and dialling its client.
 */
package ru.telribex.driver.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.activeandroid.query.Select;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import backend.Backend;
import backend.State;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.order.Order;
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;

/** An offer from the dispatcher over the socket, accepted or declined by the driver. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OrderOfferTest extends OnShift {

    /**
     * The provider answers for any source with zero preparation delay, so whatever ringtone the
     * offer screen loads can be prepared and played by the shadow player.
     */
    @Before
    public void sounds() {
        // The offer's ringtone plays as a one-second sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The dispatcher offers the order once the app's socket is connected. */
    private void offer(String orderId) {
        // Offers travel over the socket, so the test must wait until the app has connected as a
        // client.
        assertTrue("socket", run.await(() -> run.backend.clients() > 0, 10000));
        // The expected text is the street of the order's first address.
        String street = (String) ((Map<?, ?>) ((java.util.List<?>) run.backend.state.order(orderId).get("address")).get(0)).get("street");
        // The returned uuid identifies this offer, and the app's ack must echo it.
        String uuid = run.backend.offerOrder(orderId);
        assertTrue("offer shown", run.await(() -> {
            run.follow(50);
            return run.current instanceof OrderOfferActivity && run.shows(street);
        }, 8000));
        assertTrue("offer acknowledged", run.await(() -> run.backend.received("ack").stream()
                .anyMatch(c -> uuid.equals(c.get("uuid"))), 3000));
    }

    @Test
    public void offerOverTheLockScreenIsAccepted() {
        lockScreen();
        enter();
        offer("1001");
        assertTrue(run.shows("350"));
        // Offers come to a locked phone, so the offer screen must show over the lock screen and
        // turn the screen on.
        assertTrue(shadowOf(run.current).getShowWhenLocked() && shadowOf(run.current).getTurnScreenOn());
        run.click("btn_confirm");
        // The second arrival choice reads 10 minutes, and that value is sent as time_to_client
        // once it is picked.
        assertEquals("10", ((android.widget.TextView) run.view("tv_arrival_2")).getText().toString());
        run.click("tv_arrival_2");
        assertTrue("active order", run.await(() -> {
            run.follow(50);
            return run.current instanceof WorkShiftActivity;
        }, 8000));
        Backend.Call call = run.backend.last("set_order_status");
        assertEquals("17", call.get("status_new_id"));
        assertEquals("10", call.get("time_to_client"));
        // Each status change carries a Request-Id header.
        assertNotNull(call.headers.get("Request-Id"));
        Map<String, Object> order = run.backend.state.order("1001");
        assertEquals(run.backend.state.callsign, order.get("worker"));
        assertEquals("17", State.status(order));
        // Accepting also stores the order locally with id 1001.
        Order saved = new Select().from(Order.class).executeSingle();
        assertNotNull("order in the database", saved);
        assertEquals("1001", saved.getOrderId());
    }

    /** An offer whose tariff lacks a rate is closed, not priced from a tariff with that rate at zero. */
    @Test
    @SuppressWarnings("unchecked")
    public void offerWithAnIncompleteTariffIsClosed() {
        // Removing both the day and the night minimum price from the city tariff leaves the offer
        // without a rate it needs.
        Map<String, Object> info = (Map<String, Object>) ((Map<String, Object>) run.backend.state.order("1001").get("costData")).get("tariffInfo");
        ((Map<String, Object>) info.get("tariffDataCity")).remove("min_price_day");
        ((Map<String, Object>) info.get("tariffDataCity")).remove("min_price_night");
        lockScreen();
        enter();
        assertTrue("socket", run.await(() -> run.backend.clients() > 0, 10000));
        run.backend.offerOrder("1001");
        // No acknowledgement or street is awaited here. After three seconds the offer screen must
        // already be finishing.
        run.follow(3000);
        assertTrue("offer closed", run.current instanceof OrderOfferActivity && run.current.isFinishing());
        // Nothing is saved locally for an offer that was closed.
        assertTrue(new Select().from(Order.class).execute().isEmpty());
    }

    @Test
    public void orderTakenMeanwhileIsRefusedAsBusy() {
        lockScreen();
        WorkShiftActivity home = enter();
        offer("1001");
        // Another callsign takes the order on the backend after the offer is shown but before the
        // driver confirms, so the app's status request meets a busy order.
        run.backend.state.order("1001").put("worker", "205");
        run.click("btn_confirm");
        run.click("tv_arrival_1");
        assertTrue("offer closed", run.await(() -> run.current.isFinishing(), 5000));
        // The backend keeps the other driver, the shift screen shows the busy error, and no order
        // is stored locally.
        assertEquals("205", run.backend.state.order("1001").get("worker"));
        assertTrue("busy shown", run.await(() -> {
            String busy = home.getString(R.string.error_order_is_busy);
            return AppRun.texts(home).stream().anyMatch(t -> t.contains(busy));
        }, 5000));
        assertTrue(new Select().from(Order.class).execute().isEmpty());
    }

    @Test
    public void offerDeclinedFreesTheOrder() {
        lockScreen();
        enter();
        offer("1001");
        run.click("btn_cancel");
        assertTrue("closed", run.await(() -> run.current.isFinishing(), 5000));
        // Declining sends status 3. After that the backend holds the order free again, with no
        // worker and status 4.
        assertEquals("3", run.backend.last("set_order_status").get("status_new_id"));
        assertEquals("", run.backend.state.order("1001").get("worker"));
        assertEquals("4", State.status(run.backend.state.order("1001")));
    }

    @Test
    public void preOrderIsReservedFromTheList() {
        lockScreen();
        enter();
        ((ViewPager) run.view("orderspager")).setCurrentItem(2);
        assertTrue(run.await(() -> run.shows("410"), 5000));
        // Opening the 410 row on the pre-order tab brings up the offer screen for order 1003 on
        // Lenina street.
        row("410").performClick();
        assertTrue("pre-order offer", run.await(() -> {
            run.follow(50);
            return run.current instanceof OrderOfferActivity && run.shows("Lenina street");
        }, 8000));
        run.click("btn_confirm");
        assertTrue("offer closed", run.await(() -> run.current.isFinishing(), 5000));
        // Reserving a pre-order sends status 7 rather than 17, and the order is then held by the
        // driver.
        assertEquals("7", run.backend.last("set_order_status").get("status_new_id"));
        assertEquals(run.backend.state.callsign, run.backend.state.order("1003").get("worker"));
        assertEquals("7", State.status(run.backend.state.order("1003")));
    }

    /** Order 1003 reserved by the driver, who comes on shift with the screen locked. */
    private Map<String, Object> reservedPreOrderOnShift() {
        // Status 7 with the driver's callsign marks the pre-order as already reserved before the
        // shift starts, so it appears in the driver's own list.
        Map<String, Object> pre = run.backend.state.order("1003");
        pre.put("worker", run.backend.state.callsign);
        run.backend.state.setStatus(pre, "7");
        lockScreen();
        enter();
        return pre;
    }

    @Test
    public void reservedPreOrderIsConfirmedWithinItsCountdown() {
        Map<String, Object> pre = reservedPreOrderOnShift();
        assertTrue("socket", run.await(() -> run.backend.clients() > 0, 10000));
        // The backend asks the driver to confirm the reserved pre-order, and the offer screen then
        // shows a visible countdown.
        run.backend.confirmPreOrder("1003");
        assertTrue("confirmation", run.await(() -> {
            run.follow(50);
            return run.current instanceof OrderOfferActivity && run.shows("Lenina street");
        }, 8000));
        android.widget.TextView timer = run.view("tv_timer");
        assertEquals(android.view.View.VISIBLE, timer.getVisibility());
        run.click("btn_confirm");
        run.click("tv_arrival_1");
        assertTrue("closed", run.await(() -> run.current.isFinishing(), 5000));
        // Confirming with the first arrival choice sends status 119, and the backend order takes
        // that status.
        assertEquals("119", run.backend.last("set_order_status").get("status_new_id"));
        assertEquals("119", State.status(pre));
    }

    @Test
    public void clientOfAReservedPreOrderIsDialled() {
        Map<String, Object> pre = reservedPreOrderOnShift();
        assertTrue("own list", run.await(() -> run.shows("410"), 5000));
        row("410").performClick();
        // The screen shows the stored phone number with a leading plus.
        String phone = "+" + pre.get("phone");
        assertTrue("offer with the phone", run.await(() -> {
            run.follow(50);
            return run.current instanceof OrderOfferActivity && run.shows(phone);
        }, 8000));
        // A ready SIM lets the app hand the number to the dialler.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        phoneView(phone).performClick();
        // Idling lets the click's queued work run before the started activity is read.
        AppRun.idle(20);
        Intent dial = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The app opens the dialler with the number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getData().toString());
    }

    /** The phone lies locked, as when an offer comes. */
    private static void lockScreen() {
        // Sets the keyguard to locked. Tests call this before enter so that the offer arrives on a
        // locked phone.
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setKeyguardLocked(true);
    }

    /** The visible text view that shows exactly this text. */
    private android.view.View phoneView(String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        run.current.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // The first match that is both on screen and clickable is returned, and the test fails if
        // there is none.
        for (android.view.View v : found) if (v.isShown() && v.hasOnClickListeners()) return v;
        throw new AssertionError("no " + text);
    }

    /** The list row that shows this text. */
    private android.view.View row(String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        run.current.getWindow().getDecorView().findViewsWithText(found, "410", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View v = found.get(0);
        while (!(v.getParent() instanceof RecyclerView)) v = (android.view.View) v.getParent();
        return v;
    }
}
