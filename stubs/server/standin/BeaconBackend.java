package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's beacon push servers, which can't be had: the beacon server (port 8080:
 * newMember registers a device by its Bluetooth address for a member, pushAlarm hands out the beacon
 * alarm of stubs/data/beacon.json, successLog keeps the messages a device got) and the MQTT info server
 * (port 4000: getMqttServerInfo names the broker). The code names them by a fixed address; the build
 * points it here (renrilia.beacon.host). The broker is a real one, Moquette (test scope), inside the JVM
 * on 127.0.0.1:1883; publish() sends a message on the topic that the app subscribes to.
 */
public final class BeaconBackend implements StandInServer.Backend {
    public static final String TOPIC = "spc_android_message";
    public static final int BROKER_PORT = 1883;

    /** The devices registered, by Bluetooth address: userId, userName, userType and Bluetooth (1 on). */
    public final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();
    /** The messages delivered, as "address/messageId". */
    public final List<String> delivered = Collections.synchronizedList(new ArrayList<>());
    /** The clients that subscribed, as "clientId/topic". */
    public final List<String> subscribed = Collections.synchronizedList(new ArrayList<>());
    /** The beacon alarm: "use" 0 is on, data.text its message, data.time the hours (0-23) per weekday ("0" Monday). */
    public JSONObject alarm;
    private int messageIds;
    private Server broker;

    @Override
    public void install(StandInServer server) throws Exception {
        alarm = new JSONObject(StandInServer.data("beacon.json"));
        String host = System.getProperty("renrilia.beacon.host", "127.0.0.1");
        server.listen(8080, false);
        server.listen(4000, false);
        server.route(host, "/api/newMember", this::newMember);
        server.route(host, "/api/pushAlarm", request -> StandInServer.Response.json(alarm));
        server.route(host, "/api/successLog", request -> {
            delivered.add(request.param("userMacAddr") + "/" + request.param("messageIdx"));
            return StandInServer.Response.json(new JSONObject().put("code", "0"));
        });
        server.route(host, "/getMqttServerInfo", request ->
                StandInServer.Response.json(new JSONObject().put("host", request.host).put("port", String.valueOf(BROKER_PORT))));
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(BROKER_PORT));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscribed.add(message.getClientID() + "/" + message.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }));
    }

    private StandInServer.Response newMember(StandInServer.Request request) throws Exception {
        String address = request.param("macAddr");
        String userId = request.param("userId");
        if (address == null || address.isEmpty() || userId == null || userId.isEmpty()) {
            return StandInServer.Response.json(new JSONObject().put("code", "1").put("message", "macAddr and userId are needed"));
        }
        Map<String, String> member = new ConcurrentHashMap<>();
        for (String name : new String[] {"userId", "userName", "userType", "Bluetooth"}) {
            member.put(name, String.valueOf(request.param(name)));
        }
        members.put(address, member);
        return StandInServer.Response.json(new JSONObject().put("code", "0"));
    }

    /** The broker drops the device's connection, as a network that goes away does. */
    public void drop(String address) {
        broker.disconnectClient(address);
    }

    /** Sends a message to the subscribed devices: its page, a position (3 opens the app) and the notification's title and text; returns its id. */
    public synchronized String publish(String message, int position, String title, String info) throws Exception {
        String id = String.valueOf(++messageIds);
        JSONObject options = new JSONObject().put("position", String.valueOf(position)).put("title", title).put("info", info);
        byte[] payload = new JSONObject().put("message", message).put("messageId", id).put("options", options.toString())
                .toString().getBytes(StandardCharsets.UTF_8);
        broker.internalPublish(MqttMessageBuilders.publish().topicName(TOPIC).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.wrappedBuffer(payload)).build(), "standin");
        return id;
    }
}
