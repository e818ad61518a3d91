/*
 * Sets the in-app map as the driver's navigator through saved Preferences, takes an order and
 * opens the navigation view. The test then searches the map's objects for a route polyline. It
 * checks that the app requested the order by id, and that the line has as many points as the
 * backend order's route. It also checks that the second point's latitude matches within 1e-6 and
 * that the map view is shown.
 */
package ru.telribex.driver.activeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PolylineMapObject;
import com.yandex.mapkit.mapview.MapView;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.entity.Preferences;

/** The order on the in-app map, the navigator the driver chose in the settings. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OrderMapTest {
    private OrderRun o;

    @After
    public void tearDown() throws Exception {
        if (o != null) o.stop();
    }

    /**
     * Searches depth first through nested collections and returns the first polyline found, or
     * null when there is none. A nested hit is searched a second time to return it.
     */
    private static PolylineMapObject polyline(MapObjectCollection c) {
        for (MapObject m : c.getChildren()) {
            if (m instanceof PolylineMapObject) return (PolylineMapObject) m;
            if (m instanceof MapObjectCollection && polyline((MapObjectCollection) m) != null)
                return polyline((MapObjectCollection) m);
        }
        return null;
    }

    @Test
    public void orderRouteOnTheInAppMap() throws Exception {
        AppRun run = new AppRun();
        // the driver's settings as the app keeps them, with the in-app map as the navigator
        new Preferences(run.backend.state.callsign, 0, 0, 6, false).save();
        o = new OrderRun(run).takeOrder();
        o.run.click("ll_navi");
        o.follow(2000);
        assertNotNull(o.run.backend.last("get_order_for_id"));
        MapView map = o.run.view("mapview");
        PolylineMapObject line = polyline(map.getMap().getMapObjects());
        assertNotNull("no route on the map", line);
        List<Point> points = line.getGeometry().getPoints();
        @SuppressWarnings("unchecked") List<Map<String, Object>> route = (List<Map<String, Object>>) o.order().get("route");
        // One polyline point per route entry, for example a three-entry route gives three points.
        assertEquals(route.size(), points.size());
        // String.valueOf lets the latitude be stored as either a number or a string in the backend
        // order.
        assertEquals(Double.parseDouble(String.valueOf(route.get(1).get("lat"))), points.get(1).getLatitude(), 1e-6);
        assertTrue(AppRun.texts(o.run.current).toString(), o.run.view("mapview").isShown());
    }
}
