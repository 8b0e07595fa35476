package standin;

import com.evladex.smartpush.util.TimeUtil;
import com.evladex.smartpush.util.Utils;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Stand-in for the push library's servers (com.evladex.smartpush), which can't be had: the push and
 * rich servers at https://api.relay-host.example:23000 and an XMPP server (Apache Vysper, in this JVM)
 * at chat.relay-host.example:5222 for the domain relay-host.example. Requests carry their JSON in the
 * form field "msg" (any method). Answers come from its own state: the app keys it accepts (none until
 * a test's own call), the auth keys it issued, devices with their users, mapping keys and opt-in, the
 * inbox of the pushes it sent, their delivery confirms and XMPP acks. Result codes as the library reads
 * them: "200" done, "201" a parameter missing or refused (an app key it does not accept), "502" a
 * device it does not know, "520" an auth key it did not issue (the library authenticates again).
 * A device that registers for XMPP ("hydro") gets its account: the MAC address without colons, in
 * lower case, with the password Utils.encryptChatRule of it. Pushes go out over GCM (GcmBackend) or
 * XMPP, from the account that also takes the devices' acks (the library's "dummy id").
 */
public final class PushBackend implements StandInServer.Backend {

    static final String HOST = "api.relay-host.example";
    static final String DOMAIN = "relay-host.example";
    static final String RECEIVER = "push_receiver_retry@" + DOMAIN;
    static final String PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";

    public static final class Device {
        public String deviceId, pushType, userId, phoneNum, hpcNo, cardNo, agreement;
    }

    /** A push kept in a device's inbox. */
    static final class Push {
        String idx, device, msgTag, type, message, created, status = "N";
    }

    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    private final Map<String, String> authKeys = new ConcurrentHashMap<>();
    private final Map<String, Long> issued = new ConcurrentHashMap<>();
    private final Map<String, Long> lifetimes = new ConcurrentHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final List<Push> inbox = new CopyOnWriteArrayList<>();
    private final AtomicInteger sequence = new AtomicInteger();
    /** msgTag to the result code of the device's XMPP ack. */
    public final Map<String, String> acks = new ConcurrentHashMap<>();
    /** msgTag to the GCM registration id whose delivery confirm arrived. */
    public final Map<String, String> confirms = new ConcurrentHashMap<>();
    /** msgTag to how many delivery confirms came for it, refused ones included. */
    public final Map<String, Integer> confirmTries = new ConcurrentHashMap<>();
    private final Set<String> online = ConcurrentHashMap.newKeySet();
    private XMPPServer xmpp;
    private AccountManagement accounts;

    @Override
    public void install(StandInServer server) throws Exception {
        server.listen(23000, true);
        server.route(HOST, "/", this::handle);
        MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry();
        accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
        accounts.addUser(EntityImpl.parse(RECEIVER), RECEIVER);
        xmpp = new XMPPServer(DOMAIN);
        xmpp.setStorageProviderRegistry(storage);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(5222);
        xmpp.addEndpoint(endpoint);
        xmpp.setTLSCertificateInfo(new File(System.getProperty("javax.net.ssl.trustStore")), StandInServer.KEYSTORE_PASSWORD);
        xmpp.start();
        ((DefaultServerRuntimeContext) xmpp.getServerRuntimeContext()).setTlsContextFactory(PushBackend::tls12);
        XMPPConnection receiver = new XMPPConnection(new ConnectionConfiguration("chat." + DOMAIN, 5222, DOMAIN));
        receiver.connect();
        for (int i = 0; i < 100 && !receiver.getSASLAuthentication().hasNonAnonymousAuthentication(); i++) {
            Thread.sleep(50);
        }
        receiver.login("push_receiver_retry", RECEIVER);
        receiver.addPacketListener(packet -> {
            // an ack carries the push back with its resultCode; after each login a device sends its id
            try {
                JSONObject body = new JSONObject(((Message) packet).getBody());
                if (body.has("msgTag")) {
                    acks.put(body.getString("msgTag"), String.valueOf(packet.getProperty("resultCode")));
                } else if (body.has("deviceId")) {
                    online.add(body.getString("deviceId"));
                }
            } catch (JSONException e) {
                // not a message of the library
            }
        }, new MessageTypeFilter(Message.Type.chat));
    }

    /** Accepts an app key, for apps delivered over pushType ("gcm", "hydro" or "mix"). */
    public void acceptAppKey(String appKey, String pushType) {
        appKeys.put(appKey, pushType);
    }

    /** Refuses appKey again, as before acceptAppKey. */
    public void refuseAppKey(String appKey) {
        appKeys.remove(appKey);
    }

    /** The auth keys issued so far for appKey expire now. */
    public void expireAuthKeys(String appKey) {
        authKeys.values().removeIf(appKey::equals);
    }

    /** Auth keys of appKey last millis after they are issued (at first, for ever). */
    public void setAuthKeyLifetime(String appKey, long millis) {
        lifetimes.put(appKey, millis);
    }

