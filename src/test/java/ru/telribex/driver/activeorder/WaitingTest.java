package ru.telribex.driver.activeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import backend.State;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;

/** Waiting for the client at the pickup: the free wait runs out, the client is late, the wait is paid. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WaitingTest {
    private OrderRun o;

    @After
    public void tearDown() throws Exception {
        if (o != null) o.stop();
    }

    /** The orders' tariffs give no free waiting, so it runs out at the first second of the wait. */
    @SuppressWarnings("unchecked")
    private static AppRun noFreeWait() throws Exception {
        AppRun run = new AppRun();
        for (Map<String, Object> order : run.backend.state.orders.values()) {
            Map<String, Object> info = (Map<String, Object>) ((Map<String, Object>) order.get("costData")).get("tariffInfo");
            for (String area : new String[]{"tariffDataCity", "tariffDataTrack"}) {
                ((Map<String, Object>) info.get(area)).put("wait_time_day", 0);
                ((Map<String, Object>) info.get(area)).put("wait_time_night", 0);
            }
        }
        return run;
    }

    /** After the free wait the app reports the client late (27) and the waiting is charged in the totals. */
    @Test
    public void clientLateAndPaidWaiting() throws Exception {
        o = new OrderRun(noFreeWait()).takeOrder();
        o.next();
        o.follow(3000);
        assertEquals("27", o.run.backend.last("set_order_status").get("status_new_id"));
        assertEquals("car_at_place", State.group(o.order()));
        o.follow(5000);
        o.next();
        assertEquals("36", o.run.backend.last("set_order_status").get("status_new_id"));
        o.next();
        JSONObject detail = new JSONObject(java.net.URLDecoder.decode(o.run.backend.last("set_order_status").get("detail_order_data"), "UTF-8"));
        assertNotEquals(detail.toString(), "0", detail.getString("before_time_wait_cost"));
    }

    /** With the profile asking for it, the meter starts by itself once the free wait is over (36). */
    @Test
    public void autoStartAfterTheFreeWait() throws Exception {
        AppRun run = noFreeWait();
        run.backend.state.profile.put("automatically_start_taximeter_after_the_free_timeout", "1");
        o = new OrderRun(run).takeOrder();
        o.next();
        o.follow(4000);
        assertEquals("36", run.backend.last("set_order_status").get("status_new_id"));
        assertEquals("executing", State.group(o.order()));
        assertTrue(run.backend.received("set_order_status").stream().noneMatch(c -> "27".equals(c.get("status_new_id"))));
    }
}
