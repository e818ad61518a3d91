/*
 * Stand-in for the taxi-service backend that the driver app talks to: its REST API, geo
 * autocomplete, socket.io server and the dispatcher's side of it, all on one local port
 * (http://127.0.0.1:<port>: /v3/api/, /v1/autocomplete/, /socket.io/, and the image and payment
 * pages whose addresses it hands out). The app is pointed at it by AppParams.SERVER.
 * Tests start it in-process, drive the dispatcher through the methods below and read what it
 * received; main() runs it alone.
 */
package backend;

import static backend.State.m;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

public class Backend {
    /** One request or socket event the stand-in received: its name, fields and headers */
    public static final class Call {
        public final String name;
        public final Map<String, Object> params;
        public final Map<String, String> headers;

        Call(String name, Map<String, Object> params, Map<String, String> headers) {
            this.name = name;
            this.params = params;
            this.headers = headers;
        }

        public String get(String key) {
            Object v = params.get(key);
            return v == null ? null : String.valueOf(v);
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    public final State state = new State();
    private final Rest rest = new Rest(this);
    private final List<Call> received = new ArrayList<>();
    private final ObjectMapper json = new ObjectMapper();
    private ScheduledExecutorService timer;
    private SocketIOServer io;
    private SocketIOChannelInitializer pipeline;
    private int port;

    /** Starts on 127.0.0.1 at the port (0: a free one) and returns the port */
    public synchronized int start(int port) throws Exception {
        if (port == 0) try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAllowCustomRequests(true);
        config.setMaxHttpContentLength(32 << 20);
        io = new SocketIOServer(config);
        pipeline = new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(AUTHORIZE_HANDLER, "rest", http);
            }
        };
        io.setPipelineFactory(pipeline);
        io.addConnectListener(client -> client.sendEvent("send_client_data", m()));
        listen();
        timer = Executors.newSingleThreadScheduledExecutor();
        // Like a socket.io server, answers with a no-op each poll that a client makes while it moves
        // to the websocket: netty-socketio answers only the first, and a later one would stall the move.
        timer.scheduleAtFixedRate(() -> {
            for (SocketIOClient client : io.getAllClients()) {
                ClientHead head = ((NamespaceClient) client).getBaseClient();
                if (head.getCurrentTransport() == Transport.POLLING)
                    head.send(new Packet(PacketType.NOOP, head.getEngineIOVersion()), Transport.POLLING);
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
        io.start();
        this.port = port;
        return port;
    }

    /** Stops at once; SocketIOServer.stop() would wait out two 2 s quiet periods */
    public synchronized void stop() throws Exception {
        if (io == null) return;
        for (String group : new String[]{"bossGroup", "workerGroup"}) {
            Field f = SocketIOServer.class.getDeclaredField(group);
            f.setAccessible(true);
            ((EventLoopGroup) f.get(io)).shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
        pipeline.stop();
        timer.shutdownNow();
        io = null;
    }

    public int port() {
        return port;
    }

    /** The address to put in AppParams.SERVER */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** What arrived under a REST endpoint or socket event name ("ack" for the app's acknowledgements) */
    public List<Call> received(String name) {
        List<Call> list = new ArrayList<>();
        synchronized (received) {
            for (Call c : received) if (c.name.equals(name)) list.add(c);
        }
        return list;
    }

    /** The latest call under that name, or null */
    public Call last(String name) {
        List<Call> list = received(name);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Socket clients that are connected now */
    public int clients() {
        return io == null ? 0 : io.getAllClients().size();
    }

    // The dispatcher's side. Each order event returns the uuid the app acknowledges.

    /** Offers a free order to the driver */
    public String offerOrder(String orderId) {
        Map<String, Object> order = state.order(orderId);
        synchronized (state) {
            state.setStatus(order, "2");
            order.put("offered", state.callsign);
        }
        return orderEvent("offer_order", m("order_id", orderId, "offer_sec", 20));
    }

    /** Offers an order to take after the current one */
    public String offerOnCompletion(String orderId) {
        Map<String, Object> order = state.order(orderId);
        synchronized (state) {
            state.setStatus(order, "2");
            order.put("offered", state.callsign);
        }
        return orderEvent("offer_on_completion_order", m("order_id", Integer.valueOf(orderId), "offer_sec", 20));
    }

    /** Asks the driver to confirm a pre-order reserved by them (accept 119, decline 118) */
    public String confirmPreOrder(String orderId) {
        state.setStatus(state.order(orderId), "116");
        return orderEvent("confirm_preorder", m("order_id", orderId, "confirm_sec", 30));
    }

    /** Tells the app to reload an order after the state was changed */
    public String updateOrder(String orderId) {
        return orderEvent("update_order", m("order_id", orderId));
    }

    /** Cancels an order by the dispatcher */
    public String rejectOrder(String orderId) {
        state.setStatus(state.order(orderId), "39");
        return orderEvent("reject_order", m("order_id", orderId));
    }

    /** Completes an order by the dispatcher */
    public String completeOrder(String orderId) {
        state.complete(state.order(orderId), "37");
        return orderEvent("complete_order", m("order_id", orderId));
    }

    /** Adds a new free order and tells the app about it */
    public Map<String, Object> addFreeOrder(int from, int to, double cost) {
        Map<String, Object> order = state.newOrder(false, from, to, cost);
        orderEvent("order_list_add_item", m("type", "free", "order_id", order.get("order_id")));
        return order;
    }

    /** Sends an order_event command with its params to the driver */
    public String orderEvent(String command, Map<String, Object> params) {
        String uuid = UUID.randomUUID().toString();
        io.addEventListener(uuid, Map.class, (client, data, ack) -> record("ack", m("uuid", uuid), Map.of()));
        emit("order_event", m("command", command, "uuid", uuid, "worker_callsign", state.callsign,
                "tenant_login", state.tenant, "params", params));
        return uuid;
    }

    /** A message from the dispatcher to the driver */
    public void dispatcherMessage(String text) {
        message("1", "Dispatcher", "Olga", "dispatcher", "worker", text);
    }

    /** A message from another driver to the city chat */
    public void cityMessage(String senderCallsign, String text) {
        message(senderCallsign, "Sidorov", "Pavel", "worker", "main_city_chat", text);
    }

    /** A client's (type "2") or operator's (type "1") message in an order's chat */
    public void orderChatMessage(String orderId, String type, String text) {
        synchronized (state) {
            state.orderChat.get(orderId).add(m("owner_id", "0", "time", String.valueOf(System.currentTimeMillis() / 1000),
                    "text", text, "type", type));
        }
    }

    /** A push event for the driver's event list; the unread ones are sent at once */
    public void pushEvent(String message) {
        List<Object> unread = new ArrayList<>();
        synchronized (state) {
            long now = System.currentTimeMillis() / 1000;
            state.pushEvents.add(m("_id", state.nextId(), "tenant", 1, "callSign", Long.valueOf(state.callsign),
                    "timestamp", now, "message", message, "uuid", UUID.randomUUID().toString(), "__v", "0", "read", false));
            for (Map<String, Object> e : state.pushEvents) if (!(Boolean) e.get("read")) unread.add(e);
        }
        emit("unread_push_events", unread);
    }

    /** Sends any socket event to the driver's sockets */
    public void emit(String event, Object payload) {
        for (SocketIOClient c : io.getAllClients()) {
            Object who = c.get("callsign");
            if (who == null || who.equals(state.callsign)) c.sendEvent(event, payload);
        }
    }

    /** The outcome of a set_order_status, on the socket shortly after the HTTP answer */
    void respond(String uuid, String info, int result) {
        timer.schedule(() -> emit("response", m("uuid", uuid, "info", info, "result", m("set_result", result))),
                300, TimeUnit.MILLISECONDS);
    }

    private void message(String senderId, String last, String first, String role, String chat, String text) {
        Map<String, Object> msg;
        synchronized (state) {
            String time = new SimpleDateFormat("dd.MM HH:mm", Locale.US).format(new Date());
            msg = m("sender_id", senderId, "sender_f", last, "sender_i", first, "sender_role", role, "time", time,
                    "sender_time", time, "message", text, "receiver_type", chat,
                    "receiver_id", "worker".equals(chat) ? state.callsign : "1",
                    "timestamp", String.valueOf(System.currentTimeMillis()), "read", false);
            state.chat.add(msg);
        }
        emit("new_message", msg);
    }

    private void listen() {
        for (String event : new String[]{"save_client_data", "new_message", "get_last_messages", "get_history_messages",
                "get_unreaded_message", "message_is_readed", "get_last_push_events", "get_history_push_events",
                "set_push_events_read"}) {
            io.addEventListener(event, Map.class, (client, data, ack) -> {
                @SuppressWarnings("unchecked") Map<String, Object> d = data == null ? m() : data;
                record(event, d, Map.of());
                synchronized (state) {
                    onEvent(client, event, d);
                }
            });
        }
    }

    private void onEvent(SocketIOClient client, String event, Map<String, Object> d) {
        String chat = String.valueOf(d.get("receiver_type"));
        int count = d.get("count") == null ? 10 : ((Number) d.get("count")).intValue();
        switch (event) {
            case "save_client_data":
                client.set("callsign", String.valueOf(d.get("client_id")));
                break;
            case "new_message": {
                String[] name = state.fio.split(" ");
                String time = new SimpleDateFormat("dd.MM HH:mm", Locale.US).format(new Date());
                Map<String, Object> msg = m("sender_id", state.callsign, "sender_f", name[0], "sender_i", name[1],
                        "sender_role", "worker", "time", time, "sender_time", time, "message", d.get("message"),
                        "receiver_type", chat, "receiver_id", String.valueOf(d.get("receiver_id")),
                        "timestamp", String.valueOf(System.currentTimeMillis()), "read", true);
                state.chat.add(msg);
                if ("main_city_chat".equals(chat)) io.getBroadcastOperations().sendEvent("new_message", msg);
                break;
            }
            case "get_last_messages":
            case "get_history_messages": {
                long before = d.get("last_timestamp") == null ? Long.MAX_VALUE : ((Number) d.get("last_timestamp")).longValue();
                List<Object> list = new ArrayList<>();
                for (int i = state.chat.size() - 1; i >= 0 && list.size() < count; i--) {
                    Map<String, Object> msg = state.chat.get(i);
                    if (chat.equals(msg.get("receiver_type")) && Long.parseLong((String) msg.get("timestamp")) <= before) list.add(msg);
                }
                client.sendEvent("last_messages", list);
                break;
            }
            case "get_unreaded_message": {
                List<Object> list = new ArrayList<>();
                for (int i = state.chat.size() - 1; i >= 0; i--) {
                    Map<String, Object> msg = state.chat.get(i);
                    if ("worker".equals(msg.get("receiver_type")) && !(Boolean) msg.get("read")) list.add(msg);
                }
                client.sendEvent("unreaded_message", list);
                break;
            }
            case "message_is_readed":
                for (Map<String, Object> msg : state.chat) if (chat.equals(msg.get("receiver_type"))) msg.put("read", true);
                break;
            case "get_last_push_events":
            case "get_history_push_events": {
                long before = d.get("timestamp") == null ? Long.MAX_VALUE : Long.parseLong(String.valueOf(d.get("timestamp")));
                List<Object> list = new ArrayList<>();
                for (int i = state.pushEvents.size() - 1; i >= 0 && list.size() < count; i--)
                    if ((Long) state.pushEvents.get(i).get("timestamp") < before) list.add(state.pushEvents.get(i));
                client.sendEvent(event.equals("get_last_push_events") ? "last_push_events" : "history_push_events", list);
                break;
            }
            default: // set_push_events_read
                for (Map<String, Object> e : state.pushEvents) e.put("read", true);
        }
    }

    private void record(String name, Map<String, Object> params, Map<String, String> headers) {
        synchronized (received) {
            received.add(new Call(name, params, headers));
        }
    }

    /** Answers every HTTP request that is not socket.io's */
    private final ChannelHandler http = new Http();

    @ChannelHandler.Sharable
    private final class Http extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (!(msg instanceof FullHttpRequest) || ((FullHttpRequest) msg).uri().startsWith("/socket.io")) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest req = (FullHttpRequest) msg;
            try {
                QueryStringDecoder uri = new QueryStringDecoder(req.uri());
                Map<String, String> p = new LinkedHashMap<>();
                uri.parameters().forEach((k, v) -> p.put(k, v.get(0)));
                if (req.method() == HttpMethod.POST) {
                    HttpPostRequestDecoder body = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req);
                    for (InterfaceHttpData data : body.getBodyHttpDatas()) {
                        if (data instanceof FileUpload) {
                            p.put(data.getName(), ((FileUpload) data).getFilename());
                            p.put(data.getName() + "#content", ((FileUpload) data).getString(StandardCharsets.UTF_8));
                        } else p.put(data.getName(), ((Attribute) data).getValue());
                    }
                    body.destroy();
                }
                Map<String, String> headers = new LinkedHashMap<>();
                req.headers().forEach(h -> headers.put(h.getKey(), h.getValue()));
                String path = uri.path();
                byte[] out;
                String type = "application/json; charset=utf-8";
                if (path.startsWith("/v3/api/") || path.startsWith("/v1/autocomplete")) {
                    String name = path.startsWith("/v3/api/") ? path.substring(8) : "autocomplete";
                    record(name, new LinkedHashMap<>(p), headers);
                    Object answer;
                    try {
                        answer = name.equals("autocomplete") ? rest.geo(p) : rest.handle(name, p, req.headers().get("Request-Id"));
                    } catch (Exception e) {
                        System.err.println("backend: " + name + " " + p + ": " + e);
                        answer = Rest.err("MISSING_INPUT_PARAMETER");
                    }
                    out = json.writeValueAsBytes(answer);
                } else if (path.endsWith(".jpg") || path.endsWith(".png")) {
                    out = image();
                    type = "image/png";
                } else if (path.startsWith("/pay/") || path.startsWith("/bind/")) {
                    out = ("<html><body><h3>Payment gateway stand-in</h3><p>" + path + "</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    reply(ctx, req, HttpResponseStatus.NOT_FOUND, new byte[0], "text/plain");
                    return;
                }
                reply(ctx, req, HttpResponseStatus.OK, out, type);
            } finally {
                req.release();
            }
        }
    }

    private static void reply(ChannelHandlerContext ctx, FullHttpRequest req, HttpResponseStatus status, byte[] body,
                              String type) {
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, type).set(HttpHeaderNames.CACHE_CONTROL, "no-store")
                .setInt(HttpHeaderNames.CONTENT_LENGTH, body.length);
        boolean keepAlive = HttpUtil.isKeepAlive(req);
        HttpUtil.setKeepAlive(res, keepAlive);
        if (keepAlive) ctx.writeAndFlush(res);
        else ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
    }

    /** A plain grey square for the photo and document addresses the stand-in hands out */
    private static byte[] image() throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x9E9E9E);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs the stand-in alone: args [port] (default 8088) */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend();
        int port = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Backend stand-in on " + backend.url() + ": tenant " + backend.state.tenant + ", callsign "
                + backend.state.callsign + ", password " + backend.state.password + " (port " + port + ")");
        Thread.currentThread().join();
    }
}
