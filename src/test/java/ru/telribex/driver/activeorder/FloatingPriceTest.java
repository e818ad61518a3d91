/*
 * Drives a taken order through two next steps with the floating-cost setting turned on, then
 * pauses the activity and checks what the main service's window manager holds. While the activity
 * is paused, exactly one attached text overlay must show a price-like text. Once the activity
 * resumes, none may remain. The order run is kept in a field so that tearDown can stop it.
 */
package ru.telribex.driver.activeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;

/** The running price over other apps while the meter runs and the app is in the background. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FloatingPriceTest {
    private OrderRun o;

    @After
    public void tearDown() throws Exception {
        // If takeOrder throws, o is never assigned, so the null check keeps tearDown from hiding
        // that failure behind a NullPointerException.
        if (o != null) o.stop();
    }

    private List<String> overlays() {
        // The overlay belongs to the MainService instance, so the test reads the window manager of
        // that service's context rather than the activity's.
        WindowManager wm = (WindowManager) o.run.service(ru.telribex.driver.data.services.MainService.class).getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Only attached TextViews count, so a view that was detached but is still listed is not
        // reported as shown.
        return views.stream().filter(v -> v instanceof TextView && v.isAttachedToWindow())
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    @Test
    public void runningPriceFloatsWhileInTheBackground() throws Exception {
        o = new OrderRun(new AppRun()).takeOrder();
        // the driver turns on "show the cost over other apps" in the shift menu's settings and goes back to the order
        o.run.menu(o.run.current.getString(R.string.workscreen_menu_btn_settings));
        o.follow(1500);
        o.run.click("ll_show_floating_cost");
        o.run.current.onBackPressed();
        o.follow(1500);
        o.next();
        o.next();
        // Pausing the activity stands for the app going to the background, which is when the
        // overlay should appear.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(o.run.current);
        o.follow(2500);
        List<String> shown = overlays();
        assertEquals(shown.toString(), 1, shown.size());
        // The text must be digits, dots, commas or spaces, then a space and a suffix: "1 250.00 ₽"
        // matches as "1 250.00", " " and "₽".
        assertTrue(shown.toString(), shown.get(0).matches("[\\d.,\\s]+ .+"));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(o.run.current);
        o.follow(500);
        // overlays() reads the window manager again on each call, so the message and the check
        // both see the current views.
        assertTrue(overlays().toString(), overlays().isEmpty());
    }
}
