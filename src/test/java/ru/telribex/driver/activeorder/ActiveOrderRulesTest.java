package ru.telribex.driver.activeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;

/** The rules the active order rests on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ActiveOrderRulesTest {
    private OrderRun o;

    @After
    public void tearDown() throws Exception {
        if (o != null) o.stop();
    }

    /** With early arrival denied, the arrival is refused farther than the set distance from the pickup. */
    @Test
    public void arrivalNeedsTheCarNearThePickup() throws Exception {
        AppRun run = new AppRun();
        run.backend.state.profile.put("deny_name_arrival_status_early", "1");
        run.backend.state.profile.put("min_distance_to_set_arrival_status", "300");
        o = new OrderRun(run).takeOrder();
        // This fix is about 0.0073° of latitude north of the order's point at 55.7577, 37.613,
        // some 810 m away and past the 300 m limit.
        o.at(55.7650, 37.6130);
        o.follow(1500);
        o.next();
        o.follow(4500); // past the step's resend
        // Still 17: the refused step sent no new status.
        assertEquals("17", run.backend.last("set_order_status").get("status_new_id"));
        // This fix is about 33 m north and 13 m east of the order's point, inside 300 m, so the
        // same step now sends 26.
        o.at(55.7580, 37.6132);
        o.follow(1500);
        o.next();
        assertEquals("26", run.backend.last("set_order_status").get("status_new_id"));
    }
}
