/*
 * Logs a driver in, starts the shift and turns notifications off through Robolectric's shadow
 * NotificationManager. It then checks that the diagnostics screen names the problem and that, once
 * back on the map, the shift screen shows the warning icon and notification 69. After
 * notifications are turned back on, the warning must clear.
 */
package ru.telribex.driver.shiftservices;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.screen.diagnostics.DiagnosticsActivity;

/** The background check flags disabled notifications with its icon and notification; the screen shows what to fix. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DiagnosticsTest {
    /**
     * Created inside the test and stopped after it by tearDown.
     */
    private Shift s;

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void flagsAndClearsFailedCheck() throws Exception {
        s = new Shift();
        s.login();
        Activity shift = s.startShift();
        NotificationManager nm = (NotificationManager) shift.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turned off before diagnostics opens, so its check finds notifications disabled.
        shadowOf(nm).setNotificationsEnabled(false);

        // Shift.menu resolves this string resource name to its text and picks the menu item with
        // that title.
        s.menu("workscreen_menu_btn_settings");
        s.run.click("ll_diagnostics");
        Activity diag = s.run.follow(500);
        assertTrue(diag instanceof DiagnosticsActivity);
        String disabled = diag.getString(R.string.diag_notifications_disabled);
        assertTrue(AppRun.texts(diag).contains(disabled));
        diag.finish(); // back, on a screen that is not its task's root
        // finish() alone delivers nothing here. returnResult hands diag's result code and intent
        // to the shift screen and makes it current.
        s.returnResult(diag, shift, diag.getIntent());
        // Reports the same fix once a second, waiting up to 1000 ms after each, for at most 10
        // fixes until the icon shows.
        assertTrue(s.stand(55.7558, 37.6173, false,
                () -> shift.findViewById(R.id.iv_diagnostics_warning).getVisibility() == View.VISIBLE, 10));
        // A null here would mean no notification was posted under id 69.
        assertNotNull(Shift.notification(69));

        // With a failed check outstanding, the test expects this button to lead to
        // DiagnosticsActivity.
        s.run.click("fl_mainmenu_3");
        diag = s.run.follow(500);
        assertTrue(diag instanceof DiagnosticsActivity);
        shadowOf(nm).setNotificationsEnabled(true);
        View volume = Shift.find(diag.getWindow().getDecorView(), diag.getString(R.string.diag_volume_low));
        // find gives null when no view shows the low-volume text, so the allow button in that row
        // is pressed only when the row is shown.
        if (volume != null) ((View) volume.getParent()).findViewById(R.id.btn_allow).performClick();
        diag.finish();
        // Set by hand because, unlike the first visit, no result is returned through returnResult.
        s.run.current = shift;
        assertTrue(s.stand(55.7558, 37.6173, false,
                () -> shift.findViewById(R.id.layout_statuses).getVisibility() == View.VISIBLE
                        && shift.findViewById(R.id.iv_diagnostics_warning).getVisibility() != View.VISIBLE, 10));
    }
}
