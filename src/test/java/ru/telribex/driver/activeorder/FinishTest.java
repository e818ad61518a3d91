package ru.telribex.driver.activeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RatingBar;
import androidx.work.impl.WorkManagerImpl;
import backend.State;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import ru.telribex.driver.AppRun;

/** The other ways to finish an order: each payment path from the finish screen to the closed order. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FinishTest {
    private OrderRun o;

    @After
    public void tearDown() throws Exception {
        if (o != null) o.stop();
    }

    /** Takes an order paid by this payment type, arrives, drives it and stops the meter: the finish screen. */
    private OrderRun toFinish(String payment) throws Exception {
        return toFinish(payment, order -> { });
    }

    /** The same, with the orders changed first. */
    private OrderRun toFinish(String payment, java.util.function.Consumer<Map<String, Object>> change) throws Exception {
        AppRun run = new AppRun();
        freshWorkManager();
        for (Map<String, Object> order : run.backend.state.orders.values()) {
            order.put("payment", payment);
            change.accept(order);
        }
        o = new OrderRun(run).takeOrder();
        o.next();
        o.next();
        o.next();
        assertEquals("110", sent("set_order_status", "status_new_id"));
        return o;
    }

    private String sent(String endpoint, String key) {
        return o.run.backend.last(endpoint).get(key);
    }

    /**
     * WorkManager as a new process starts it: the sandbox keeps its instance from an earlier app run,
     * and Robolectric leaves the process name Android gives the application (its package) unset, so
     * WorkManager would take itself for a secondary process and run no work.
     */
    private static void freshWorkManager() throws Exception {
        java.lang.reflect.Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
    }

    private void pay(String button) {
        assertTrue(button + " hidden", o.run.view(button).isShown());
        o.run.click(button);
        o.clickInDialog("btn_confirm");
        o.follow(3000);
    }

    /** A bonus order whose bonus data can no longer be had at the finish: the total is worked out from what is stored and shown. */
    @Test
    public void bonusDataUnavailableAtTheFinish() throws Exception {
        AppRun run = new AppRun();
        freshWorkManager();
        for (Map<String, Object> order : run.backend.state.orders.values())
            order.put("bonusData", Map.of("bonus_id", 1, "payment_method", "PARTIAL", "bonus_value", "0",
                    "max_payment_type", "PERCENT", "max_payment", 10, "client_bonus_balance", "0"));
        o = new OrderRun(run).takeOrder();
        o.next();
        o.next();
        for (Map<String, Object> order : run.backend.state.orders.values()) order.remove("bonusData");
        o.next();
        assertEquals("110", sent("set_order_status", "status_new_id"));
        assertTrue(o.run.await(() -> o.run.view("content").isShown(), 5000));
        assertTrue(String.join("|", AppRun.texts(o.run.current)).contains("|₽|"));
    }

    /** Card terminal: closes as 37 by terminal, the raw calculation and the route go up, the client is rated. */
    @Test
    public void cardTerminalThenRateTheClient() throws Exception {
        toFinish("CARD_TERMINAL");
        pay("payment_terminal");
        assertEquals("37", sent("set_order_status", "status_new_id"));
        assertEquals("CARD_TERMINAL", o.order().get("payment"));
        assertEquals("completed", State.group(o.order()));
        assertNotNull(o.run.backend.last("set_order_raw_calc"));
        o.follow(2000);
        @SuppressWarnings("unchecked") List<Object> track = (List<Object>) o.order().get("track");
        assertTrue("route sent by RouteSenderWorker: " + track, track != null && !track.isEmpty());

        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(o.run.current.getResources().getIdentifier("rating_bar_client", "id",
                o.run.current.getPackageName()))).setRating(4);
        o.clickInDialog("btn_send_feedback");
        o.follow(1500);
        assertEquals("4", sent("set_review", "grade"));
    }

    /** SBP: the payment link the server makes for the order opens in the payment dialog. */
    @Test
    public void sbpPaymentLink() throws Exception {
        toFinish("SBP");
        // the finish screen hides the SBP button for every payment type; this is the click it wires to it
        assertFalse(o.run.view("payment_sbp").isShown());
        o.run.click("payment_sbp");
        o.follow(2000);
        assertNotNull(o.run.backend.last("get_payment_link"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        androidx.fragment.app.FragmentManager fm = o.run.fragment("ftFinishOrder").getChildFragmentManager();
        android.os.Bundle arguments = fm.findFragmentByTag("dSbpPaymentDialog").getArguments();
        android.webkit.WebView web = sheet.findViewById(ru.telribex.driver.R.id.web_view);
        assertEquals(o.run.backend.url() + "/pay/" + o.orderId, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        // with no page to go back to, Back closes the sheet
        sheet.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        sheet.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        o.follow(500);
        assertFalse(sheet.isShowing());
        // rebuilt by the system with its arguments, as after a rotation, the sheet opens the same link
        androidx.fragment.app.DialogFragment copy = (androidx.fragment.app.DialogFragment) fm.getFragmentFactory()
                .instantiate(getClass().getClassLoader(), ru.telribex.driver.screen.dialogs.SbpPaymentDialog.class.getName());
        copy.setArguments(arguments);
        copy.show(fm, "dSbpPaymentDialog");
        o.follow(500);
        web = ShadowDialog.getLatestDialog().findViewById(ru.telribex.driver.R.id.web_view);
        assertEquals(o.run.backend.url() + "/pay/" + o.orderId, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** The client's unpaid fines: added to the price, listed on the finish screen, reported with the payment. */
    @Test
    public void clientFinesAddToTheTotal() throws Exception {
        toFinish("CASH", order -> order.put("fines", List.of(Map.of("id", 7, "sum", "50", "order_id", 900, "create_time", 1700000000))));
        String finish = String.join("|", AppRun.texts(o.run.current));
        assertTrue(finish, finish.contains("|200|.00|₽|") && finish.contains("|Штрафы|50 ₽|")
                && finish.contains("|Минимальная стоимость|150 ₽|"));
        pay("payment_cash");
        assertEquals("1", sent("set_order_status", "has_credit_repayment"));
        assertTrue(java.net.URLDecoder.decode(sent("set_order_raw_calc", "order_calc_data"), "UTF-8").contains("\"finesSum\":\"50.0\""));
    }

    /** The options the client ordered: their cost is added on top of the landing and listed. */
    @Test
    @SuppressWarnings("unchecked")
    public void optionsAddToTheTotal() throws Exception {
        toFinish("CASH", order -> ((Map<String, Object>) order.get("costData")).put("additionals_cost", "60"));
        String finish = String.join("|", AppRun.texts(o.run.current));
        assertTrue(finish, finish.contains("|Посадка|100 ₽|Дополнительно|60 ₽|"));
        pay("payment_cash");
        // landing 100 and options 60, past the minimum of 150, and the few seconds of waiting
        double total = new org.json.JSONObject(java.net.URLDecoder.decode(sent("set_order_status", "detail_order_data"), "UTF-8"))
                .getDouble("summary_cost");
        assertTrue(String.valueOf(total), total >= 160 && total < 165);
    }

    /** The client did not pay: closes as 38. */
    @Test
    public void clientDidNotPay() throws Exception {
        toFinish("CASH");
        pay("tv_not_paid");
        assertEquals("38", sent("set_order_status", "status_new_id"));
        assertEquals("completed", State.group(o.order()));
    }

    /** Back to the order from the finish screen: 36 again, the meter runs on. */
    @Test
    public void backToTheOrder() throws Exception {
        toFinish("CASH");
        assertTrue(o.run.view("iv_back_to_order").isShown());
        o.run.click("iv_back_to_order");
        o.follow(3000);
        assertEquals("36", sent("set_order_status", "status_new_id"));
        assertEquals("executing", State.group(o.order()));
        assertTrue(AppRun.texts(o.run.current).toString(), o.run.view("ll_next").isShown());
    }

    /** An order assigned to the driver meanwhile is offered as soon as this one is closed. */
    @Test
    public void nextAssignedOrderOfferedAfterClosing() throws Exception {
        toFinish("CASH");
        State s = o.run.backend.state;
        Map<String, Object> next;
        synchronized (s) {
            next = s.newOrder(false, 1, 2, 300);
            next.put("worker", s.callsign);
            s.setStatus(next, "17");
        }
        pay("payment_cash");
        assertEquals("37", sent("set_order_status", "status_new_id"));
        assertEquals("OrderOfferActivity", o.run.current.getClass().getSimpleName());
        assertEquals(next.get("order_id"), o.run.current.getIntent().getStringExtra("order_id"));
    }

    /** Cashless: the failed hold on the client's card is shown during the trip; the order still closes as 106. */
    @Test
    public void cashlessWithAFailedHold() throws Exception {
        AppRun run = new AppRun();
        for (Map<String, Object> order : run.backend.state.orders.values()) order.put("payment", "CARD");
        o = new OrderRun(run).takeOrder();
        o.next();
        run.backend.orderEvent("order_hold_amount", State.m("order_id", o.orderId, "result", 1, "failed_amount", 350));
        o.follow(2000);
        assertTrue(o.dialogTexts().toString(), o.dialogTexts().contains("Оплата не прошла. Получите оплату от клиента"));
        o.clickInDialog("btn_paid");
        o.next();
        o.next();
        pay("payment_cashless");
        assertEquals("106", sent("set_order_status", "status_new_id"));
        assertEquals("completed", State.group(o.order()));
    }
}
