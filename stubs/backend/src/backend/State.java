/*
 * Stand-in for the taxi-service backend: its data. One tenant with one driver account, the city it
 * works in, and everything the driver app reads and changes (profile flags, cars, tariffs, balance,
 * cards, withdrawals, the shift, orders, trips, chats, photo control, parkings and queues).
 * Records are kept in the wire form the app reads (JSON keys), so a list answer is a view of them.
 * Public so that tests and the start command can read and change it; guard changes with
 * synchronized (state) while the server runs.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class State {
    // The account: tenant login, callsign (numeric), password and the key auth_worker hands out
    public String tenant = "taxi";
    public String callsign = "101";
    public String password = "1234";
    public String secretKey = UUID.randomUUID().toString().replace("-", "");
    public String phone = "79001234567";
    public String smsCode = "654321";
    public String fio = "Petrov Ivan Sergeevich";
    public String companyName = "City Taxi";

    public final List<Map<String, Object>> cities = new ArrayList<>();
    public final List<Map<String, Object>> positions = new ArrayList<>();
    public final List<Map<String, Object>> cars = new ArrayList<>();
    public final Map<String, Object> workerTariffs = new LinkedHashMap<>();
    /** Profile flags and values, as get_worker_profile sends them (numeric flags as "0"/"1") */
    public final Map<String, Object> profile = new LinkedHashMap<>();

    public double balance = 1500;
    public String currency = "RUB";
    public final List<String> cards = new ArrayList<>();
    /** Card bindings begun by create_bank_card: gateway order id to the card it binds */
    public final Map<String, String> cardBindings = new LinkedHashMap<>();
    public final List<Map<String, Object>> withdrawals = new ArrayList<>();
    public final List<Map<String, Object>> transactions = new ArrayList<>();
    public double withdrawMin = 100, withdrawMax = 10000, withdrawMinBalance = 0;

    /** worker_start_work refuses an app_version below this (OLD_APP_VERSION) */
    public int minAppVersion = 218;
    // The shift: "closed", "open" or "pause"
    public String shift = "closed";
    public String shiftId;
    public long shiftStart;
    public String shiftCar, shiftTariff, shiftCity;
    public double lat, lon;
    public boolean sos;
    public String paymentType = "ALL";
    public final List<Map<String, Object>> orderClasses = new ArrayList<>();
    public final List<Map<String, Object>> workerOptions = new ArrayList<>();
    public final List<Map<String, Object>> carOptions = new ArrayList<>();

    /** Orders by id; "worker" holds the callsign of the driver it is given to, "" while free */
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** Orders done or cancelled by this driver, newest last */
    public final List<Map<String, Object>> history = new ArrayList<>();
    public final Map<String, List<Map<String, Object>>> orderChat = new LinkedHashMap<>();
    /** Results of set_order_status by Request-Id: info and set_result */
    public final Map<String, Map<String, Object>> requests = new LinkedHashMap<>();
    public final List<Map<String, Object>> clientTariffs = new ArrayList<>();
    public final List<Map<String, Object>> orderOptions = new ArrayList<>();

    public final Map<String, Map<String, Object>> trips = new LinkedHashMap<>();
    public final List<Map<String, Object>> tripTariffs = new ArrayList<>();
    public final List<Map<String, Object>> tripOptions = new ArrayList<>();

    /** Dispatcher and city chat, oldest first */
    public final List<Map<String, Object>> chat = new ArrayList<>();
    public final List<Map<String, Object>> pushEvents = new ArrayList<>();

    /** Makes set_worker_position answer REQUIRED_INSPECTION_CAR until a photo report is completed */
    public boolean inspectionRequired;
    public final List<Map<String, Object>> photoTypes = new ArrayList<>();
    public final List<String> photosReceived = new ArrayList<>();
    public boolean photoReportComplete;
    /** Documents with image paths on the stand-in's host */
    public final List<Map<String, Object>> documents = new ArrayList<>();

    public final List<Map<String, Object>> parkings = new ArrayList<>();
    /** Callsigns queued at each parking id */
    public final Map<String, List<String>> queues = new LinkedHashMap<>();
    public final List<Map<String, Object>> otherWorkers = new ArrayList<>();
    /** Addresses the geo autocomplete chooses from */
    public final List<Map<String, Object>> addresses = new ArrayList<>();

    private int seq = 1000;

    public State() {
        cities.add(m("city_id", "1", "name", "Moscow", "shortname", "MSK", "currency_id", "1",
                "currency_name", "RUB", "lat", "55.7558", "lon", "37.6173"));
        cities.add(m("city_id", "2", "name", "Tver", "shortname", "TVR", "currency_id", "1",
                "currency_name", "RUB", "lat", "56.8587", "lon", "35.9176"));
        positions.add(m("position_id", "1", "name", "Driver", "has_car", true));
        positions.add(m("position_id", "3", "name", "Courier", "has_car", false));
        cars.add(m("worker_car_id", "11", "worker_car_class", "Economy", "worker_car_descr", "Lada Vesta A123BC",
                "is_company_car", false, "is_rent", false, "linked_tariffs_ids", List.of("21"),
                "balances", List.of()));
        cars.add(m("worker_car_id", "12", "worker_car_class", "Comfort", "worker_car_descr", "Kia Rio B456CE",
                "is_company_car", true, "is_rent", true, "rent_cost", "1000", "rent_type", "DAY",
                "linked_tariffs_ids", List.of("21", "22"),
                "balances", new ArrayList<>(List.of(m("balance", "500", "currency", "RUB")))));
        workerTariffs.put("active", new ArrayList<>(List.of(
                workerTariff("21", "Shift 12 hours", "Economy", "HOURS", "12", "200"),
                workerTariff("22", "Day", "Comfort", "INTERVAL", "08:00-20:00", "300"))));
        workerTariffs.put("to_buy", new ArrayList<>(List.of(
                workerTariff("23", "Week", "Economy", "HOURS", "168", "1200"))));
        Object[] flags = {"worker_city_id", 1, "worker_arrival_time", List.of(5, 10, 15, 20),
                "worker_cars", cars, "worker_tariffs", workerTariffs,
                "order_cancellation_options", m("reject_before_paid_waiting", "1", "reject_after_paid_waiting", "1",
                        "reject_going_client", "1"),
                "allow_reserve_urgent_orders", "1", "show_urgent_order_time", "1", "allow_edit_cost_order", "0",
                "deny_name_arrival_status_early", "0", "promo_code", "PETROV101", "show_trips", 1,
                "show_cargo_trips", 0, "min_distance_to_set_arrival_status", "", "worker_phone", phone,
                "order_offer_sec", "20", "show_driver_privacy_policy", "1", "show_push_event_history", "1",
                "is_view_queue", 1, "worker_photo", "", "show_worker_address", "1", "worker_currency", currency,
                "show_sos_button", "1", "show_chat_with_dispatcher_before_start_shift", "1",
                "show_chat_with_dispatcher_on_shift", "1", "show_client_rating", "1",
                "allow_worker_choose_order_types_to_receive", "1", "allow_refill_balance_by_bank_card", "1",
                "worker_fio", fio, "worker_email", "petrov@example.org", "hide_price_and_route_points", "0",
                "money_fractional_format", "0", "worker_experience", "3", "worker_rating_average", "5",
                "worker_rating_car_options", "1", "start_time_by_order", "0", "show_estimation", "1",
                "require_password_every_time_log_in_application", "0", "root_screen", "MAP",
                "add_intermediate_point_in_order_for_stop", "0", "deny_fakegps", "0", "worker_city_name", "Moscow",
                "show_did_not_pay_button", "1", "show_district", "1", "allow_worker_to_create_order", "1",
                "worker_order_payment_type", "ALL", "allow_worker_choose_additional_options", "1",
                "do_not_show_the_price_before_executing", "0", "allow_edit_order", "1",
                "allow_work_without_gps", "0", "show_general_chat_on_shift", "1", "control_own_car_mileage", "0",
                "automatically_start_taximeter_after_the_free_timeout", "0", "communication_type", "DIRECTLY_SHOW",
                "speak_text_after_turning_taximeter", "", "speak_text_after_the_trip", "",
                "skip_waiting_for_client", "0", "show_filter_by_price_and_district", "1",
                "show_other_cars_on_the_map", "1", "in_radius", "3000", "show_district_borders_on_the_map", "1"};
        for (int i = 0; i < flags.length; i += 2) profile.put((String) flags[i], flags[i + 1]);

        cards.add("4276 **** **** 1234");
        orderClasses.add(m("class_id", "1", "name", "Economy", "checked", true, "editable", false));
        orderClasses.add(m("class_id", "2", "name", "Comfort", "checked", false, "editable", true));
        workerOptions.add(m("option_id", "1", "name", "Child seat", "active", "0", "count", 0, "max_count", 2));
        carOptions.add(m("option_id", "5", "name", "Air conditioning", "active", "1", "count", 1, "max_count", 1));
        orderOptions.add(m("option", "Child seat", "id", "1", "quantity", 2));
        orderOptions.add(m("option", "Luggage", "id", "2", "quantity", 1));
        clientTariffs.add(m("tariffInfo", tariffInfo("31", "Economy")));
        clientTariffs.add(m("tariffInfo", tariffInfo("32", "Comfort")));
        tripTariffs.add(m("id", "41", "name", "Adult", "cost", "700", "description", "Seat for an adult"));
        tripTariffs.add(m("id", "42", "name", "Child", "cost", "400", "description", "Seat for a child"));
        tripOptions.add(m("id", "51", "name", "Baggage", "cost", "150", "description", "Up to 20 kg"));

        photoTypes.add(m("type_id", "1", "type_name", "Front", "comment", "", "link", "/photos/front.jpg", "is_new", true));
        photoTypes.add(m("type_id", "2", "type_name", "Back", "comment", "Plate is not readable", "link",
                "/photos/back.jpg", "is_new", false));
        documents.add(m("type", "DRIVER_LICENSE", "url", List.of("/docs/license.jpg")));
        documents.add(m("type", "PASSPORT", "url", List.of("/docs/passport.jpg")));

        parkings.add(parking("61", "Centre", "city", 55.750, 37.600, 55.765, 37.640));
        parkings.add(parking("62", "Station", "station", 55.772, 37.650, 55.780, 37.665));
        parkings.add(parking("60", "Moscow", "basePolygon", 55.50, 37.30, 56.00, 37.95));
        for (Map<String, Object> p : parkings) queues.put((String) p.get("parking_id"), new ArrayList<>(List.of("205")));
        otherWorkers.add(m("car_lat", "55.7570", "car_lon", "37.6150", "status", "FREE", "degree", "90"));
        otherWorkers.add(m("car_lat", "55.7530", "car_lon", "37.6210", "status", "ON_ORDER", "degree", "180"));

        addresses.add(point("Tverskaya street 7", "Tverskaya street", "7", 55.7577, 37.6130, 61));
        addresses.add(point("Arbat street 10", "Arbat street", "10", 55.7520, 37.5970, 61));
        addresses.add(point("Leningradsky station", "Komsomolskaya square", "3", 55.7765, 37.6553, 62));
        addresses.add(point("Lenina street 1", "Lenina street", "1", 55.7400, 37.6300, 60));
        addresses.add(point("Mira avenue 20", "Mira avenue", "20", 55.7800, 37.6330, 60));

        newOrder(false, 0, 1, 350);
        newOrder(false, 2, 4, 520);
        newOrder(true, 3, 0, 410);
    }

    /** A new order from the address at index from to the one at index to, free until it is given */
    public synchronized Map<String, Object> newOrder(boolean pre, int from, int to, double cost) {
        String id = String.valueOf(++seq);
        long time = System.currentTimeMillis() + (pre ? 3 * 3600_000L : 0);
        List<Map<String, Object>> points = List.of(
                withLabel(addresses.get(from), "A"), withLabel(addresses.get(to), "B"));
        List<Map<String, Object>> route = new ArrayList<>();
        for (Map<String, Object> p : points) route.add(m("lat", p.get("lat"), "lon", p.get("lon")));
        String sum = String.valueOf((long) cost);
        Map<String, Object> order = m("order_id", id, "order_number", id, "order_time", orderTime(time),
                "is_pre_order", pre ? "1" : "0", "payment", "CASH", "phone", "79005550" + id.substring(1),
                "comment", "", "promo_code_discount", 0, "distance_to_client", 1.2, "time_to_client", 5.0,
                "address", points, "position_id", "1", "paid", false, "client_average_rating", 4.8,
                "summary_cost", sum, "summary_time", "15", "summary_distance", "7.5",
                "client", m("last_name", "Smirnova", "name", "Anna", "second_name", "", "lang", "ru", "average_rating", 4.8),
                "settings", m("order_offer_sec", 20, "show_search_worker_loader", 0,
                        "require_point_confirmation_code", 0, "dynamic_calculation_time_to_client", 0),
                "tariff", m("tariff_id", "31", "name", "Economy", "description", "", "auto_downtime", "1",
                        "enabled_operator", "1", "tariff_type", "taxi", "is_quantitative", "0",
                        "quantitative_title", "", "price_for_unit", "0", "unit_name", "", "coefficients", List.of()),
                "costData", m("additionals_cost", "0", "summary_time", "15", "summary_distance", "7.5", "is_fix", 0,
                        "is_fix_by_dispatcher", 0, "summary_cost", sum, "summary_cost_no_discount", sum,
                        "enable_parking_ratio", 0, "start_point_location", "in", "city_cost", sum,
                        "out_city_cost", "0", "tariffInfo", tariffInfo("31", "Economy")),
                "options", new ArrayList<>(), "fines", new ArrayList<>(), "route", route, "worker", "");
        setStatus(order, pre ? "6" : "4");
        orders.put(id, order);
        orderChat.put(id, new ArrayList<>());
        return order;
    }

    /** Moves an order to a status code; the group and the codes the app answers with follow it */
    public synchronized void setStatus(Map<String, Object> order, String code) {
        boolean pre = "1".equals(order.get("is_pre_order"));
        String group, accept = "17", reject = "3";
        switch (code) {
            case "4": group = "new"; break;
            case "2": group = pre ? "pre_order" : "new"; accept = pre ? "7" : "17"; reject = pre ? "10" : "3"; break;
            case "6": case "16": case "7": case "55": case "111": case "112": case "117": case "119":
                group = "pre_order"; accept = "7"; reject = "10"; break;
            case "116": group = "pre_order"; accept = "119"; reject = "118"; break;
            case "17": case "113": case "114": case "136": group = "car_assigned"; break;
            case "26": case "27": group = "car_at_place"; break;
            case "36": case "110": group = "executing"; break;
            case "37": case "38": case "106": group = "completed"; break;
            default: group = "rejected";
        }
        order.put("status", m("status_id", code, "status_group", group, "accept_status_id", accept,
                "reject_status_id", reject));
    }

    /**
     * Closes an order as completed: the service keeps a 10% commission from the balance and, for an
     * order paid by other means than cash, credits the fare it collected.
     */
    public synchronized void complete(Map<String, Object> order, String code) {
        setStatus(order, code);
        order.put("finished", System.currentTimeMillis());
        history.add(order);
        double cost = Double.parseDouble((String) order.get("summary_cost"));
        long id = Long.parseLong((String) order.get("order_id"));
        if (!"38".equals(code) && !"CASH".equals(order.get("payment"))) transaction(cost, "Order " + id + " fare", id);
        transaction(-cost * 0.1, "Order " + id + " commission", id);
    }

    /** Changes the balance and records it in the transaction report */
    public synchronized Map<String, Object> transaction(double sum, String comment, long orderId) {
        balance += sum;
        Map<String, Object> t = m("transaction_id", (long) transactions.size() + 1,
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()),
                "type_id", sum < 0 ? 2 : 1, "transaction_type_id", sum < 0 ? 2 : 1, "sum", String.format(Locale.US, "%.2f", Math.abs(sum)),
                "comment", comment, "owner_name", fio, "saldo", String.format(Locale.US, "%.2f", balance),
                "payment_method", "BALANCE", "order_id", orderId, "city_id", 1L);
        transactions.add(t);
        return t;
    }

    public static String status(Map<String, Object> order) {
        return (String) ((Map<?, ?>) order.get("status")).get("status_id");
    }

    public static String group(Map<String, Object> order) {
        return (String) ((Map<?, ?>) order.get("status")).get("status_group");
    }

    public synchronized Map<String, Object> order(String id) {
        return orders.get(id);
    }

    public synchronized Map<String, Object> newTrip() {
        String id = String.valueOf(++seq);
        Map<String, Object> trip = m("trip_id", id, "trip_number", id, "status_id", "0", "type", "PASSENGER",
                "total_count_of_seats", 4, "comment", "", "occupied_seats", 0,
                "departure_time", System.currentTimeMillis() / 1000 + 3600, "city_id", "1", "address", new ArrayList<>(),
                "segments", new ArrayList<>(), "clients", new ArrayList<>(), "options", new ArrayList<>(),
                "finish_time", 0L, "worker_rating", "5", "completed", "0", "status_time", System.currentTimeMillis() / 1000);
        trips.put(id, trip);
        return trip;
    }

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    public static String orderTime(long millis) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> workerTariff(String id, String name, String carClass, String periodType,
                                                    String periodInfo, String cost) {
        return m("worker_tariff_id", id, "worker_tariff_type", "SUBSCRIPTION", "worker_car_class", carClass,
                "worker_tariff_period_type", periodType, "worker_tariff_period_info", periodInfo,
                "worker_tariff_name", name, "worker_tariff_cost", cost, "worker_order_comission", "10",
                "worker_order_comission_type", "PERCENT", "worker_count_shift", "1", "worker_count_active_shift", "0");
    }

    private static Map<String, Object> tariffInfo(String id, String label) {
        return m("tariffId", id, "tariffLabel", label, "isDay", 1, "calculationPoint", "start",
                "tariffDataCity", tariffData(id, "CITY", 20), "tariffDataTrack", tariffData(id, "TRACK", 25));
    }

    /** One area's rates, day and night, in the keys the taximeter reads */
    private static Map<String, Object> tariffData(String id, String area, int kmPrice) {
        Map<String, Object> d = m("accrual", "DISTANCE", "tariff_id", id, "area", area);
        for (String s : new String[]{"_day", "_night"}) {
            Object[] kv = {"planting_price", "100", "planting_include", "2", "min_price", "150",
                    "second_min_price", "0", "supply_price", "0", "wait_time", 5, "wait_driving_time", 0,
                    "wait_price", "10", "speed_downtime", "5", "rounding", "1", "rounding_type", "ROUND",
                    "next_cost_unit", "1_minute", "next_km_price", String.valueOf(kmPrice)};
            for (int i = 0; i < kv.length; i += 2) d.put(kv[i] + s, kv[i + 1]);
        }
        return d;
    }

    private Map<String, Object> point(String label, String street, String house, double lat, double lon, int parkingId) {
        return m("label", label, "city_id", "1", "city", "Moscow", "street", street, "house", house, "housing", "",
                "lat", String.valueOf(lat), "lon", String.valueOf(lon), "porch", "", "apt", "", "floor", "",
                "intercom", "", "comment", "", "parking", Rest.find(parkings, "parking_id", String.valueOf(parkingId)).get("parking_name"),
                "parking_id", parkingId, "phone", "", "confirmation_code", "");
    }

    private static Map<String, Object> withLabel(Map<String, Object> address, String label) {
        Map<String, Object> p = new LinkedHashMap<>(address);
        p.put("label", label);
        return p;
    }

    private static Map<String, Object> parking(String id, String name, String type, double lat1, double lon1,
                                               double lat2, double lon2) {
        List<List<Double>> ring = List.of(List.of(lon1, lat1), List.of(lon2, lat1), List.of(lon2, lat2),
                List.of(lon1, lat2), List.of(lon1, lat1));
        return m("parking_id", id, "parking_name", name, "parking_type", type, "in_district", "0",
                "out_district", "0", "in_distr_coefficient_type", "MONEY", "out_distr_coefficient_type", "MONEY",
                "parking_polygone", m("type", "Feature", "properties", m(),
                        "geometry", m("type", "Polygon", "coordinates", List.of(ring))));
    }
}