    public Device device(String appKey, String uniqueId) {
        return devices.get(appKey + "/" + uniqueId);
    }

    /** Whether the device uniqueId has logged in over XMPP and said so since its last cut-off. */
    public boolean online(String uniqueId) {
        return online.contains(uniqueId);
    }

    /** Ends the device's XMPP sessions, as a lost connection does. */
    public void cutOff(String uniqueId) {
        online.remove(uniqueId);
        for (SessionContext session : sessions(uniqueId)) {
            session.endSession(SessionContext.SessionTerminationCause.CONNECTION_ABORT);
        }
    }

    /**
     * Sends a push to the device uniqueId of appKey over its push type and keeps it in its inbox. The
     * extras ("type", "img", "option", ...) go with it. Returns the push's msgTag, or null when the
     * device is unknown or has turned push off.
     */
    public String sendPush(String appKey, String uniqueId, String message, Map<String, String> extras) throws Exception {
        Device device = device(appKey, uniqueId);
        if (device == null || "n".equals(device.agreement)) {
            return null;
        }
        Push push = new Push();
        push.idx = String.valueOf(sequence.incrementAndGet());
        push.device = appKey + "/" + uniqueId;
        push.msgTag = "tag" + push.idx;
        push.type = extras.getOrDefault("type", "normal");
        push.message = escape(message);
        push.created = TimeUtil.getTimeStr();
        inbox.add(push);
        Map<String, String> fields = new HashMap<>(extras);
        fields.put("appkey", appKey);
        fields.put("msgTag", push.msgTag);
        fields.put("msg", push.message);
        if ("gcm".equals(device.pushType)) {
            fields.put("confirmUse", "y");
            StandInServer.backend(GcmBackend.class).send(device.deviceId, fields);
        } else {
            StanzaBuilder stanza = StanzaBuilder.createMessageStanza(EntityImpl.parse(RECEIVER), EntityImpl.parse(account(uniqueId)),
                    MessageStanzaType.CHAT, null, new JSONObject(fields).toString());
            stanza.startInnerElement("properties", PROPERTIES).startInnerElement("property", PROPERTIES)
                    .startInnerElement("name", PROPERTIES).addText("receiver").endInnerElement()
                    .startInnerElement("value", PROPERTIES).addAttribute("type", "string").addText(RECEIVER).endInnerElement()
                    .endInnerElement().endInnerElement();
            Stanza built = stanza.build();
            for (SessionContext session : sessions(uniqueId)) {
                session.getResponseWriter().write(built);
            }
        }
        return push.msgTag;
    }

    private StandInServer.Response handle(StandInServer.Request request) throws Exception {
        if (request.path.equals("/file/image/")) {
            String name = String.valueOf(request.param("img"));
            Path image = Paths.get("stubs", "data", "push", name);
            return name.matches("[\\w.-]+") && Files.isRegularFile(image)
                    ? new StandInServer.Response(200, "image/png", Files.readAllBytes(image))
                    : StandInServer.Response.status(404, name);
        }
        JSONObject msg = new JSONObject(request.param("msg") == null ? "{}" : request.param("msg"));
        JSONObject answer = new JSONObject();
        String code = answer(request.path, msg, answer);
        return code == null ? StandInServer.Response.status(404, request.path) : StandInServer.Response.json(answer.put("resultCode", code));
    }

