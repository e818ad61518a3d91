/*
 * Checks changes to the active order, made both by the driver and by the dispatcher. setUp allows
 * cost editing in the backend profile and puts confirmation code 4321 on the second address of the
 * first order, then takes that order. The tests cover several paths. The driver adds an address
 * and sets a new cost through the options popup, and the edit flags of the local Profile decide
 * what that popup offers. The delivery code is checked on the device. The tariff and
 * transport-contract screens are opened. A dispatcher's edit is pushed through the backend and
 * then read from both screens. screen() joins every visible text with "|", so assertions can match
 * neighbouring texts in order.
 */
package ru.telribex.driver.activeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.activeandroid.query.Select;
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
import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.order.Point;
import ru.telribex.driver.data.entity.profile.Profile;

/** Changes to the active order: by the driver on the order's details screen, and by the dispatcher. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OrderChangesTest {
    private OrderRun o;

    @Before
    public void setUp() throws Exception {
        AppRun run = new AppRun();
        run.backend.state.profile.put("allow_edit_cost_order", "1");
        // OrderRun.takeOrder takes the first key of this same map, so the code goes onto the order
        // that the tests take.
        Map<String, Object> first = run.backend.state.orders.values().iterator().next();
        // Index 1 is the second point of the route, the same row that enterCode taps.
        @SuppressWarnings("unchecked") Map<String, Object> b = ((List<Map<String, Object>>) first.get("address")).get(1);
        b.put("confirmation_code", "4321");
        o = new OrderRun(run).takeOrder();
    }

    @After
    public void tearDown() throws Exception {
        o.stop();
    }

    private String screen() {
        return String.join("|", AppRun.texts(o.run.current));
    }

    /**
     * This waits up to 3 s for a fragment with this tag. If none appears, the cast yields null and
     * getDialog throws, which fails the test.
     */
    private Dialog dialog(String tag) {
        o.run.await(() -> o.run.fragment(tag) != null, 3000);
        return ((DialogFragment) o.run.fragment(tag)).getDialog();
    }

    @Test
    public void driverChangesAddressesAndCost() throws Exception {
        details();
        o.run.click("options");
        o.popupItem("Изменить адреса");
        Dialog addresses = dialog("dAddressSelection");
        addresses.findViewById(R.id.btn_add_address).performClick();
        Dialog search = dialog("dAutocompleteDialog");
        ((TextView) search.findViewById(R.id.ed_street)).setText("Mira");
        RecyclerView found = search.findViewById(R.id.rv_addresses);
        // The autocomplete results arrive asynchronously, so the test waits up to 5 s before it
        // taps the first result.
        assertTrue(o.run.await(() -> found.getChildCount() > 0, 5000));
        found.getChildAt(0).performClick();
        addresses.findViewById(R.id.btn_save).performClick();
        o.follow(2500);
        List<?> route = (List<?>) o.order().get("address");
        // The route started with two points. The picked address is appended as the third, at index
        // 2, after the existing ones.
        assertEquals(3, route.size());
        assertEquals("Mira avenue", ((Map<?, ?>) route.get(2)).get("street"));
        assertTrue(screen(), screen().contains("Moscow, Arbat street, д. 10|Moscow, Mira avenue, д. 20"));

        o.run.click("options");
        o.popupItem("Изменить стоимость");
        Dialog cost = dialog("dUpdateCostDialog");
        ((TextView) cost.findViewById(R.id.et_cost)).setText("480");
        cost.findViewById(R.id.positive_button).performClick();
        o.follow(2500);
        // The new cost must reach the server as predv_price in the last update_order_cost request,
        // and it must also show on screen.
        assertEquals("480", o.run.backend.last("update_order_cost").get("predv_price"));
        assertEquals("480", o.order().get("summary_cost"));
        assertTrue(screen(), screen().contains("480 ₽"));
    }

    @Test
    public void editingNeedsTheCompanysLeave() throws Exception {
        Profile profile = new Select().from(Profile.class).executeSingle();
        profile.setAllowEditOrder(false);
        profile.setAllowEditCostOrder("0");
        // With both edit flags off, the options button is hidden altogether.
        profile.save();
        details();
        assertEquals(View.GONE, o.run.view("options").getVisibility());

        // The test leaves the details screen so that details() opens it again after the profile
        // change.
        o.run.click("btn_exit");
        o.follow(1000);
        profile.setAllowEditOrder(true);
        profile.save();
        details();
        o.run.click("options");
        // Only the order edit is allowed again, and cost editing stays "0", so the popup lists the
        // address item alone.
        assertEquals(List.of("Изменить адреса"), o.popupTitles());
    }

    @Test
    public void deliveryCodeIsCheckedOnTheDevice() {
        details();
        enterCode("1111");
        assertTrue(screen(), screen().contains("Неверный код"));
        // A wrong code shows an error and leaves the point's confirmationInput unset.
        assertNull(point().getConfirmationInput());

        enterCode("4321");
        // A layout pass lets the list rebind, so the saved-code texts appear in screen().
        AppRun.layout(o.run.current.getWindow().getDecorView());
        assertTrue(screen(), screen().contains("Код сохранён") && screen().contains("Код подтверждения:\n4321"));
        assertEquals("4321", point().getConfirmationInput());
    }

    @Test
    public void tariffAndTransportContract() {
        details();
        RecyclerView rows = o.run.view("rv_order_options");
        // Without a layout pass, the RecyclerView has no child rows to tap.
        AppRun.layout(o.run.current.getWindow().getDecorView());
        rows.getChildAt(0).performClick();
        o.follow(1000);
        String tariff = screen();
        assertTrue(tariff, tariff.contains("Economy|Город день|Посадка|100 ₽|Включено в посадку|2 км|Далее|20 ₽/км|"
                + "Минимальная стоимость|150 ₽") && tariff.contains("Загород день|Посадка|100 ₽|Включено в посадку|2 км|Далее|25 ₽/км"));

        o.run.click("iv_back");
        o.follow(500);
        // tv_contact stays hidden in this build (shown for another flavour only); this is the click the screen wires to it
        o.run.click("tv_contact");
        o.follow(1500);
        assertEquals(o.orderId, o.run.backend.last("transport_contract").get("order_id"));
        assertTrue(screen(), screen().contains("Договор перевозки"));
        WebView web = o.run.view("webview");
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Order " + o.orderId + ", City Taxi"));
    }

    @Test
    public void dispatcherUpdatesTheOrder() {
        // The edits are made while holding the state's monitor, so other code that locks the same
        // object never sees them half done.
        synchronized (o.run.backend.state) {
            Map<String, Object> order = o.order();
            order.put("comment", "Gate 3, call on arrival");
            order.put("summary_cost", "600");
            @SuppressWarnings("unchecked") Map<String, Object> costData = (Map<String, Object>) order.get("costData");
            costData.put("summary_cost", "600");
            costData.put("is_fix_by_dispatcher", 1);
            @SuppressWarnings("unchecked") Map<String, Object> a = ((List<Map<String, Object>>) order.get("address")).get(0);
            a.put("street", "Lenina street");
            a.put("house", "1");
        }
        // The edits to the state only reach the app when updateOrder pushes them.
        o.run.backend.updateOrder(o.orderId);
        o.follow(2500);
        String active = screen();
        // The active screen shows the price as separate texts, rouble and kopeck parts, which is
        // why "600|00|₽" is matched.
        assertTrue(active, active.contains("|600|00|₽|") && active.contains("A, Moscow, Lenina street, д. 1"));

        details();
        String info = screen();
        assertTrue(info, info.contains("Gate 3, call on arrival") && info.contains("600 ₽")
                && info.contains("Moscow, Lenina street, д. 1|Moscow, Arbat street, д. 10"));
    }

    private void details() {
        o.run.click("ll_order_info");
        o.follow(1500);
    }

    /** Taps the second point's code button and confirms this code in the dialog. */
    private void enterCode(String code) {
        // Row 1 is the second point, which setUp gave code 4321.
        RecyclerView points = o.run.view("addresses");
        AppRun.layout(o.run.current.getWindow().getDecorView());
        points.getChildAt(1).findViewById(R.id.tv_confirm).performClick();
        Dialog d = dialog("dConfirmationCodeDialog");
        ((TextView) d.findViewById(R.id.ed_code)).setText(code);
        d.findViewById(R.id.btn_confirm).performClick();
        o.follow(500);
    }

    private Point point() {
        // The point is looked up by its stored confirmationCode, which setUp set only on the
        // second point.
        return new Select().from(Point.class).where("confirmationCode = ?", "4321").executeSingle();
    }
}
