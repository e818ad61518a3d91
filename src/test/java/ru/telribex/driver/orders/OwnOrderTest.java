/*
 * Builds an own order on the fourth tab of the orders pager and starts it. The driver adds a
 * street through the autocomplete dialog, the app asks the backend for a cost and shows a summary,
 * then the start button sends a status change. The test also checks that the options sheet,
 * recreated without its options, closes itself. At the end the backend must hold the order for the
 * driver in status 17 with the Arbat address, and the same order id must be stored locally.
 */
package ru.telribex.driver.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.State;
import com.activeandroid.query.Select;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.order.Order;
import ru.telribex.driver.screen.dialogs.border_options.BorderOptionsDialog;

/** The driver creates an own order on the fourth tab and starts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OwnOrderTest extends OnShift {

    @Test
    public void ownOrderIsPricedAndStarted() {
        enter();
        ((ViewPager) run.view("orderspager")).setCurrentItem(3);
        // Economy is the tariff the own order tab shows once it has loaded.
        assertTrue("tariff", run.await(() -> run.shows("Economy"), 5000));

        run.click("button_add_address");
        DialogFragment autocomplete = (DialogFragment) run.fragment("dAutocompleteDialog");
        assertNotNull(autocomplete);
        Dialog dialog = autocomplete.getDialog();
        ((TextView) dialog.findViewById(R.id.ed_street)).setText("Arbat");
        RecyclerView found = dialog.findViewById(R.id.rv_addresses);
        // Typing a street fills the suggestion list asynchronously, so its rows are awaited before
        // the first one is picked.
        assertTrue("addresses found", run.await(() -> found.getChildCount() > 0, 5000));
        found.getChildAt(0).performClick();
        // Picking an address leads to a call_cost request, and the summary becomes visible with
        // the estimate.
        assertTrue("estimated cost", run.await(() -> run.view("layout_summary").getVisibility() == View.VISIBLE, 5000));
        assertNotNull(run.backend.last("call_cost"));
        // the options sheet, rebuilt by the system after a rotation (created before the screen starts),
        // has no options to load or save and closes
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) run.current).getSupportFragmentManager();
        DialogFragment options = (DialogFragment) fm.getFragmentFactory().instantiate(getClass().getClassLoader(), BorderOptionsDialog.class.getName());
        // Capping the lifecycle at CREATED creates the sheet as the system would before the screen
        // starts. It must still remove itself.
        fm.beginTransaction().add(options, "ftBorderOptions").setMaxLifecycle(options, androidx.lifecycle.Lifecycle.State.CREATED).commitNow();
        AppRun.idle(300);
        assertFalse(options.isAdded());

        run.click("btn_start_work");
        assertTrue("order started", run.await(() -> run.backend.last("set_order_status") != null
                && new Select().from(Order.class).executeSingle() != null, 8000));
        // The new order's id is taken from the status request sent on start.
        String id = run.backend.last("set_order_status").get("order_id");
        Map<String, Object> order = run.backend.state.order(id);
        assertEquals(run.backend.state.callsign, order.get("worker"));
        // The status is awaited rather than read once, so a later update of the backend order is
        // still seen.
        assertTrue(run.await(() -> "17".equals(State.status(order)), 3000));
        assertTrue(order.get("address").toString().contains("Arbat"));
        assertEquals(id, new Select().from(Order.class).<Order>executeSingle().getOrderId());
    }
}
