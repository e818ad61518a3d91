/*
 * On shift, the driver sends an SOS from the menu and the backend must receive it with the
 * driver's latitude. A second tap cancels it. Two SOS pushes follow: the driver's own (callsign
 * 101) and another driver's (205). Both are stored, but only 205's is announced, listed and marked
 * on the map. An unsos push then deletes 205's stored row.
 */
package ru.telribex.driver.shiftservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.activeandroid.query.Select;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.DarkwingDuck;

/** The driver sends and cancels an SOS, then gets another driver's alarm in the list and on the map. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SosTest {
    private Shift s;

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    @Test
    public void sendsAndReceivesSos() throws Exception {
        s = new Shift();
        s.login();
        s.startShift();
        // Two fixes with a condition that is never true give the app a position. The
        // set_signal_sos check then expects its latitude, 55.7558.
        s.stand(55.7558, 37.6173, false, () -> false, 2);
        s.menu("second_menu_sos");
        s.run.click("fab_sos");
        assertTrue(s.run.await(() -> s.run.backend.state.sos, 3000));
        assertEquals("55.7558", s.run.backend.last("set_signal_sos").get("worker_lat"));
        String unset = s.run.current.getString(R.string.sos_button_unset);
        // The SOS button text switches to sos_button_unset while the alarm is active.
        assertTrue(s.run.await(() -> unset.contentEquals(((TextView) s.run.view("sos_text")).getText()), 2000));
        s.run.click("fab_sos");
        // The second tap must both send unset_signal_sos and clear the backend's sos flag.
        assertTrue(s.run.await(() -> s.run.backend.last("unset_signal_sos") != null && !s.run.backend.state.sos, 3000));

        // the driver's own alarm coming back is stored but not announced
        AppRun.push("sos", "{\"worker_callsign\":\"101\",\"address\":\"Arbat 10\",\"car_data\":\"Lada Vesta A123BC\",\"lat\":\"55.752\",\"lon\":\"37.597\"}",
                "title", "SOS", "body", "Driver 101 needs help");
        // Notification 50 stays unposted for the driver's own callsign 101.
        assertNull(Shift.notification(50));
        AppRun.push("sos", "{\"worker_callsign\":\"205\",\"address\":\"Tverskaya 7\",\"car_data\":\"Kia Rio B456CE\",\"lat\":\"55.7577\",\"lon\":\"37.613\"}",
                "title", "SOS", "body", "Driver 205 needs help");
        // Both alarms are stored as rows, the driver's own included.
        assertEquals(2, new Select().from(DarkwingDuck.class).execute().size());
        Notification n = Shift.notification(50);
        assertNotNull(n);
        ViewPager pager = s.run.view("sos_pager");
        pager.setCurrentItem(1);
        assertTrue(s.run.await(() -> AppRun.texts(s.run.current).contains("Kia Rio B456CE"), 2000));
        // Page 1 of the pager lists only the other driver's car.
        assertTrue(!AppRun.texts(s.run.current).contains("Lada Vesta A123BC"));

        assertTrue(sosOnMap());
        s.tap(n);
        // Tapping the SOS notification must leave the main fragment shown.
        assertTrue(s.run.fragment("ftMain").isAdded());

        AppRun.push("unsos", "{\"worker_callsign\":\"205\"}", "title", "SOS", "body", "Driver 205 is safe");
        // unsos removes the stored row whose driverCallsign is "205".
        assertNull(new Select().from(DarkwingDuck.class).where("driverCallsign = ?", "205").executeSingle());
    }

    /** Whether the shift map shows a mark at the other driver's alarm */
    private boolean sosOnMap() {
        // Gives false when the current screen has no map view.
        MapView map = s.run.current.findViewById(R.id.mapview);
        return map != null && marked(map.getMap().getMapObjects());
    }

    /**
     * Recurses into nested collections and matches a placemark by latitude alone, within 1e-4 of
     * 205's 55.7577. Driver 101's 55.752 differs by 0.0057, so it cannot match.
     */
    private static boolean marked(MapObjectCollection c) {
        for (MapObject o : c.getChildren()) {
            if (o instanceof MapObjectCollection && marked((MapObjectCollection) o)) return true;
            if (o instanceof PlacemarkMapObject && Math.abs(((PlacemarkMapObject) o).getGeometry().getLatitude() - 55.7577) < 1e-4) return true;
        }
        return false;
    }
}
