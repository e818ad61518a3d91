/*
 * Closes an order and then uploads its stored route by hand from the routes dialog in the
 * settings. Three next steps finish the trip. Cash payment is confirmed, and status 37 must be
 * sent. The dialog must list one route. The order is then removed from the backend, so the first
 * upload fails: an error is shown and the route stays listed. Once the order is restored, the
 * second upload succeeds, the list empties and the backend order holds a non-empty track.
 */
package ru.telribex.driver.activeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;

/** A closed order's route uploaded by hand from the settings of the shift menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RouteUploadTest {
    private OrderRun o;

    @After
    public void tearDown() throws Exception {
        if (o != null) o.stop();
    }

    @Test
    public void uploadRouteFromSettings() throws Exception {
        o = new OrderRun(new AppRun()).takeOrder();
        o.next();
        o.next();
        o.next();
        o.run.click("payment_cash");
        o.clickInDialog("btn_confirm");
        o.follow(3000);
        // The route is listed only once the order has closed, so the closing status is checked
        // first.
        assertEquals("37", o.run.backend.last("set_order_status").get("status_new_id"));
        // the automatic upload has not gone through (this host runs no enqueued work): the route waits on the device

        o.run.menu(o.run.current.getString(R.string.workscreen_menu_btn_settings));
        o.follow(1500);
        o.run.click("ll_routes");
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.lv_routes);
        // Exactly one route waits on the device, the one from this order.
        assertEquals(1, list.getAdapter().getCount());
        // the server refuses it first (it has no such order): the driver is told, the route stays
        Map<String, Object> order;
        // Removing the order makes the server refuse the upload. The removed map is kept so it can
        // be put back unchanged.
        synchronized (o.run.backend.state) { order = o.run.backend.state.orders.remove(o.orderId); }
        // getView builds a fresh row from the adapter, so its button's listener can be clicked
        // without the list being laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_upload_route).performClick();
        assertTrue(o.run.await(() -> o.run.shows(o.run.current.getString(R.string.error_route_not_upload)), 5000));
        // A failed upload must leave the route listed.
        assertEquals(1, list.getAdapter().getCount());
        synchronized (o.run.backend.state) { o.run.backend.state.orders.put(o.orderId, order); }
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_upload_route).performClick();
        assertTrue(o.run.await(() -> o.run.shows(o.run.current.getString(R.string.setting_alert_upload_completed)), 5000));
        // After a successful upload, the route is dropped from the list.
        assertEquals(0, list.getAdapter().getCount());
        @SuppressWarnings("unchecked") List<Object> track = (List<Object>) o.order().get("track");
        // The upload must reach the backend as the order's track.
        assertTrue(String.valueOf(track), track != null && !track.isEmpty());
    }
}
