/*
 * Drives the order lists of a driver brought on shift by OnShift, against a backend whose orders
 * each test seeds before entering. The first test checks that own orders are sorted by time, loads
 * the free and pre-order tabs of the orders pager and applies the cost filter. The second checks
 * that a free order added on the backend appears after an update_free_orders push. The third
 * applies the district filter and checks that filter dialogs recreated without arguments close
 * themselves. Pager position 1 holds free orders and 2 holds pre-orders.
 */
package ru.telribex.driver.orders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.shadows.ShadowDialog;
import ru.telribex.driver.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.screen.dialogs.order_filter.OrderFilterCostDialog;
import ru.telribex.driver.screen.dialogs.order_filter.OrderFilterDistrictDialog;

/** The driver browses own, free and pre-orders on shift and filters pre-orders. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OrderListsTest extends OnShift {

    @Test
    public void browseOwnFreeAndPreOrders() {
        // Two own orders in status 17, both held by the driver's callsign, differ only in the
        // number shown and the order time. The one at 09:00 must be listed above the one at 12:30.
        Map<String, Object> own = run.backend.state.newOrder(false, 4, 0, 777);
        own.put("worker", run.backend.state.callsign);
        run.backend.state.setStatus(own, "17");
        own.put("order_time", "01.01.2030 12:30:00");
        Map<String, Object> earlier = run.backend.state.newOrder(false, 4, 0, 778);
        earlier.put("worker", run.backend.state.callsign);
        run.backend.state.setStatus(earlier, "17");
        earlier.put("order_time", "01.01.2030 09:00:00");
        // A pre-order showing 900, which lets the filters prove that they hide something.
        run.backend.state.newOrder(true, 1, 2, 900);
        enter();

        assertTrue("own list", run.await(() -> run.shows("777") && run.shows("778"), 5000));
        java.util.List<String> texts = AppRun.texts(run.current);
        // Compares the positions of the first texts containing 778 and 777. Order 778, booked at
        // 09:00, must come before 777, booked at 12:30.
        assertTrue("own orders by time", texts.indexOf(texts.stream().filter(t -> t.contains("778")).findFirst().get())
                < texts.indexOf(texts.stream().filter(t -> t.contains("777")).findFirst().get()));
        ViewPager pager = run.view("orderspager");
        pager.setCurrentItem(1);
        // 350 and 520 come from the backend's seeded free orders. The request check that follows
        // proves the list was loaded through get_orders_open_list.
        assertTrue("free list", run.await(() -> run.shows("350") && run.shows("520"), 5000));
        assertNotNull(run.backend.last("get_orders_open_list"));
        pager.setCurrentItem(2);
        assertTrue("pre-orders", run.await(() -> run.shows("410") && run.shows("900"), 5000));

        // With a range of 100 to 500, the pre-order showing 410 stays and the one showing 900
        // drops out.
        run.click("tv_filter_cost");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.ed_cost_to)).setText("500");
        ((TextView) dialog.findViewById(R.id.ed_cost_from)).setText("100");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("filtered by price", run.await(() -> run.shows("410") && !run.shows("900"), 5000));
    }

    @Test
    public void freeListFollowsThePush() {
        enter();
        ViewPager pager = run.view("orderspager");
        pager.setCurrentItem(1);
        assertTrue(run.await(() -> run.shows("350"), 5000));
        // The order is added only on the backend, so nothing shows 640 until the push tells the
        // app to reload the free list.
        run.backend.state.newOrder(false, 3, 1, 640);
        AppRun.push("update_free_orders", "{}");
        assertTrue("new free order after the push", run.await(() -> run.shows("640"), 5000));
    }

    @Test
    public void preOrdersFilteredByDistrict() {
        run.backend.state.newOrder(true, 1, 2, 900);
        enter();
        ((ViewPager) run.view("orderspager")).setCurrentItem(2);
        assertTrue(run.await(() -> run.shows("410") && run.shows("900"), 5000));
        run.click("tv_filter_district");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.LinearLayout boxes = dialog.findViewById(R.id.container);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            android.widget.CheckBox box = (android.widget.CheckBox) boxes.getChildAt(i);
            // Every district starts selected. Unchecking only Moscow must hide order 410, which
            // lies in Moscow, while 900 stays.
            assertTrue(box.isChecked());
            if (box.getText().toString().equals("Moscow")) box.setChecked(false);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("Moscow district left out", run.await(() -> !run.shows("410") && run.shows("900"), 5000));
        // a filter dialog rebuilt by the system after a rotation has nothing to filter with and closes
        androidx.fragment.app.FragmentManager fm = run.fragment("ftOrders").getChildFragmentManager();
        for (Class<?> c : new Class<?>[]{OrderFilterDistrictDialog.class, OrderFilterCostDialog.class}) {
            // Instantiating through the factory with no arguments mimics the system rebuilding the
            // dialog, so it has nothing to filter with. After idling it must have dismissed
            // itself.
            androidx.fragment.app.DialogFragment copy = (androidx.fragment.app.DialogFragment) fm.getFragmentFactory().instantiate(getClass().getClassLoader(), c.getName());
            copy.show(fm, c.getSimpleName());
            AppRun.idle(300);
            assertFalse(c.getSimpleName(), copy.isAdded());
        }
    }
}
