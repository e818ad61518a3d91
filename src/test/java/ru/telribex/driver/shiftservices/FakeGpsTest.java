/*
 * Runs a driver on shift with mock GPS fixes, once with the profile's deny_fakegps set to "1" and
 * once without it. When denied, the app must move to FakeGpsActivity, send no position and leave
 * no socket connected. Closing the shift from there must end it on the server, in the preferences
 * and in the stored driver. When allowed, the mock fix is reported like any other.
 */
package ru.telribex.driver.shiftservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver;
import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.screen.entrancescreen.EntranceActivity;
import ru.telribex.driver.screen.workshiftscreen.fakegps.FakeGpsActivity;

/** A mock location locks a driver whose profile denies fake GPS out of the shift; the driver closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FakeGpsTest {
    private Shift s;

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void mockLocationLocksOutAndDriverClosesShift() throws Exception {
        s = new Shift();
        // Set before login so the profile the app loads already carries the flag.
        s.run.backend.state.profile.put("deny_fakegps", "1");
        s.login();
        s.startShift();
        // Each second one mock fix is sent and the top activity is checked, for up to 12 s.
        assertTrue(s.stand(55.7558, 37.6173, true, () -> s.run.follow(1) instanceof FakeGpsActivity, 12));
        assertEquals(0, s.run.backend.received("set_worker_position").size());
        // Waits up to 3 s until the backend counts no connected socket.
        assertTrue(s.run.await(() -> s.run.backend.clients() == 0, 3000));

        s.run.click("btn_close_shift");
        assertTrue(s.run.await(() -> s.run.backend.last("worker_end_work") != null, 3000));
        assertTrue(s.run.follow(1000) instanceof EntranceActivity);
        // The shift must end on the server, in the on_shift preference and in the stored
        // CurrentDriver's shift id alike.
        assertEquals("closed", s.run.backend.state.shift);
        assertEquals("0", new AppPreferencesRepository(s.run.current).getText("on_shift"));
        assertNull(new Select().from(CurrentDriver.class).<CurrentDriver>executeSingle().getWorkerShiftId());
    }

    @Test
    public void mockLocationIsReportedWhenProfileAllowsIt() throws Exception {
        s = new Shift();
        s.login();
        s.startShift();
        assertTrue(s.stand(55.7558, 37.6173, true, () -> s.run.backend.last("set_worker_position") != null, 12));
        // The mock fix is reported and the lock screen must still not appear.
        assertTrue(!(s.run.follow(1) instanceof FakeGpsActivity));
    }
}
