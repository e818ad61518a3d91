/*
 * Starts a shift standing at one point and checks that the app joins parking 61, shown as
 * "Centre", by itself. The driver then picks "Station" from the parking list. The test checks that
 * parking 62 reaches the backend queue and the stored favourite. It ends by checking that further
 * fixes in Centre send no new queue request.
 */
package ru.telribex.driver.shiftservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.activeandroid.query.Select;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver;

/** The app joins the queue of the parking the driver stands in; the driver joins another by hand, which then holds. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ParkingTest {
    private Shift s;

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void joinsParkingQueues() throws Exception {
        s = new Shift();
        s.login();
        s.startShift();
        // The first set_parking_queue comes from the standing fix alone, with no tap.
        assertTrue(s.stand(55.7558, 37.6173, false, () -> s.run.backend.last("set_parking_queue") != null, 12));
        assertEquals("61", s.run.backend.last("set_parking_queue").get("parking_id"));
        assertTrue(s.run.await(() -> AppRun.texts(s.run.current).contains("Centre"), 2000));

        s.run.click("fl_parking");
        assertTrue(s.run.await(() -> Shift.find(s.run.current.getWindow().getDecorView(), "Station") != null, 5000));
        // The loop climbs from the text to the RecyclerView's direct child, the whole row. The
        // click then goes to the parent of that row's btn_to_queue.
        View row = Shift.find(s.run.current.getWindow().getDecorView(), "Station");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        ((View) row.findViewById(R.id.btn_to_queue).getParent()).performClick();
        assertTrue(s.run.await(() -> "62".equals(s.run.backend.last("set_parking_queue").get("parking_id")), 5000));
        // The driver's callsign "101" must appear in the backend's queue for parking 62.
        assertTrue(s.run.await(() -> s.run.backend.state.queues.get("62").contains("101"), 3000));
        assertTrue(s.run.await(() -> "62".equals(new Select().from(CurrentDriver.class).<CurrentDriver>executeSingle().getFavoriteParkingId()), 3000));

        // the chosen parking holds while the driver still stands in Centre
        int sent = s.run.backend.received("set_parking_queue").size();
        // The condition is never true, so all four fixes are sent. The count is then compared with
        // the one taken before.
        s.stand(55.7558, 37.6173, false, () -> false, 4);
        assertEquals(sent, s.run.backend.received("set_parking_queue").size());
    }
}
