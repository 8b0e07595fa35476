package standin;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the e-card API (api.greeting-service.example, api.msgbox-service.example), the app's back
 * end for e-cards, and for the counters of the side menu's MY tab (the order service's order.example and
 * the gift mall's m.mall.example), which can't be had. Its state comes from stubs/data/ecard.json: the
 * card templates (frames) of each type, the cards members sent with their receivers, the notices, and
 * each member's orders, wishes and gift mall items. It answers
 * - the templates of a type in the order asked, and their images (a plain square each);
 * - a member's storage summary and list: the cards the member (userIdx) sent and the cards sent to the
 *   member's phone (cpNo, in the app's SEED encryption);
 * - the notices of a board kind;
 * - the order counts of an owner (ownerId, the member number in Base64) and the gift mall's unconfirmed
 *   counts of a member (userid and hpc_card, each in Base64 twice).
 * Members are AppBackend's. Answers are {code 0, totCnt, data}, a refusal {code, data: message}.
 */
public final class EcardBackend implements StandInServer.Backend {

    static final String API = "api.greeting-service.example";
    static final String BOX = "api.msgbox-service.example";
    private static final String IMAGES = "https://" + API + "/upload/";
    private static final byte[] SEED_KEY = "RenriLiaSeedKey1".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] SEED_IV = "RenriLiaSeedIv01".getBytes(StandardCharsets.US_ASCII);

    public JSONArray templates;
    /** The sticker groups (image 2000, text 2001, border 2002) with their stickers. */
    public JSONArray stickerGroups;
    /** The cards sent: sender (userIdx, name), template (defIdx), text, date, receivers (rcvNm, rcvInfo = phone, hasRead). */
    public JSONArray messages;
    public JSONArray notices;
    /** Each member's orders, wishes and gift mall items, by member id. */
    public JSONObject mypage;

    @Override
    public void install(StandInServer server) throws Exception {
        JSONObject data = new JSONObject(StandInServer.data("ecard.json"));
        templates = data.getJSONArray("templates");
        messages = data.getJSONArray("messages");
        stickerGroups = new JSONArray();
        JSONArray groups = data.getJSONArray("stickerGroups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray stickers = new JSONArray();
            for (int j = 0; j < group.getJSONArray("stickers").length(); j++) {
                String name = IMAGES + "sticker/" + group.getJSONArray("stickers").getString(j);
                stickers.put(new JSONObject().put("id", group.getInt("id") * 10 + j).put("grpIdx", group.get("id"))
                        .put("stickerUrl", name + ".png").put("stickerThumbUrl", name + "_thumb.png").put("useYn", true));
            }
            stickerGroups.put(new JSONObject().put("id", group.get("id")).put("grpNm", group.get("grpNm")).put("useYn", true).put("spceDefSticker", stickers));
        }
        notices = data.getJSONArray("notices");
        mypage = data.getJSONObject("mypage");
        for (int i = 0; i < templates.length(); i++) {
            JSONObject template = templates.getJSONObject(i);
            template.put("defUrl", IMAGES + "frame/" + template.get("id") + ".png").put("defThumbUrl", IMAGES + "frame/" + template.get("id") + "_thumb.png");
        }
        server.route(API, "/upload/", AppBackend::image);
        server.route(API, "/domain/rest/spceDefFrame/list.sp", this::templates);
        server.route(API, "/domain/rest/spceBoard/list.sp", this::notices);
        server.route(API, "/domain/rest/spceDefStickerGrp/list.sp", this::stickerGroups);
        server.route(BOX, "/domain/rest/spceUserMsg/summary.sp", this::summary);
        server.route(BOX, "/domain/rest/v1-1/spceUserMsg/summary.sp", this::summary);
        server.route(BOX, "/domain/rest/v1-1/spceUserMsg/list.sp", this::storage);
        server.route("order.example", "/order/mypage/happyOrderCnt", this::orderCounts);
        server.route("m.mall.example", "/app/common/shoppingCnt.sc", this::mallCounts);
    }

    static JSONObject ok(int count, JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("totCnt", count).put("data", data);
    }

    static StandInServer.Response refuse(int code, String message) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("code", code).put("data", message));
    }

    /** The AppBackend member of the member number, or null. */
    static JSONObject member(String userIdx) throws Exception {
        for (JSONObject user : StandInServer.backend(AppBackend.class).users.values()) {
            if (user.getString("mbrNo").equals(userIdx)) {
                return user;
            }
        }
        return null;
    }

    /** SEED (CBC, PKCS7, the app's key) of the Base64 text as the query gives it ('+' read as a space), or null. */
    static String decrypt(String text) {
        try {
            byte[] data = Base64.getDecoder().decode(text.replace(' ', '+'));
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()), new PKCS7Padding());
            cipher.init(false, new ParametersWithIV(new KeyParameter(SEED_KEY), SEED_IV));
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int length = cipher.processBytes(data, 0, data.length, out, 0);
            length += cipher.doFinal(out, length);
            return new String(Arrays.copyOf(out, length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    JSONObject template(int id) throws Exception {
        for (int i = 0; i < templates.length(); i++) {
            if (templates.getJSONObject(i).getInt("id") == id) {
                return templates.getJSONObject(i);
            }
        }
        return null;
    }

    private synchronized StandInServer.Response templates(StandInServer.Request request) throws Exception {
        if (member(request.param("userIdx")) == null) {
            return refuse(9001, "회원 정보가 없습니다.");
        }
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < templates.length(); i++) {
            JSONObject template = templates.getJSONObject(i);
            if (String.valueOf(template.get("defType")).equals(request.param("defType")) && "Y".equals(template.optString("useYn"))) {
                found.add(template);
            }
        }
        String key = request.param("listSortKey");
        if (key != null && !key.isEmpty()) {
            found.sort(Comparator.comparingDouble(template -> template.optDouble(key, 0)));
            if ("DESC".equalsIgnoreCase(request.param("listSortOrder"))) {
                Collections.reverse(found);
            }
        }
        return StandInServer.Response.json(ok(found.size(), new JSONObject().put("spceDefFrame", new JSONArray(found))));
    }

    private synchronized StandInServer.Response stickerGroups(StandInServer.Request request) throws Exception {
        if (member(request.param("userIdx")) == null) {
            return refuse(9001, "회원 정보가 없습니다.");
        }
        return StandInServer.Response.json(ok(stickerGroups.length(), new JSONObject().put("spceDefStickerGrp", stickerGroups)));
    }

    private synchronized StandInServer.Response notices(StandInServer.Request request) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            if (String.valueOf(notice.get("boardKind")).equals(request.param("boardKind")) && notice.optBoolean("useYn")) {
                found.put(notice);
            }
        }
        return StandInServer.Response.json(ok(found.length(), new JSONObject().put("spceBoard", found)));
    }

    /** The cards of the member of userIdx whose phone is cpNo: sent (isSender) and received, the newest first; null when they don't match. */
    List<JSONObject> box(StandInServer.Request request) throws Exception {
        JSONObject user = member(request.param("userIdx"));
        String phone = decrypt(String.valueOf(request.param("cpNo")));
        if (user == null || !user.getString("hpNo").equals(phone)) {
            return null;
        }
        List<JSONObject> box = new ArrayList<>();
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.getJSONObject(i);
            JSONArray receivers = message.getJSONArray("receivers");
            if (message.getString("senderIdx").equals(user.getString("mbrNo"))) {
                box.add(card(message, null));
            }
            for (int j = 0; j < receivers.length(); j++) {
                if (receivers.getJSONObject(j).getString("rcvInfo").equals(phone)) {
                    box.add(card(message, receivers.getJSONObject(j)));
                }
            }
        }
        return box;
    }

    /** A card as the storage shows it: to the sender, its receivers; to a receiver (receiver given), the sender and that receiver's row. */
    JSONObject card(JSONObject message, JSONObject receiver) throws Exception {
        JSONObject template = template(message.getInt("defIdx"));
        JSONArray receivers = message.getJSONArray("receivers");
        int read = 0;
        for (int i = 0; i < receivers.length(); i++) {
            read += receivers.getJSONObject(i).optBoolean("hasRead") ? 1 : 0;
        }
        JSONObject first = receiver != null ? receiver : receivers.getJSONObject(0);
        return new JSONObject(message, new String[] {"id", "senderName", "defIdx", "msgTitle", "msgText", "regDt", "hasPresent", "hasRecord", "recordUrl"})
                .put("defType", template.getInt("defType")).put("thumbUrl", template.getString("defThumbUrl"))
                .put("receiverName", first.getString("rcvNm")).put("receiverRefName", first.getString("rcvNm")).put("rcvIdx", first.getInt("id"))
                .put("spceUserMsgRcvMap", receiver == null ? receivers : new JSONArray().put(receiver))
                .put("rcvCnt", receivers.length()).put("readCnt", read).put("useYn", true).put("isSender", receiver == null);
    }

    private synchronized StandInServer.Response summary(StandInServer.Request request) throws Exception {
        List<JSONObject> box = box(request);
        if (box == null) {
            return refuse(9001, "회원 정보가 없습니다.");
        }
        int sent = 0, received = 0, lastSent = 0, lastReceived = 0;
        for (JSONObject card : box) {
            if (card.getBoolean("isSender")) {
                sent++;
                lastSent = Math.max(lastSent, card.getInt("id"));
            } else {
                received++;
                lastReceived = Math.max(lastReceived, card.getInt("id"));
            }
        }
        JSONObject summary = new JSONObject().put("receiveMsgCnt", received).put("sendMsgCnt", sent).put("lastSendMsgIdx", lastSent)
                .put("lastRcvMsgIdx", lastReceived).put("lastMsgIdx", Math.max(lastSent, lastReceived));
        return StandInServer.Response.json(ok(1, new JSONObject().put("spceMsgSummary", summary)));
    }

    private synchronized StandInServer.Response storage(StandInServer.Request request) throws Exception {
        List<JSONObject> box = box(request);
        if (box == null) {
            return refuse(9001, "회원 정보가 없습니다.");
        }
        return StandInServer.Response.json(ok(box.size(), new JSONObject().put("spceUserMsg", new JSONArray(box))));
    }

    /** The member id of the Base64 text, decoded times times (line breaks allowed), or null. */
    private static String decode(String text, int times) {
        try {
            for (int i = 0; i < times; i++) {
                text = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
            }
            return text;
        } catch (Exception e) {
            return null;
        }
    }

    private static int count(JSONArray items, String key, Object value) throws Exception {
        int count = 0;
        for (int i = 0; i < items.length(); i++) {
            count += value.equals(items.getJSONObject(i).opt(key)) ? 1 : 0;
        }
        return count;
    }

    /** The order service's counts of the owner: orders, those still being made, wished goods and stores. */
    private synchronized StandInServer.Response orderCounts(StandInServer.Request request) throws Exception {
        JSONObject user = member(decode(String.valueOf(request.param("ownerId")), 1));
        JSONObject page = user == null ? null : mypage.optJSONObject(user.getString("id"));
        if (page == null) {
            return StandInServer.Response.status(404, "no owner");
        }
        JSONArray orders = page.getJSONArray("orders");
        return StandInServer.Response.json(new JSONObject().put("storeWishCnt", String.valueOf(page.getJSONArray("storeWishes").length()))
                .put("goodsWishCnt", String.valueOf(page.getJSONArray("goodsWishes").length()))
                .put("orderCnt", String.valueOf(orders.length())).put("orderingCnt", String.valueOf(count(orders, "state", "ordering"))));
    }

    /** The gift mall's unconfirmed deliveries, wishes and e-coupons of the member whose card it is. */
    private synchronized StandInServer.Response mallCounts(StandInServer.Request request) throws Exception {
        JSONObject user = StandInServer.backend(AppBackend.class).users.get(String.valueOf(decode(String.valueOf(request.param("userid")), 2)));
        String card = decode(String.valueOf(request.param("hpc_card")), 2);
        JSONObject page = user == null ? null : mypage.optJSONObject(user.getString("id"));
        if (page == null || card == null || !user.getString("cardNo").startsWith(card)) {
            return StandInServer.Response.json(new JSONObject().put("errcode", "01").put("errmsg", "회원 정보가 일치하지 않습니다."));
        }
        JSONObject mall = page.getJSONObject("mall");
        int delivery = count(mall.getJSONArray("deliveries"), "confirmed", false);
        int wish = count(mall.getJSONArray("wishes"), "confirmed", false);
        int ecoupon = count(mall.getJSONArray("ecoupons"), "confirmed", false);
        return StandInServer.Response.json(new JSONObject().put("errcode", "00").put("errmsg", "").put("tot_cnt", String.valueOf(delivery + wish + ecoupon))
                .put("tot_wish_cnt", String.valueOf(wish)).put("tot_delivery_cnt", String.valueOf(delivery)).put("tot_ecoupon_cnt", String.valueOf(ecoupon)));
    }
}
