package ru.telribex.driver.activeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.State;
import com.activeandroid.query.Select;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.Preferences;
import ru.telribex.driver.data.entity.order.Order;

/** The active order, from the arrival to the payment, as the driver runs it on shift. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ActiveOrderTest {
    private OrderRun o;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the order that takeOrder leaves on screen.
        o = new OrderRun(new AppRun()).takeOrder();
    }

    @After
    public void tearDown() throws Exception {
        o.stop();
    }

    private Order local() {
        // executeSingle gives null when no row matches, which is how the cancel and removal tests
        // see the app drop the order.
        return new Select().from(Order.class).where("orderId = ?", o.orderId).executeSingle();
    }

    private List<String> screen() {
        return AppRun.texts(o.run.current);
    }

    /**
     * Reads the named parameter of the latest request to that endpoint; earlier requests are not
     * checked.
     */
    private String sent(String endpoint, String key) {
        return o.run.backend.last(endpoint).get(key);
    }

    @Test
    public void arriveDriveAndTakeCash() {
        // Three presses of the step button send 26, 36 and 110 in turn and move the local stage
        // from 1 to 3.
        o.next();
        assertEquals("26", sent("set_order_status", "status_new_id"));
        assertEquals("car_at_place", State.group(o.order()));
        assertEquals(1, local().getStage());

        o.next();
        assertEquals("36", sent("set_order_status", "status_new_id"));
        assertEquals(2, local().getStage());

        o.next();
        assertEquals("110", sent("set_order_status", "status_new_id"));
        assertTrue(sent("set_order_status", "detail_order_data").contains("summary_cost"));
        assertEquals(3, local().getStage());
        assertTrue(screen().toString(), screen().contains("Наличные"));

        o.run.click("payment_cash");
        o.clickInDialog("btn_confirm");
        o.follow(3000);
        assertEquals("37", sent("set_order_status", "status_new_id"));
        assertEquals("completed", State.group(o.order()));
        // Closing with 37 leaves the local row at stage 5, and the raw calculation goes up as
        // well.
        assertEquals(5, local().getStage());
        assertNotNull(o.run.backend.last("set_order_raw_calc"));
        assertTrue(screen().toString(), !screen().contains("Клиент не заплатил"));
    }

    @Test
    public void cancelOrderOnTheWay() {
        o.run.click("ll_cancel_container");
        o.clickInDialog("btn_confirm");
        // the snackbar shows for under three seconds, so it is caught as it comes
        assertTrue(o.run.await(() -> screen().contains("Заказ отменён"), 5000));
        o.follow(1000);
        // Status 120 puts the server order in the rejected group, and the app deletes its own row.
        assertEquals("120", sent("set_order_status", "status_new_id"));
        assertEquals("rejected", State.group(o.order()));
        assertNull(local());
    }

    @Test
    public void dispatcherRejectsTheOrder() {
        // There is no click here: the app must learn of the rejection from the backend within the
        // 3000 ms follow.
        o.run.backend.rejectOrder(o.orderId);
        o.follow(3000);
        assertNull(local());
        // The screen no longer shows the "На месте" label, and the notice is read from the dialog.
        assertTrue(screen().toString(), !screen().contains("На месте"));
        assertTrue(o.dialogTexts().contains("Заказ отменён"));
    }

    @Test
    public void dispatcherRemovesTheDriver() {
        // The driver is taken off and the status set to 4 under one hold of the state's lock,
        // before the event tells the app.
        synchronized (o.run.backend.state) {
            o.order().put("worker", "");
            o.run.backend.state.setStatus(o.order(), "4");
        }
        o.run.backend.orderEvent("reject_worker_from_order", java.util.Map.of("order_id", o.orderId));
        o.follow(3000);
        assertNull(local());
        assertTrue(screen().toString(), !screen().contains("На месте"));
        assertTrue(o.dialogTexts().contains("Заказ отменён"));
    }

    /** Installs a navigator app that opens links of this scheme. */
    private void install(String pkg, String scheme) {
        // The activity name is made up from the package; the filter makes VIEW links of this
        // scheme resolve to it in Robolectric's package manager.
        android.content.ComponentName app = new android.content.ComponentName(pkg, pkg + ".Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(o.run.current.getPackageManager());
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void navigateWithYandexMaps() {
        install("ru.yandex.yandexmaps", "yandexmaps");
        o.run.click("ll_navi");
        android.content.Intent i = o.nextStarted();
        assertEquals("ru.yandex.yandexmaps", i.getPackage());
        assertEquals("yandexmaps://maps.yandex.ru/?rtext=55.7577,37.613~55.7577,37.613", i.getDataString());
    }

    @Test
    public void eachNavigatorGetsItsRoute() {
        // the navigator chosen in the settings; one not installed sends the driver to its store page
        Preferences prefs = new Select().from(Preferences.class).executeSingle();
        // Each row holds the setting value, the package, the scheme and the route link expected
        // once that package is installed.
        String[][] navigators = {
                {"1", "ru.yandex.yandexnavi", "yandexnavi",
                        "yandexnavi://build_route_on_map?lat_from=55.7577&lon_from=37.613&lat_to=55.7577&lon_to=37.613"},
                {"2", "com.waze", "waze", "waze://?ll=55.7577,37.613&navigate=yes"},
                {"4", "ru.dublgis.dgismobile", "dgis", "dgis://2gis.ru/routeSearch/rsType/car/to/37.613,55.7577"},
                {"5", "com.google.android.apps.maps", "google.navigation", "google.navigation:q=55.7577,37.613"}};
        for (String[] n : navigators) {
            prefs.setNavi(Integer.parseInt(n[0]));
            prefs.save();
            // Waits past the 400 ms between taps left by the last loop's click.
            AppRun.idle(450);
            o.run.click("ll_navi");
            // With the app not yet installed, the click opens the store page for that package.
            assertEquals("market://details?id=" + n[1], o.nextStarted().getDataString());
            install(n[1], n[2]);
            AppRun.idle(450); // the button takes one tap in 400 ms
            o.run.click("ll_navi");
            // The links differ in order too: one gives longitude before latitude, 37.613,55.7577.
            assertEquals(n[3], o.nextStarted().getDataString());
        }
    }

    @Test
    public void callTheClient() {
        o.run.click("ll_call");
        android.content.Intent i = o.nextStarted();
        assertEquals(android.content.Intent.ACTION_DIAL, i.getAction());
        // The app dials instead of calling, and prefixes the stored phone with a plus sign.
        assertEquals("tel:+" + o.order().get("phone"), i.getDataString());
    }

    @Test
    public void chatWithTheClient() {
        o.run.click("ll_chat");
        o.follow(1500);
        o.run.type("et_message", "I am here");
        o.run.click("btn_send");
        o.follow(1500);
        assertEquals("I am here", o.run.backend.state.orderChat.get(o.orderId).get(0).get("text"));
        // A reply from the other side must show on screen next to the driver's own message within
        // 3000 ms.
        o.run.backend.orderChatMessage(o.orderId, "2", "Coming out");
        o.follow(3000);
        List<String> texts = screen();
        assertTrue(texts.toString(), texts.contains("Coming out") && texts.contains("I am here"));
    }

    @Test
    public void dispatcherCompletesTheOrder() {
        o.run.backend.completeOrder(o.orderId);
        o.follow(3000);
        // A completion from the dispatcher ends at the same stage 5 as the driver's payment.
        assertEquals(5, local().getStage());
        assertTrue(o.dialogTexts().contains("Заказ завершён"));
        assertTrue(screen().toString(), !screen().contains("На месте"));
    }

    @Test
    public void orderDetails() {
        o.run.click("ll_order_info");
        o.follow(1500);
        String texts = String.join("|", screen());
        assertTrue(texts, texts.contains("Заказ №" + o.orderId) && texts.contains("Клиент: Smirnova Anna")
                && texts.contains("+79005550001") && texts.contains("Arbat street, д. 10") && texts.contains("350 ₽"));
    }
}
