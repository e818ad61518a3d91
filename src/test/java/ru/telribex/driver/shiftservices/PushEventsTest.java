package ru.telribex.driver.shiftservices;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;

/** The driver reads the history of push events in the communication screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushEventsTest {
    private Shift s;

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void readsPushEventHistory() throws Exception {
        s = new Shift();
        s.run.backend.pushEvent("Airport queue is open");
        s.run.backend.pushEvent("Shift bonus doubled tonight");
        s.login();
        s.run.click("fl_mainmenu_3");
        ViewPager pager = s.run.view("tabspager");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertTrue(AppRun.texts(s.run.current).toString(), s.run.await(() ->
                AppRun.texts(s.run.current).contains("Airport queue is open")
                        && AppRun.texts(s.run.current).contains("Shift bonus doubled tonight"), 15000)); // the screen opens the socket
        assertTrue(s.run.await(() -> s.run.backend.last("set_push_events_read") != null, 3000));
        assertNotNull(s.run.backend.last("get_last_push_events"));
    }

    /** The communication screen opened again, before the shift and on shift, shows the chat and the events each time. */
    @Test
    public void reopensCommunication() throws Exception {
        s = new Shift();
        s.run.backend.pushEvent("Airport queue is open");
        s.run.backend.dispatcherMessage("Go to gate 2");
        s.login();
        openTwice("fl_mainmenu_3");
        s.startShift();
        openTwice("fl_mainmenu_2");
    }

    /** Opens the communication screen with this button, checks both tabs, goes back, twice. */
    private void openTwice(String button) {
        for (int i = 0; i < 2; i++) {
            s.run.click(button);
            assertTrue(AppRun.texts(s.run.current).toString(), s.run.await(() -> AppRun.texts(s.run.current).contains("Go to gate 2")
                    && AppRun.texts(s.run.current).contains("Airport queue is open"), 15000));
            s.run.current.onBackPressed();
            AppRun.idle(1000);   // the buttons answer one tap in 800 ms
        }
    }
}
