package ru.telribex.driver.jobs13b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import com.activeandroid.query.Select;
import org.robolectric.RuntimeEnvironment;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import backend.Backend;
import backend.State;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.order.Order;
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;

/** Jobs 9, 10 and 12: an offer from the dispatcher over the socket, accepted or declined by the driver. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OrderOfferTest {
    private AppRun run;
    private OnShift shift;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        shift = new OnShift(run);
        run.backend.state.profile.put("root_screen", "ORDER_LIST");
    }

    @After
    public void tearDown() throws Exception {
        shift.stop();
        run.stop();
    }

    private boolean shows(String text) {
        return AppRun.texts(run.current).stream().anyMatch(t -> t.contains(text));
    }

    /** The dispatcher offers the order while the phone lies locked. */
    private void offer(String orderId) {
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setIsKeyguardLocked(true);
        String uuid = run.backend.offerOrder(orderId);
        assertTrue("offer shown", run.await(() -> {
            run.follow(50);
            return run.current instanceof OrderOfferActivity && shows("Tverskaya street");
        }, 8000));
        assertTrue("offer acknowledged", run.await(() -> run.backend.received("ack").stream()
                .anyMatch(c -> uuid.equals(c.get("uuid"))), 3000));
    }

    @Test
    public void offerIsShownWithCountdownAndAccepted() {
        shift.enter();
        offer("1001");
        assertTrue(shows("350"));
        run.click("btn_confirm");
        assertTrue("active order", run.await(() -> {
            run.follow(50);
            return run.current instanceof WorkShiftActivity;
        }, 8000));
        Backend.Call call = run.backend.last("set_order_status");
        assertEquals("17", call.get("status_new_id"));
        assertNotNull(call.headers.get("Request-Id"));
        Map<String, Object> order = run.backend.state.order("1001");
        assertEquals(run.backend.state.callsign, order.get("worker"));
        assertEquals("17", State.status(order));
        Order saved = new Select().from(Order.class).executeSingle();
        assertNotNull("order in the database", saved);
        assertEquals("1001", saved.getOrderId());
    }

    @Test
    public void offerDeclinedFreesTheOrder() {
        shift.enter();
        offer("1001");
        run.click("btn_cancel");
        assertTrue("closed", run.await(() -> run.current.isFinishing(), 5000));
        assertEquals("3", run.backend.last("set_order_status").get("status_new_id"));
        assertEquals("", run.backend.state.order("1001").get("worker"));
        assertEquals("4", State.status(run.backend.state.order("1001")));
    }
}
