/*
 * Sends push commands through AppRun.push and checks the notification each one posts under its id.
 * These are 40 for free orders, 20 for balance and rejected orders, and 30 for bulk messages. The
 * first test taps them to check the screen each opens. The second test, off shift, checks that
 * free-order pushes notify only after the driver opts in. It also checks that a message from
 * another sender posts nothing.
 */
package ru.telribex.driver.shiftservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.activeandroid.query.Select;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver;
import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.screen.splashscreen.SplashActivity;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;
import ru.telribex.driver.AppRun;

/** Each push command gives its notification, and a tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushNotificationsTest {
    private Shift s;

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void commandsNotifyAndOpenTheirScreens() throws Exception {
        s = new Shift();
        s.login();
        FragmentActivity shift = (FragmentActivity) s.startShift();

        // Arguments are the command, its JSON params and then key/value pairs. The body becomes
        // the notification text checked below.
        AppRun.push("update_free_orders", "{}", "sound", "new_free.aiff", "body", "Lenina street 1");
        Notification n = Shift.notification(40);
        assertEquals("Lenina street 1", n.extras.getString(Notification.EXTRA_TEXT));
        // tap delivers the notification's saved intent to the top activity. The orders fragment
        // must then show page 1 of its pager.
        s.tap(n);
        Fragment orders = shift.getSupportFragmentManager().findFragmentByTag("ftOrders");
        assertNotNull(orders);
        assertEquals(1, ((ViewPager) orders.requireView().findViewById(R.id.orderspager)).getCurrentItem());

        AppRun.push("new_balance", "{\"balance\":\"2100\"}", "body", "Balance 2100");
        // The push also updates the stored CurrentDriver balance; 0.001 is the tolerance for
        // comparing doubles.
        assertEquals(2100.0, new Select().from(CurrentDriver.class).<CurrentDriver>executeSingle().getBalance(), 0.001);
        s.tap(Shift.notification(20));
        assertNotNull(shift.getSupportFragmentManager().findFragmentByTag("ftBalance"));

        AppRun.push("order_is_rejected", "{}", "title", "Order 5", "body", "Order 5 was cancelled");
        // Posted under the same id 20 as the balance notice, so only the latest is found. Only its
        // saved intent is checked, not a tap.
        Intent rejected = shadowOf(Shift.notification(20).contentIntent).getSavedIntent();
        assertEquals(WorkShiftActivity.class.getName(), rejected.getComponent().getClassName());
        // The default -1 would show that the orders_intent extra is missing; the expected value is
        // 0.
        assertEquals(0, rejected.getIntExtra("orders_intent", -1));

        AppRun.push("bulk_notify", "{}", "title", "City Taxi", "body", "Meeting at 10");
        assertEquals("Meeting at 10", Shift.notification(30).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void offShiftPushesFollowTheDriversChoice() throws Exception {
        s = new Shift();
        s.login();
        AppRun.push("update_free_orders", "{}", "sound", "new_free.aiff", "body", "Lenina street 1");
        // Logged in but with no shift started, and no opt-in yet, no free-order notification is
        // posted.
        assertNull(Shift.notification(40));

        // Opting in through the pref_push_out_free preference makes the same push post id 40. Its
        // intent opens SplashActivity.
        new AppPreferencesRepository(s.run.current).saveText("pref_push_out_free", "1");
        AppRun.push("update_free_orders", "{}", "sound", "new_free.aiff", "body", "Lenina street 1");
        Intent open = shadowOf(Shift.notification(40).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        android.os.Bundle b = new android.os.Bundle();
        // The message is built by hand with a different "from" and fed straight to the service's
        // onMessageReceived. Only its sender differs from a normal bulk_notify.
        b.putString("from", "someone-else");
        b.putString("command", "bulk_notify");
        b.putString("command_params", "{}");
        b.putString("body", "spam");
        org.robolectric.Robolectric.buildService(ru.telribex.driver.data.services.FirebaseListenerService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(b));
        // Null means the service posted no bulk notification for that sender.
        assertNull(Shift.notification(30));
    }
}
