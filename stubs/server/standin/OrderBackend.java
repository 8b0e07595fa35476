package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The order service's member server (order.mall.example/order/member/insert), which the app tells who
 * its member is (RequestHappyOrderSendUserInfo). A member of the app's servers (AppBackend, by member
 * number; Base64 when decYn=Y) is kept with what the app sent and gets an order session, sent as a cookie
 * and as the answer's text, which the app sets on the order pages' host; anyone else is refused.
 */
public final class OrderBackend implements StandInServer.Backend {

    public static final String HOST = "order.mall.example";

    /** The members the app sent, by member number: what it sent. */
    public final Map<String, JSONObject> members = new ConcurrentHashMap<>();
    /** The order sessions, by member number. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    @Override
    public void install(StandInServer server) {
        server.route(HOST, "/order/member/insert", this::insert);
    }

    private StandInServer.Response insert(StandInServer.Request request) throws Exception {
        JSONObject member = new JSONObject(request.text());
        String number = member.optString("memberNo");
        if ("Y".equals(request.param("decYn"))) {
            number = new String(Base64.getDecoder().decode(number), StandardCharsets.UTF_8);
        }
        boolean known = false;
        for (JSONObject user : StandInServer.backend(AppBackend.class).users.values()) {
            known |= user.optString("mbrNo").equals(number);
        }
        if (!known) {
            return StandInServer.Response.status(403, "no such member");
        }
        members.put(number, member);
        String cookie = "orderMember=" + sessions.computeIfAbsent(number, n -> UUID.randomUUID().toString());
        return StandInServer.Response.text(cookie).header("Set-Cookie", cookie + "; Path=/order/");
    }
}