    private String answer(String path, JSONObject msg, JSONObject answer) throws Exception {
        String appKey = msg.optString("appkey");
        String uniqueId = msg.optString("uniqueId");
        if (path.equals("/noti/delete")) {
            JSONArray idx = msg.optJSONArray("idx");
            List<String> deleted = new ArrayList<>();
            for (int i = 0; idx != null && i < idx.length(); i++) {
                deleted.add(idx.getString(i));
            }
            inbox.removeIf(push -> deleted.contains(push.idx));
            return idx == null ? "201" : "200";
        }
        if (path.equals("/confirm/check")) {
            String msgTag = msg.optString("msgTag");
            confirmTries.merge(msgTag, 1, Integer::sum);
            for (Push push : inbox) {
                if (push.msgTag.equals(msgTag) && msg.optString("deviceId").equals(devices.get(push.device).deviceId)) {
                    confirms.put(msgTag, msg.getString("deviceId"));
                    return "200";
                }
            }
            return "201";
        }
        if (!appKeys.containsKey(appKey)) {
            return "201";
        }
        if (path.equals("/auth/sendAuthClient")) {
            String authKey = UUID.randomUUID().toString();
            authKeys.put(authKey, appKey);
            issued.put(authKey, System.currentTimeMillis());
            // reconnection intervals in seconds, the night hours (00-06) and how long acks are kept
            answer.put("authKey", authKey).put("amInterval", "3").put("pmInterval", "3").put("secondAmInterval", "3")
                    .put("secondPmInterval", "3").put("amTime", "06000000").put("pmTime", "00000600")
                    .put("dbDeleteTime", "86400").put("retryCnt", "15").put("dummyId", RECEIVER);
            return "200";
        }
        String authKey = msg.optString("authKey");
        if (msg.has("authKey") && (!appKey.equals(authKeys.get(authKey))
                || System.currentTimeMillis() - issued.get(authKey) >= lifetimes.getOrDefault(appKey, Long.MAX_VALUE))) {
            return "520";
        }
        if (path.equals("/device/checkPushType")) {
            // GCM needs a Google account on the device; without one the device gets XMPP
            String pushType = appKeys.get(appKey);
            answer.put("pushType", pushType.equals("gcm") && !msg.optBoolean("gLoginStatus") ? "hydro" : pushType).put("change", "n");
            return "200";
        }
        if (path.equals("/device/regist")) {
            if (uniqueId.isEmpty() || msg.optString("deviceId").isEmpty()) {
                return "201";
            }
            Device device = devices.computeIfAbsent(appKey + "/" + uniqueId, key -> new Device());
            device.deviceId = msg.getString("deviceId");
            device.pushType = msg.optString("pushType");
            if (device.pushType.equals("hydro")) {
                String user = uniqueId.replace(":", "");
                if (accounts.verifyAccountExists(EntityImpl.parse(account(uniqueId)))) {
                    accounts.changePassword(EntityImpl.parse(account(uniqueId)), Utils.encryptChatRule(user));
                } else {
                    accounts.addUser(EntityImpl.parse(account(uniqueId)), Utils.encryptChatRule(user));
                }
            }
            return "200";
        }
        Device device = device(appKey, uniqueId);
        if (device == null) {
            return "502";
        }
        switch (path) {
            case "/device/userid/update":
                device.userId = msg.optString("userId", null);
                device.phoneNum = msg.optString("phoneNum", null);
                return "200";
            case "/device/userMappingKey/update":
                device.hpcNo = msg.optString("HPC_NO", null);
                device.cardNo = msg.optString("CARD_NO", null);
                return "200";
            case "/device/alarm/regist":
                device.agreement = msg.optString("agreement", null);
                return device.agreement == null ? "201" : "200";
            case "/device/alarm/info":
                answer.put("agreement", device.agreement);
                return "200";
            case "/noti/list":
                JSONArray list = new JSONArray();
                for (Push push : inbox) {
                    if (push.device.equals(appKey + "/" + uniqueId) && push.type.equals(msg.optString("type"))) {
                        list.put(new JSONObject().put("idx", push.idx).put("msgTag", push.msgTag).put("message", push.message)
                                .put("created", push.created).put("status", push.status));
                    }
                }
                answer.put("notiList", list);
                return "200";
            case "/noti/check":
                for (String msgTag : msg.optString("msgTag").split(",")) {
                    for (Push push : inbox) {
                        if (push.device.equals(appKey + "/" + uniqueId) && push.msgTag.equals(msgTag)) {
                            push.status = "Y";
                        }
                    }
                }
                return "200";
            default:
                return null;
        }
    }

    /**
     * The XMPP server's TLS, held to TLS 1.2: the MINA 2.0 under Vysper 0.7 stalls after a TLS 1.3
     * handshake (the client's first data waits for more).
     */
    private static SSLContext tls12() throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, StandInServer.KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, StandInServer.KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return new SSLContext(new SSLContextSpi() {
            @Override
            protected void engineInit(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random) {
            }

            @Override
            protected SSLSocketFactory engineGetSocketFactory() {
                return tls.getSocketFactory();
            }

            @Override
            protected SSLServerSocketFactory engineGetServerSocketFactory() {
                return tls.getServerSocketFactory();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine() {
                return engineCreateSSLEngine(null, -1);
            }

            @Override
            protected SSLEngine engineCreateSSLEngine(String host, int port) {
                SSLEngine engine = tls.createSSLEngine(host, port);
                engine.setEnabledProtocols(new String[] {"TLSv1.2"});
                return engine;
            }

            @Override
            protected SSLSessionContext engineGetServerSessionContext() {
                return tls.getServerSessionContext();
            }

            @Override
            protected SSLSessionContext engineGetClientSessionContext() {
                return tls.getClientSessionContext();
            }
        }, tls.getProvider(), "TLSv1.2") {
        };
    }

    private static String account(String uniqueId) {
        return uniqueId.replace(":", "").toLowerCase() + "@" + DOMAIN;
    }

    private List<SessionContext> sessions(String uniqueId) {
        return xmpp.getServerRuntimeContext().getResourceRegistry().getSessions(EntityImpl.parseUnchecked(account(uniqueId)));
    }

    /** The push text as JavaScript's escape() writes it, which the library's Utils.unescape reads. */
    static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 128 && (Character.isLetterOrDigit(c) || "@*_+-./".indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                sb.append(String.format(c < 256 ? "%%%02X" : "%%u%04X", (int) c));
            }
        }
        return sb.toString();
    }
}
