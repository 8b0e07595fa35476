package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the simple payment service (com.renrilia.smilepay), which can't be had: the app's relay
 * api.example/api/smilepay and the payment provider's pages (www.mysmilepay.com). It moves no money: it
 * keeps the members who joined with their card, issues one-time codes that expire, and checks the codes
 * a counter scans (scan), keeping each member's history of used and cancelled codes.
 * - "st": a member of the app's log-in (the session token hpc_aut, AppBackend's sessions) gets a payment
 *   token (smilepay_aut); a guest gets 2705;
 * - "sp" with a code and the payment token: 20 join (a page token for the join page; "0002" once joined),
 *   30 settings and 31 history (a page token each), 90 withdraw; a member who has not joined gets 9017;
 * - "otc": a one-time code for the member's card. The PIN comes RSA-encrypted with the public key in the
 *   app (util.RSACipherUtil, key version 1); its private half is not in the tree and the app's key can't
 *   be set, so this stand-in can't read the PIN and takes it unread: a wrong PIN is never found here;
 * - the pages (SmilePageTokenGate), by page token: the join page's form registers the member and the card
 *   and goes back to the app's CancelUrl; the settings page shows the card; the history page lists the
 *   codes used, each with the link to its cancel barcode (hpcapp://cancelOTC?number).
 */
public final class SmilePayBackend implements StandInServer.Backend {

    public static final String PAGES = "www.mysmilepay.com";
    private static final String CARD_IMAGE = "https://" + AppBackend.MENU_HOST + "/sample-bucket/upfiles/appMain/img/smilepay_card.png";

    /** How long a one-time code may be used. */
    public volatile long codeLifetime = 180_000;
    /** The members who joined, by app member id: {card: {name, number}, history: [{otcNo, time, cancelNo, state}]}. */
    public final Map<String, JSONObject> members = new ConcurrentHashMap<>();
    /** The app member id of each payment token. */
    public final Map<String, String> payTokens = new ConcurrentHashMap<>();
    /** Each page token: {member, page} (join, settings or history). */
    public final Map<String, JSONObject> pages = new ConcurrentHashMap<>();
    /** The one-time codes issued: {member, expires, used}. */
    public final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void install(StandInServer server) {
        server.route("api.example", "/api/smilepay", request -> StandInServer.Response.json(service(request)));
        server.route(PAGES, "/ko/spc/spc/SmilePageTokenGate", this::page);
    }

    private synchronized JSONObject service(StandInServer.Request request) throws Exception {
        JSONObject asked = new JSONObject(request.text());
        String member = StandInServer.backend(AppBackend.class).sessions.get(String.valueOf(request.headers.get("hpc_aut")));
        String service = asked.optString("service");
        if (member == null) {
            return result("2705");
        } else if (service.equals("st")) {
            String token = UUID.randomUUID().toString();
            payTokens.put(token, member);
            return result("0000").put("smilepay_aut", token);
        } else if (!member.equals(payTokens.get(asked.optString("smilepay_aut")))) {
            return result("5329");
        }
        JSONObject joined = members.get(member);
        if (service.equals("sp") && asked.optString("code").equals("20")) {
            return result(joined == null ? "0000" : "0002").put("rpsTokn", page(member, "join"));
        } else if (joined == null) {
            return result("9017");
        } else if (service.equals("otc")) {
            String number = number();
            codes.put(number, new JSONObject().put("member", member).put("expires", System.currentTimeMillis() + codeLifetime).put("used", false));
            JSONObject card = joined.getJSONObject("card");
            return result("0000").put("otcNo", number).put("paymMeasNm", card.getString("name"))
                    .put("paymMeasNo", masked(card.getString("number"))).put("paymImg", CARD_IMAGE);
        }
        switch (asked.optString("code")) {
            case "30":
                return result("0000").put("rpsTokn", page(member, "settings"));
            case "31":
                return result("0000").put("rpsTokn", page(member, "history"));
            case "90":
                members.remove(member);
                return result("0000");
            default:
                return result("9016");
        }
    }

    private static JSONObject result(String detail) throws Exception {
        return new JSONObject().put("rpsCd", detail.startsWith("000") ? "00" : "99").put("rpsDtlCd", detail);
    }

    private String page(String member, String page) throws Exception {
        String token = UUID.randomUUID().toString();
        pages.put(token, new JSONObject().put("member", member).put("page", page));
        return token;
    }

    /** Sixteen random digits. */
    private String number() {
        StringBuilder digits = new StringBuilder();
        while (digits.length() < 16) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private static String masked(String number) {
        return number.substring(0, 4) + " **** **** " + number.substring(number.length() - 4);
    }

    /** The provider's page of a page token (the app posts it from a form: Authorization, CancelUrl, PageIndex). */
    private synchronized StandInServer.Response page(StandInServer.Request request) throws Exception {
        JSONObject page = pages.get(String.valueOf(request.param("Authorization")));
        if (page == null) {
            return StandInServer.Response.status(403, "expired page");
        }
        String member = page.getString("member");
        JSONObject joined = members.get(member);
        String back = request.param("CancelUrl");
        StringBuilder html = new StringBuilder("<html><body>");
        if (page.getString("page").equals("join")) {
            if (joined != null || request.param("cardNo") != null) {
                if (joined == null) {
                    members.put(member, new JSONObject().put("history", new JSONArray())
                            .put("card", new JSONObject().put("name", request.param("cardName")).put("number", request.param("cardNo"))));
                }
                return new StandInServer.Response(302, "text/plain", new byte[0]).header("Location", back);
            }
            html.append("<form method='POST'>");
            for (Map.Entry<String, String> field : request.params.entrySet()) {
                html.append("<input type='hidden' name='").append(field.getKey()).append("' value='").append(field.getValue()).append("'>");
            }
            html.append("<input name='cardName'><input name='cardNo'><button>등록</button></form>");
        } else if (joined != null && page.getString("page").equals("settings")) {
            JSONObject card = joined.getJSONObject("card");
            html.append("<p>").append(card.getString("name")).append(' ').append(masked(card.getString("number"))).append("</p>");
        } else if (joined != null) {
            JSONArray history = joined.getJSONArray("history");
            for (int i = 0; i < history.length(); i++) {
                JSONObject used = history.getJSONObject(i);
                html.append("<p>").append(used.getString("otcNo")).append(' ').append(used.getString("state"));
                if (used.getString("state").equals("used")) {
                    html.append(" <a href='hpcapp://cancelOTC?").append(used.getString("cancelNo")).append("'>취소</a>");
                }
                html.append("</p>");
            }
        }
        html.append("<a href='").append(back).append("'>닫기</a></body></html>");
        return new StandInServer.Response(200, "text/html; charset=utf-8", html.toString().getBytes("UTF-8"));
    }

    /**
     * A counter scans a number: a one-time code that is neither used nor expired is taken (the member's
     * history gets it, with a cancel number), the cancel number of a used code cancels it. False when
     * neither.
     */
    public synchronized boolean scan(String number) throws Exception {
        JSONObject code = codes.get(number);
        if (code != null && !code.getBoolean("used") && code.getLong("expires") > System.currentTimeMillis() && members.containsKey(code.getString("member"))) {
            code.put("used", true);
            String cancel = number();
            members.get(code.getString("member")).getJSONArray("history").put(new JSONObject().put("otcNo", number)
                    .put("time", System.currentTimeMillis()).put("cancelNo", cancel).put("state", "used"));
            return true;
        }
        for (JSONObject member : members.values()) {
            JSONArray history = member.getJSONArray("history");
            for (int i = 0; i < history.length(); i++) {
                if (history.getJSONObject(i).getString("cancelNo").equals(number) && history.getJSONObject(i).getString("state").equals("used")) {
                    history.getJSONObject(i).put("state", "cancelled");
                    return true;
                }
            }
        }
        return false;
    }
}
