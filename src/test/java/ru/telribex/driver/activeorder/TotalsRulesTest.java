package ru.telribex.driver.activeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.utils.business_utils.BonusSystem;

/** The taximeter's cost and the finish totals, from the tariff the server sends to what the app sends back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TotalsRulesTest {
    private OrderRun o;

    @After
    public void tearDown() throws Exception {
        if (o != null) o.stop();
    }

    /** Sets these rates, day and night, on the city and track tariffs of every order the stand-in holds. */
    @SuppressWarnings("unchecked")
    private static AppRun tariff(Object... kv) throws Exception {
        AppRun run = new AppRun();
        for (Map<String, Object> order : run.backend.state.orders.values()) {
            Map<String, Object> info = (Map<String, Object>) ((Map<String, Object>) order.get("costData")).get("tariffInfo");
            for (String area : new String[]{"tariffDataCity", "tariffDataTrack"})
                for (int i = 0; i < kv.length; i += 2) {
                    ((Map<String, Object>) info.get(area)).put(kv[i] + "_day", kv[i + 1]);
                    ((Map<String, Object>) info.get(area)).put(kv[i] + "_night", kv[i + 1]);
                }
        }
        return run;
    }

    /** A GPS fix with the speed the car goes at. */
    private static void fix(double lat, double lon, float metersPerSecond) {
        Location l = AppRun.location(LocationManager.GPS_PROVIDER, lat, lon);
        l.setSpeed(metersPerSecond);
        AppRun.report(l);
    }

    private JSONObject finishDetail() throws Exception {
        o.next();
        return new JSONObject(java.net.URLDecoder.decode(o.run.backend.last("set_order_status").get("detail_order_data"), "UTF-8"));
    }

    /** The distance beyond the included part is charged at the km price on top of the landing, and the total rounds to the tariff's step. */
    @Test
    public void distanceBeyondTheIncludedPartAndRounding() throws Exception {
        o = new OrderRun(tariff("planting_include", "0.2", "next_km_price", "500", "rounding", "10")).takeOrder();
        o.next();
        o.next();
        double lat = 55.7577;
        for (int i = 1; i <= 14; i++) {
            fix(lat + i * 0.0004, 37.6130, 40);
            o.follow(1000);
        }
        JSONObject d = finishDetail();
        double beyond = Double.parseDouble(d.getString("summary_distance")) - 0.2;
        double total = Double.parseDouble(d.getString("summary_cost"));
        assertTrue(d.toString(), beyond > 0.2);
        assertEquals(d.toString(), 0, total % 10, 1e-9);
        // the first stretch after the start may fall before the meter's first measured tick: one fix's 45 m at most
        assertEquals(d.toString(), 100 + beyond * 500, total, 5 + 0.045 * 500);
    }

    /** A trip shorter than the included distance costs the landing, raised to the tariff's minimum. */
    @Test
    public void shortTripPaysTheMinimum() throws Exception {
        o = new OrderRun(tariff("planting_include", "2", "min_price", "150")).takeOrder();
        o.next();
        o.next();
        o.follow(2000);
        JSONObject d = finishDetail();
        assertEquals(d.toString(), 150, Double.parseDouble(d.getString("summary_cost")), 1e-9);
        assertEquals(d.toString(), "0", d.getString("city_distance"));
        assertTrue(AppRun.texts(o.run.current).toString(), String.join("|", AppRun.texts(o.run.current)).contains("150"));
    }

    /** With the district ratio on, the pickup district's sum and the drop-off district's sum are added to the cost and listed. */
    @Test
    @SuppressWarnings("unchecked")
    public void districtSurcharges() throws Exception {
        AppRun run = tariff();
        for (Map<String, Object> parking : run.backend.state.parkings) {
            if (!"61".equals(parking.get("parking_id"))) continue; // Centre, where the order starts and ends
            parking.put("out_district", "40");
            parking.put("in_district", "60");
        }
        for (Map<String, Object> order : run.backend.state.orders.values())
            ((Map<String, Object>) order.get("costData")).put("enable_parking_ratio", 1);
        o = new OrderRun(run).takeOrder();
        o.next();
        o.next();
        o.follow(1000);
        double total = Double.parseDouble(finishDetail().getString("summary_cost"));
        // landing 100 and the pickup district's 40, rounded with the seconds of waiting, then the drop-off district's 60
        assertTrue(String.valueOf(total), total >= 200 && total < 205);
        String finish = String.join("|", AppRun.texts(o.run.current));
        assertTrue(finish, finish.contains("|Район|100 ₽|"));
    }

    /** Bonuses pay a share of the cost within the client's balance and the tariff's cap; a promo takes its percent off. */
    @Test
    public void bonusAndPromoRules() {
        assertEquals(340, BonusSystem.INSTANCE.getBonusCost(400, 25, 60, "PERCENT", "PARTIAL"), 1e-9);
        assertEquals(300, BonusSystem.INSTANCE.getBonusCost(400, 25, 500, "PERCENT", "PARTIAL"), 1e-9);
        assertEquals(350, BonusSystem.INSTANCE.getBonusCost(400, 100, 50, "BONUS", "PARTIAL"), 1e-9);
        assertEquals(300, BonusSystem.INSTANCE.getBonusCost(400, 100, 500, "BONUS", "PARTIAL"), 1e-9);
        assertEquals(0, BonusSystem.INSTANCE.getBonusCost(80, 100, 90, "BONUS", "PARTIAL"), 1e-9);
        assertEquals(400, BonusSystem.INSTANCE.getBonusCost(400, 100, 300, "BONUS", "FULL"), 1e-9);
        assertEquals(0, BonusSystem.INSTANCE.getBonusCost(400, 100, 400, "BONUS", "FULL"), 1e-9);
        assertEquals(360, BonusSystem.getPromoCost(400, 10), 1e-9);
        assertEquals(0, BonusSystem.getPromoCost(400, 100), 1e-9);
    }
}
