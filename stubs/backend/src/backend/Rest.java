/*
 * Stand-in for the taxi-service backend: its REST API (/v3/api/<endpoint>) and geo autocomplete
 * (/v1/autocomplete/). Every answer is the {code, info, result} envelope the driver app reads,
 * built from the request and the State; the signature header is not checked.
 */
package backend;

import static backend.State.group;
import static backend.State.m;
import static backend.State.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Routes each call by name through a chain of switches, all under a lock on the shared State,
 * which the calls read and change in place: login, SMS and privacy-page calls are answered first,
 * then the tenant and worker login are checked before signed, which covers profile, shift, parking
 * and order lists. Any name containing "trip" goes to trips; order calls follow once the order is
 * found and not held by another worker; anything left goes to money, and an unmatched name ends as
 * MISSING_INPUT_PARAMETER. setOrderStatus stores each outcome under its Request-Id and sends it
 * through backend.respond. geo filters addresses under the same lock and sorts the results after
 * releasing it.
 */
class Rest {
    /** Code of an error answer; the app reads the reason from info */
    static final int ERROR = 100;
    private static final Set<String> ACCEPT = Set.of("17", "113", "114", "136");
    private static final Set<String> RESERVE = Set.of("7", "55", "111", "112", "119");
    private static final Set<String> DECLINE = Set.of("3", "10", "115", "117", "118");
    private static final Set<String> ACTIVE = Set.of("car_assigned", "car_at_place", "executing");
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Backend backend;
    private final State s;

    Rest(Backend backend) {
        this.backend = backend;
        this.s = backend.state;
    }

    /** Answers one REST call; p holds the query or form fields (a file part as its name and "#content") */
    Map<String, Object> handle(String name, Map<String, String> p, String requestId) throws Exception {
        synchronized (s) {
            switch (name) {
                case "auth_worker": return auth(p, p.get("worker_login"), p.get("worker_password"));
                case "auth_worker_by_sms": return authBySms(p);
                case "send_sms_password":
                    return ok(m("send", s.phone.equals(p.get("phone")) ? 1 : 0));
                case "get_confidential_page":
                    return ok(m("result", "<html><body><h3>" + s.companyName + "</h3><p>Privacy policy: the service "
                            + "keeps the driver's name, phone, car and positions while on shift.</p></body></html>"));
                default:
            }
            if (p.containsKey("tenant_login") && !s.tenant.equals(p.get("tenant_login"))) return err("ACCESS_DENIED");
            if (p.containsKey("worker_login") && !s.callsign.equals(p.get("worker_login"))) return err("WORKER_NOT_EXIST");
            return signed(name, p, requestId);
        }
    }

    private Map<String, Object> signed(String name, Map<String, String> p, String requestId) throws Exception {
        Map<String, Object> order = s.orders.get(p.get("order_id"));
        Map<String, Object> trip = s.trips.get(p.get("trip_id"));
        switch (name) {
            case "clear_information_after_worker_delete": return ok(m("clear_result", 1));
            // Profile and settings
            case "get_worker_cities": {
                String current = null;
                if (p.get("lat") != null) {
                    double best = Double.MAX_VALUE;
                    for (Map<String, Object> c : s.cities) {
                        double d = km(p.get("lat"), p.get("lon"), c.get("lat"), c.get("lon"));
                        if (d < best) { best = d; current = (String) c.get("city_id"); }
                    }
                }
                return ok(m("cities", s.cities, "current_city_id", current, "last_city_id",
                        s.shiftCity != null ? s.shiftCity : s.cities.get(0).get("city_id")));
            }
            case "get_worker_positions": return ok(m("positions", s.positions));
            case "get_worker_profile": {
                Map<String, Object> city = find(s.cities, "city_id", p.get("worker_city_id"));
                if (city == null) return err("CITY_BLOCKED");
                Map<String, Object> profile = new LinkedHashMap<>(s.profile);
                profile.put("worker_city_id", Integer.valueOf(p.get("worker_city_id")));
                profile.put("worker_city_name", city.get("name"));
                return ok(profile);
            }
            case "get_worker_docs": {
                List<Object> docs = new ArrayList<>();
                for (Map<String, Object> d : s.documents) {
                    List<Object> urls = new ArrayList<>();
                    for (Object path : (List<?>) d.get("url")) urls.add(backend.url() + path);
                    docs.add(m("type", d.get("type"), "url", urls));
                }
                return ok(docs);
            }
            case "get_worker_options":
                return ok(m("car_options", p.containsKey("car_id") ? s.carOptions : null, "worker_options", s.workerOptions));
            case "set_worker_options":
                replace(s.workerOptions, json(p.get("worker_options")));
                if (p.containsKey("car_options")) replace(s.carOptions, json(p.get("car_options")));
                return ok(null);
            case "get_order_payment_type": return ok(m("order_payment_type", s.paymentType));
            case "set_order_payment_type":
                s.paymentType = p.get("payment_type");
                return ok(m("order_payment_type", s.paymentType));
            case "get_class_for_order": return ok(s.orderClasses);
            case "set_class_for_order":
                for (Object item : (List<?>) json(p.get("class_list"))) {
                    Map<?, ?> c = (Map<?, ?>) item;
                    Map<String, Object> own = find(s.orderClasses, "class_id", String.valueOf(c.get("class_id")));
                    if (own != null && Boolean.TRUE.equals(own.get("editable"))) own.put("checked", c.get("checked"));
                }
                return ok(null);
            // Shift, position, SOS
            case "worker_start_work": {
                if (!"closed".equals(s.shift)) return err("WORKER_ALLREADY_ON_SHIFT");
                if (Integer.parseInt(p.getOrDefault("app_version", "0")) < s.minAppVersion) return err("OLD_APP_VERSION");
                if (!containsTariff(p.get("worker_tariff_id"))) return err("BAD_TARIFF");
                Map<String, Object> car = find(s.cars, "worker_car_id", p.get("worker_car_id"));
                if (p.containsKey("worker_car_id") && car == null) return err("CAR_IS_BLOCKED");
                if (car != null && Boolean.TRUE.equals(car.get("is_rent")) && carBalance(car) <= 0) return err("NO_CAR_BALANCE");
                s.shift = "open";
                s.shiftId = s.nextId();
                s.shiftStart = System.currentTimeMillis() / 1000;
                s.shiftCar = p.get("worker_car_id");
                s.shiftTariff = p.get("worker_tariff_id");
                s.shiftCity = p.get("worker_city_id");
                return ok(m("result", 1, "worker_shift_id", s.shiftId, "start_work_day", String.valueOf(s.shiftStart)));
            }
            case "worker_end_work":
                s.shift = "closed";
                s.shiftId = null;
                for (List<String> q : s.queues.values()) q.remove(s.callsign);
                return ok(m("result", 1));
            case "set_worker_state":
                if ("closed".equals(s.shift)) return envelope(50, "SHIFT_IS_CLOSED", null);
                s.shift = "pause".equals(p.get("action")) ? "pause" : "open";
                return ok(position());
            case "set_worker_position":
                if ("closed".equals(s.shift)) return envelope(50, "SHIFT_IS_CLOSED", null);
                s.lat = Double.parseDouble(p.get("worker_lat"));
                s.lon = Double.parseDouble(p.get("worker_lon"));
                return ok(position());
            case "set_signal_sos":
            case "unset_signal_sos":
                s.sos = name.startsWith("set");
                return ok(null);
            case "get_active_workers_in_radius": return ok(s.otherWorkers);
            // Parking
            case "get_parkings_list": return ok(m("parkings_list", s.parkings));
            case "get_parkings_orders_queues": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> park : s.parkings) {
                    String id = (String) park.get("parking_id");
                    int count = 0;
                    for (Map<String, Object> o : s.orders.values())
                        if ("".equals(o.get("worker")) && id.equals(String.valueOf(firstPoint(o).get("parking_id")))
                                && ("4".equals(status(o)) || "6".equals(status(o)))) count++;
                    list.add(m("parking_id", Integer.valueOf(id), "parkings_queue", s.queues.get(id), "parking_orders", count));
                }
                return ok(list);
            }
            case "set_parking_queue": {
                List<String> queue = s.queues.get(p.get("parking_id"));
                if (queue == null) return err("EMPTY_DATA_IN_DATABASE");
                for (List<String> q : s.queues.values()) q.remove(s.callsign);
                queue.add(s.callsign);
                return ok(m("result", 1));
            }
            // Order lists
            case "get_orders_open_list": return ok(m("orders_open_list", orders(o -> "4".equals(status(o)))));
            case "get_orders_pretime_list":
                return ok(m("orders_open_list", orders(o -> "6".equals(status(o)) || "16".equals(status(o))),
                        "worker_pre_orders", orders(o -> mine(o) && "pre_order".equals(group(o)))));
            case "get_own_orders":
                return ok(m("assignedOrders", orders(o -> mine(o) && "car_assigned".equals(group(o))),
                        "activeOrders", orders(o -> mine(o) && ("car_at_place".equals(group(o)) || "executing".equals(group(o)))),
                        "assignedPreOrders", orders(o -> mine(o) && "pre_order".equals(group(o)))));
            default:
        }
        if (name.contains("trip")) return trips(name, p, trip);
        if (order == null && p.containsKey("order_id") && !name.equals("check_bank_card"))   // a route file's answer always has its result
            return err("ORDER_NOT_FOUND", name.equals("set_order_route_file") ? m("set_result", 0) : null);
        if (order != null && !"".equals(order.get("worker")) && !mine(order)) return err("ORDER_IS_BUSY");
        switch (name) {
            case "get_order_for_id": return ok(m("order", order));
            case "set_order_status": return setOrderStatus(order, p, requestId);
            case "get_request_result": {
                Map<String, Object> r = s.requests.get(p.get("request_id"));
                if (r == null) return err("EMPTY_DATA_IN_DATABASE");
                return ok(m("set_result", "OK".equals(r.get("info")) ? "1" : "0"));
            }
            case "update_order":
                if ("rejected".equals(group(order))) return err("EMPTY_DATA_IN_DATABASE");
                if (p.containsKey("realtime_price")) setCost(order, p.get("realtime_price"));
                if (p.containsKey("address")) {
                    List<Object> points = new ArrayList<>(List.of(firstPoint(order)));
                    for (Object item : (List<?>) ((Map<?, ?>) json(p.get("address"))).get("address")) {
                        Map<String, Object> point = new LinkedHashMap<>(firstPoint(order));
                        point.putAll(cast(item));
                        point.put("label", String.valueOf((char) ('A' + points.size())));
                        points.add(point);
                    }
                    order.put("address", points);
                    backend.updateOrder((String) order.get("order_id"));
                }
                return ok(m("set_result", "1"));
            case "update_order_cost":
                setCost(order, p.get("predv_price"));
                // the driver's app reloads a changed order when told so on the socket
                backend.updateOrder((String) order.get("order_id"));
                return ok(m("set_result", "1"));
            case "set_review":
                order.put("review", m("grade", p.get("grade"), "text", text(p.get("text"))));
                return ok(m("set_result", "1"));
            case "callback_to_client":
                if (((String) order.get("phone")).isEmpty()) return err("NO_CLIENT_PHONE");
                return ok(m("set_result", 1));
            case "get_interval_cost": {
                String[] pts = p.get("coordinates").split(";");
                double dist = 0;
                for (int i = 1; i < pts.length; i++) {
                    String[] a = pts[i - 1].split(","), b = pts[i].split(",");
                    dist += km(a[0], a[1], b[0], b[1]);
                }
                return ok(m("is_fix", false, "cost", Math.round(20 * dist)));
            }
            case "get_order_bonus_data":
                return order.get("bonusData") == null ? err("EMPTY_DATA_IN_DATABASE") : ok(order.get("bonusData"));
            case "set_order_raw_calc":
                order.put("raw_calc", json(p.get("order_calc_data")));
                return ok(null);
            case "set_order_route":
                order.put("track", ((Map<?, ?>) json(p.get("order_route"))).get("order_route"));
                return ok(null);
            case "set_order_route_file":
                order.put("track", ((Map<?, ?>) JSON.readValue(p.get("order_route#content"), Map.class)).get("order_route"));
                return ok(m("set_result", 1));
            case "get_payment_link": {
                String cost = (String) order.get("summary_cost");
                if (Double.parseDouble(cost) < 10) return err("TOO_SMALL_SUM", m("summary_cost", cost, "min_sum", "10"));
                return ok(m("url", backend.url() + "/pay/" + order.get("order_id")));
            }
            case "transport_contract":
                return ok("<html><body><h3>Transport contract</h3><p>Order " + order.get("order_number") + ", "
                        + s.companyName + ", driver " + s.fio + ".</p></body></html>");
            case "get_order_track": {
                Object track = order.get("track") != null ? order.get("track") : order.get("route");
                return ok(m("data", m("track", track)));
            }
            case "get_order_detail_cost": return ok(m("data", detail(order)));
            case "create_order": {
                Map<String, Object> tariff = clientTariff(p.get("tariff_id"));
                if (tariff == null) return err("BAD_TARIFF");
                Map<String, Object> created = s.newOrder(false, 0, 0, 0);
                List<Object> points = new ArrayList<>();
                for (Object item : (List<?>) ((Map<?, ?>) json(p.get("address"))).get("address")) {
                    Map<String, Object> point = new LinkedHashMap<>(firstPoint(created));
                    point.putAll(cast(item));
                    point.put("label", String.valueOf((char) ('A' + points.size())));
                    points.add(point);
                }
                created.put("address", points);
                created.put("phone", p.get("client_phone"));
                cast(created.get("costData")).put("tariffInfo", tariff);
                cast(created.get("tariff")).put("tariff_id", tariff.get("tariffId"));
                cast(created.get("tariff")).put("name", tariff.get("tariffLabel"));
                setCost(created, String.valueOf(cost(points)));
                if (p.containsKey("options")) created.put("options_requested", json(p.get("options")));
                created.put("worker", s.callsign);
                s.setStatus(created, "36");
                return ok(m("order_id", Integer.valueOf((String) created.get("order_id")),
                        "order_number", Integer.valueOf((String) created.get("order_number"))));
            }
            case "call_cost": {
                List<?> points = (List<?>) ((Map<?, ?>) json(p.get("address"))).get("address");
                long cost = cost(points);
                Map<String, Object> tariff = clientTariff(p.get("tariff_id"));
                if (tariff == null) return err("BAD_TARIFF");
                return ok(m("cost_data", m("additionals_cost", "0", "summary_time", String.valueOf(points.size() * 10),
                        "summary_distance", String.format(Locale.US, "%.1f", distance(points)), "is_fix", 0,
                        "is_fix_by_dispatcher", 0, "summary_cost", String.valueOf(cost), "enable_parking_ratio", 0,
                        "start_point_location", "in", "city_cost", String.valueOf(cost), "out_city_cost", "0",
                        "tariffInfo", tariff)));
            }
            case "get_additional_options": return ok(s.orderOptions);
            case "get_client_tariff": return ok(s.clientTariffs);
            // Order chat
            case "get_order_messages": {
                List<Map<String, Object>> all = new ArrayList<>(s.orderChat.get(p.get("order_id")));
                Collections.reverse(all);
                int page = Integer.parseInt(p.getOrDefault("page", "1")), per = 20;
                int pages = Math.max(1, (all.size() + per - 1) / per);
                return ok(m("meta", m("current_page", String.valueOf(page), "last_page", String.valueOf(pages),
                        "per_page", String.valueOf(per), "total_count", String.valueOf(all.size()), "total_pages", pages),
                        "messages", slice(all, page, per)));
            }
            case "send_order_message":
                s.orderChat.get(p.get("order_id")).add(m("owner_id", s.callsign,
                        "time", String.valueOf(System.currentTimeMillis() / 1000), "text", URLDecoder.decode(p.get("text"), StandardCharsets.UTF_8), "type", "3"));
                return ok(m("is_sent", true));
            default:
        }
        return money(name, p);
    }

    private Map<String, Object> money(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "get_worker_balance": return ok(m("worker_balance", s.balance, "currency", s.currency));
            case "refill_account":
                if (!s.cards.contains(p.get("pan"))) return err("WORKER_HAS_NO_CARD");
                s.transaction(Double.parseDouble(p.get("sum")), "Refill from card " + p.get("pan"), 0);
                return ok(m("worker_balance", s.balance, "currency", s.currency));
            case "get_refill_link": return ok(m("link", backend.url() + "/pay/refill?sum=" + p.get("sum")));
            case "get_bank_cards":
                return s.cards.isEmpty() ? envelope(153, "EMPTY_DATA_IN_DATABASE", null) : ok(s.cards);
            case "create_bank_card": {
                String id = s.nextId();
                s.cardBindings.put(id, "5469 **** **** " + id);
                return ok(m("url", backend.url() + "/bind/" + id, "orderId", id));
            }
            case "check_bank_card": {
                String pan = s.cardBindings.remove(p.get("order_id"));
                if (pan == null) return envelope(90, "PAYMENT_GATE_ERROR", null);
                s.cards.add(pan);
                return ok(null);
            }
            case "delete_bank_card": return ok(s.cards.remove(p.get("pan")));
            case "withdraw": {
                double sum = Double.parseDouble(p.get("sum"));
                Map<String, Object> limits = m("min", s.withdrawMin, "max", s.withdrawMax, "min_balance", s.withdrawMinBalance);
                if (sum < s.withdrawMin || sum > s.withdrawMax) return ok(m("success", 0, "limits", limits));
                if (s.balance - sum < s.withdrawMinBalance) return err("BAD_BALANCE");
                s.withdrawals.add(0, m("created_at", String.valueOf(System.currentTimeMillis() / 1000),
                        "status", "IN_PROGRESS", "sum", String.valueOf(sum), "currency_id", "1"));
                s.transaction(-sum, "Withdrawal", 0);
                return ok(m("success", 1, "limits", limits));
            }
            case "withdraw_list":
                return ok(m("current_page", "1", "total_pages", "1", "worker_withdraws", s.withdrawals));
            case "worker_transaction_report": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : s.transactions)
                    if (within(((String) t.get("date")).substring(0, 10), p)) list.add(t);
                Collections.reverse(list);
                return ok(paged(list, Integer.parseInt(p.getOrDefault("page", "1"))));
            }
            case "worker_report": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> o : s.history)
                    if (within(day((Long) o.get("finished")), p)) list.add(report(o));
                Collections.reverse(list);
                Map<String, Object> page = paged(list, Math.max(1, Integer.parseInt(p.getOrDefault("page", "1"))));
                page.put("from", page.remove("from_page"));
                return ok(page);
            }
            case "worker_statistic": {
                double earnings = 0;
                int count = 0;
                for (Map<String, Object> o : s.history)
                    if (within(day((Long) o.get("finished")), p)) { earnings += earnings(o); count++; }
                long hours = "closed".equals(s.shift) ? 0 : (System.currentTimeMillis() / 1000 - s.shiftStart) / 3600;
                return ok(m("data", m("earnings", earnings, "count_orders", count, "working_hours", hours)));
            }
            case "car_refill": {
                Map<String, Object> car = find(s.cars, "worker_car_id", p.get("car_id"));
                double sum = Double.parseDouble(p.get("sum"));
                if (car == null) return err("CAR_IS_BLOCKED");
                if (s.balance < sum) return err("BAD_BALANCE");
                Map<String, Object> b = cast(((List<?>) car.get("balances")).get(0));
                b.put("balance", String.valueOf(carBalance(car) + sum));
                s.transaction(-sum, "Car " + p.get("car_id") + " refill", 0);
                return ok(m("balance", carBalance(car)));
            }
            // Photo control
            case "get_photo_types": return ok(s.photoTypes);
            case "send_photos_to_review": {
                Map<String, Object> type = find(s.photoTypes, "type_id", p.get("type_ids[0]"));
                if (type == null) return err("INCORRECT_TYPE_ID");
                if (p.get("photos[0]") == null) return err("MISSING_INPUT_PARAMETER");
                s.photosReceived.add(p.get("type_ids[0]"));
                type.put("is_new", false);
                type.put("comment", "");
                return ok(null);
            }
            case "complete_upload_photo_report":
                s.photoReportComplete = true;
                s.inspectionRequired = false;
                return ok(null);
            default: return err("MISSING_INPUT_PARAMETER");
        }
    }

    private Map<String, Object> trips(String name, Map<String, String> p, Map<String, Object> trip) throws Exception {
        switch (name) {
            case "get_trip_list": return ok(new ArrayList<>(s.trips.values()));
            case "get_trip_tariffs": return ok(s.tripTariffs);
            case "get_trip_options": return ok(s.tripOptions);
            case "create_trip": {
                Map<String, Object> t = s.newTrip();
                Map<String, Object> sent = cast(json(p.get("trip")));
                for (String key : new String[]{"city_id", "total_count_of_seats", "comment", "departure_time"}) t.put(key, sent.get(key));
                t.put("type", Integer.valueOf(2).equals(sent.get("type")) ? "CARGO" : "PASSENGER");
                t.put("options", priced(s.tripOptions, sent.getOrDefault("options", List.of())));
                Map<String, String> ids = new LinkedHashMap<>();
                List<Object> address = new ArrayList<>();
                for (Object item : (List<?>) json(p.get("address"))) {
                    Map<String, Object> a = cast(item);
                    a.put("point_id", s.nextId());
                    ids.put((String) a.get("label"), (String) a.get("point_id"));
                    address.add(a);
                }
                List<Object> segments = new ArrayList<>();
                for (Object item : (List<?>) json(p.get("segments"))) {
                    Map<String, Object> seg = cast(item);
                    seg.put("segment_id", s.nextId());
                    seg.put("start_point_id", ids.get(seg.get("start_point_label")));
                    seg.put("end_point_id", ids.get(seg.get("end_point_label")));
                    seg.put("number_of_busy_seats", 0);
                    seg.put("tariffs", priced(s.tripTariffs, seg.getOrDefault("tariffs", List.of())));
                    segments.add(seg);
                }
                t.put("address", address);
                t.put("segments", segments);
                return ok(m("trip_number", Integer.valueOf((String) t.get("trip_number")), "trip_id", Integer.valueOf((String) t.get("trip_id"))));
            }
            default:
        }
        if (trip == null) return err("TRIP_NOT_FOUND");
        Map<String, Object> ids = m("trip_number", Long.valueOf((String) trip.get("trip_number")), "trip_id", Long.valueOf((String) trip.get("trip_id")));
        List<Map<String, Object>> clients = listOf(trip.get("clients"));
        switch (name) {
            case "get_trip": {   // the trip's own answer names its type by number
                Map<String, Object> t = new LinkedHashMap<>(trip);
                t.put("type", "PASSENGER".equals(trip.get("type")) ? "1" : "2");
                return ok(t);
            }
            case "add_trip_client": {
                Map<String, Object> c = cast(json(p.get("client_data")));
                int seats = ((Number) c.get("count_of_reserved_seats")).intValue();
                if ((Integer) trip.get("occupied_seats") + seats > ((Number) trip.get("total_count_of_seats")).intValue())
                    return err("WORKER_LIMIT");
                c.put("trip_id", trip.get("trip_id"));
                c.put("client_id", s.nextId());
                c.put("segment_id", String.valueOf(c.get("segment_id")));
                c.put("count_of_reserved_seats", String.valueOf(seats));
                c.put("done", 0);
                BigDecimal price = BigDecimal.ZERO;   // priced as the server does, before anything is stored: the segment's tariff per seat, plus the options
                for (Object o : (List<?>) c.getOrDefault("options", List.of())) price = price.add(new BigDecimal(String.valueOf(cast(o).get("cost"))));
                for (Map<String, Object> seg : listOf(trip.get("segments")))
                    if (seg.get("segment_id").equals(c.get("segment_id"))) {
                        Map<String, Object> tariff = find(listOf(seg.getOrDefault("tariffs", List.of())), "id", String.valueOf(c.get("tariff_id")));
                        if (tariff != null) {
                            c.put("tariff", new LinkedHashMap<>(tariff));
                            price = price.add(new BigDecimal(String.valueOf(tariff.get("cost"))).multiply(BigDecimal.valueOf(seats)));
                        }
                    }
                c.put("price", price.toPlainString());
                clients.add(c);
                trip.put("occupied_seats", (Integer) trip.get("occupied_seats") + seats);
                for (Map<String, Object> seg : listOf(trip.get("segments")))
                    if (seg.get("segment_id").equals(c.get("segment_id")))
                        seg.put("number_of_busy_seats", (Integer) seg.get("number_of_busy_seats") + seats);
                return ok(ids);
            }
            case "change_trip_status":
                if ("120".equals(p.get("status_id")) && !clients.isEmpty()) return err("TRIP_HAS_CLIENTS");
                trip.put("status_id", p.get("status_id"));
                trip.put("status_time", System.currentTimeMillis() / 1000);
                if ("37".equals(p.get("status_id"))) trip.put("finish_time", System.currentTimeMillis() / 1000);
                return ok(ids);
            case "trip_completed":
                trip.put("completed", p.get("completed"));
                return ok(m("trip_id", trip.get("trip_id"), "status_id", trip.get("status_id"), "completed", p.get("completed")));
            case "trip_client_completed": {
                Map<String, Object> c = find(clients, "client_id", p.get("client_id"));
                if (c == null) return err("EMPTY_DATA_IN_DATABASE");
                c.put("done", 1);
                c.put("cargo_status", Integer.valueOf(p.getOrDefault("cargo_status", "0")));
                return ok(m("cargo_status", c.get("cargo_status"), "client_id", Integer.valueOf((String) c.get("client_id")),
                        "trip_id", Integer.valueOf((String) trip.get("trip_id")), "segment_id", Integer.valueOf((String) c.get("segment_id")),
                        "payment", c.get("payment"), "payment_status", c.get("payment_status")));
            }
            default: return err("MISSING_INPUT_PARAMETER");
        }
    }

    /** The named items of a list with the costs the app chose: [{id, cost}] */
    private static List<Object> priced(List<Map<String, Object>> items, Object chosen) {
        List<Object> list = new ArrayList<>();
        for (Object c : (List<?>) chosen) {
            Map<String, Object> item = find(items, "id", String.valueOf(cast(c).get("id")));
            if (item == null) continue;
            item = new LinkedHashMap<>(item);
            item.put("cost", String.valueOf(cast(c).get("cost")));
            list.add(item);
        }
        return list;
    }

    /**
     * Moves the order and answers set_result 1; the outcome follows on the socket "response" event
     * with the same Request-Id. A repeated Request-Id changes nothing and sends the outcome again.
     */
    private Map<String, Object> setOrderStatus(Map<String, Object> order, Map<String, String> p, String uuid) throws Exception {
        Map<String, Object> done = uuid == null ? null : s.requests.get(uuid);
        if (done == null) {
            String code = p.get("status_new_id"), was = status(order);
            if (ACCEPT.contains(code) || RESERVE.contains(code)) {
                if ("17".equals(code)) for (Map<String, Object> o : s.orders.values())
                    if (o != order && mine(o) && ACTIVE.contains(group(o))) return err("WORKER_ALREADY_HAS_ACTIVE_ORDER");
                order.put("worker", s.callsign);
                if (p.containsKey("time_to_client")) order.put("time_to_client", Double.valueOf(p.get("time_to_client")));
                s.setStatus(order, code);
            } else if (DECLINE.contains(code)) {
                order.put("worker", "");
                order.remove("offered");
                s.setStatus(order, "1".equals(order.get("is_pre_order")) ? "6" : "4");
            } else if (Set.of("37", "38", "106").contains(code)) {
                if (p.containsKey("payment")) order.put("payment", p.get("payment"));
                if (p.containsKey("detail_order_data"))
                    setCost(order, String.valueOf(cast(json(p.get("detail_order_data"))).get("summary_cost")));
                s.complete(order, code);
            } else {
                s.setStatus(order, code);
                if (p.containsKey("wait_time")) order.put("wait_time", p.get("wait_time"));
            }
            done = m("info", "OK", "set_result", 1, "from", was);
            if (uuid != null) s.requests.put(uuid, done);
        }
        if (uuid != null) backend.respond(uuid, (String) done.get("info"), (Integer) done.get("set_result"));
        return ok(m("set_result", 1));
    }

    /** Geo autocomplete: the addresses of the city whose label or street holds the text, nearest first */
    Map<String, Object> geo(Map<String, String> p) {
        String text = p.getOrDefault("text", "").toLowerCase(Locale.ROOT).trim();
        List<Map<String, Object>> results = new ArrayList<>();
        synchronized (s) {
            for (Map<String, Object> a : s.addresses) {
                if (p.get("city_id") != null && !p.get("city_id").equals(a.get("city_id"))) continue;
                if (!text.isEmpty() && !(a.get("label") + " " + a.get("street")).toLowerCase(Locale.ROOT).contains(text)) continue;
                double d = p.get("focus.point.lat") == null ? 0
                        : km(p.get("focus.point.lat"), p.get("focus.point.lon"), a.get("lat"), a.get("lon"));
                results.add(m("address", a, "distance", (float) d, "type", "house"));
            }
        }
        results.sort((x, y) -> Float.compare((Float) x.get("distance"), (Float) y.get("distance")));
        return m("results", results);
    }

    private Map<String, Object> auth(Map<String, String> p, String login, String pass) {
        if (p.get("device_token") == null || p.get("device_token").isEmpty()) return err("EMPTY_VALUE device_token");
        if (!s.tenant.equals(p.get("tenant_login")) || !s.callsign.equals(login)) return err("WORKER_NOT_EXIST");
        if (!s.password.equals(pass)) return err("ACCESS_DENIED");
        return ok(m("auth_result", 1, "worker_secret_key", s.secretKey, "company_name", s.companyName,
                "company_logo", null, "domen", s.tenant, "worker_login", s.callsign, "worker_fio", s.fio,
                "password", s.password, "comment", ""));
    }

    private Map<String, Object> authBySms(Map<String, String> p) {
        if (!s.phone.equals(p.get("worker_phone"))) return err("WORKER_NOT_EXIST");
        if (!s.smsCode.equals(p.get("worker_password"))) return err("SMS_CODE_INVALID");
        return auth(p, s.callsign, s.password);
    }

    private Map<String, Object> position() {
        String status = "pause".equals(s.shift) ? "ON_BREAK" : "FREE";
        for (Map<String, Object> o : s.orders.values()) {
            if (mine(o) && ACTIVE.contains(group(o))) status = "ON_ORDER";
            if ("2".equals(status(o)) && s.callsign.equals(o.get("offered")) && "FREE".equals(status)) status = "OFFER_ORDER";
        }
        if (s.inspectionRequired) status = "REQUIRED_INSPECTION_CAR";
        long now = System.currentTimeMillis() / 1000;
        return m("result", 1, "server_time", now, "city_time", now, "worker_status", status);
    }

    private boolean mine(Map<String, Object> o) {
        return s.callsign.equals(o.get("worker"));
    }

    private List<Object> orders(java.util.function.Predicate<Map<String, Object>> filter) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : s.orders.values()) {
            if (!filter.test(o)) continue;
            Map<String, Object> item = new LinkedHashMap<>(o);
            item.put("status_id", Integer.valueOf(status(o)));
            list.add(item);
        }
        return list;
    }

    private Map<String, Object> clientTariff(String id) {
        for (Map<String, Object> t : s.clientTariffs) if (cast(t.get("tariffInfo")).get("tariffId").equals(id)) return cast(t.get("tariffInfo"));
        return null;
    }

    private boolean containsTariff(String id) {
        for (Object t : (List<?>) s.workerTariffs.get("active")) if (((Map<?, ?>) t).get("worker_tariff_id").equals(id)) return true;
        return false;
    }

    private static double carBalance(Map<String, Object> car) {
        List<?> b = (List<?>) car.get("balances");
        return b == null || b.isEmpty() ? 0 : Double.parseDouble(String.valueOf(((Map<?, ?>) b.get(0)).get("balance")));
    }

    private static void setCost(Map<String, Object> order, String cost) {
        order.put("summary_cost", cost);
        cast(order.get("costData")).put("summary_cost", cost);
    }

    static Map<String, Object> firstPoint(Map<String, Object> order) {
        return cast(((List<?>) order.get("address")).get(0));
    }

    /** Planting 100 with 2 km included, then 20 a km; at least 150 */
    private static long cost(List<?> points) {
        return Math.max(150, Math.round(100 + 20 * Math.max(0, distance(points) - 2)));
    }

    private static double distance(List<?> points) {
        double d = 0;
        for (int i = 1; i < points.size(); i++) {
            Map<?, ?> a = (Map<?, ?>) points.get(i - 1), b = (Map<?, ?>) points.get(i);
            d += km(a.get("lat"), a.get("lon"), b.get("lat"), b.get("lon"));
        }
        return d;
    }

    static double km(Object lat1, Object lon1, Object lat2, Object lon2) {
        double a1 = Math.toRadians(Double.parseDouble(String.valueOf(lat1))), a2 = Math.toRadians(Double.parseDouble(String.valueOf(lat2)));
        double dl = Math.toRadians(Double.parseDouble(String.valueOf(lon2)) - Double.parseDouble(String.valueOf(lon1)));
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private Map<String, Object> detail(Map<String, Object> o) {
        Map<String, Object> address = new LinkedHashMap<>();
        for (Object pt : (List<?>) o.get("address")) address.put((String) cast(pt).get("label"), pt);
        long finished = o.get("finished") == null ? System.currentTimeMillis() / 1000 : (Long) o.get("finished") / 1000;
        String cost = (String) o.get("summary_cost");
        return m("summary_cost", cost, "summary_distance", o.get("summary_distance"), "summary_time", o.get("summary_time"),
                "city_cost", cost, "planting_price", "100", "planting_include", "2", "city_next_km_price", "20",
                "accrual_city", "DISTANCE", "commission", String.valueOf(Double.parseDouble(cost) - earnings(o)),
                "is_fix", "0", "time", finished, "tariff", m("name", cast(o.get("tariff")).get("name")),
                "order", m("address", address, "createTime", finished, "order_time", finished,
                        "paymentType", o.get("payment"), "statusTime", finished, "orderNumber", o.get("order_number")));
    }

    private Map<String, Object> report(Map<String, Object> o) {
        Map<String, Object> address = new LinkedHashMap<>();
        for (Object pt : (List<?>) o.get("address")) address.put((String) cast(pt).get("label"), pt);
        long finished = (Long) o.get("finished") / 1000;
        return m("summary_cost", Double.parseDouble((String) o.get("summary_cost")), "status_id", status(o),
                "address", address, "order_number", o.get("order_number"), "order_id", Long.valueOf((String) o.get("order_id")),
                "order_time", finished, "create_time", finished, "earnings", earnings(o));
    }

    static double earnings(Map<String, Object> o) {
        return Double.parseDouble((String) o.get("summary_cost")) * 0.9;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    private static boolean within(String day, Map<String, String> p) {
        return day.compareTo(p.get("start_date")) >= 0 && day.compareTo(p.get("end_date")) <= 0;
    }

    private static Map<String, Object> paged(List<Map<String, Object>> list, int page) {
        int per = 20, last = Math.max(1, (list.size() + per - 1) / per);
        return m("current_page", page, "per_page", per, "from_page", (page - 1) * per + 1, "last_page", last,
                "total", list.size(), "to", Math.min(page * per, list.size()), "data", slice(list, page, per));
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> list, int page, int per) {
        int from = Math.min(list.size(), (page - 1) * per);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + per)));
    }

    private static void replace(List<Map<String, Object>> options, Object sent) {
        for (Object item : (List<?>) sent) {
            Map<String, Object> o = cast(item);
            Map<String, Object> own = find(options, "option_id", String.valueOf(o.get("option_id")));
            if (own == null) continue;
            own.put("active", String.valueOf(o.get("active")));
            own.put("count", Math.min(Integer.parseInt(String.valueOf(o.get("count"))), (Integer) own.get("max_count")));
        }
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> item : list) if (item.get(key).equals(value)) return item;
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> listOf(Object o) {
        return (List<Map<String, Object>>) o;
    }

    /** A JSON value the app URL-encoded itself (once or twice) before the form encoding */
    static Object json(String value) throws Exception {
        return JSON.readValue(text(value), Object.class);
    }

    static String text(String value) {
        while (value != null && value.matches("(?s).*%[0-9A-Fa-f]{2}.*"))
            value = URLDecoder.decode(value, StandardCharsets.UTF_8);
        return value;
    }

    static Map<String, Object> ok(Object result) {
        return envelope(0, "OK", result);
    }

    static Map<String, Object> err(String info) {
        return envelope(ERROR, info, null);
    }

    private static Map<String, Object> err(String info, Object result) {
        return envelope(ERROR, info, result);
    }

    static Map<String, Object> envelope(int code, String info, Object result) {
        return m("code", code, "info", info, "result", result);
    }
}
