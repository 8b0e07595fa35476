package standin;

import com.renrilia.ecard.network.ftp.FtpConstant;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * - sending: a card registered (v1-2 create.sp: its number and upload key), its files taken by an
 *   FTP server (Apache FtpServer on port 21, the app's local account) and served back over https, then
 *   confirmed (createConfirm.sp) with its receivers, from then on in the sender's sent box and each receiver's
 *   received box; a card's detail for its sender or a receiver (get.sp), a receiver's reaction (interact.sp).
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
        installSending(server);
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
            if (user.optString("mbrNo").equals(userIdx)) {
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

    /** The FTP server's home: the files of sent cards, under uc/ as the app uploads them. */
    public final File home = new File("target/ftp");
    /** Cards registered and not yet confirmed, by number. */
    private final Map<Integer, JSONObject> registered = new HashMap<>();
    private int lastId = 1000;

    private void installSending(StandInServer server) throws Exception {
        for (String folder : new String[] {"uc/thumbnail", "uc/share", "uc/audio", "uc/video"}) {
            new File(home, folder).mkdirs();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(FtpConstant.FTP_LOCAL_IMG_ID);
        user.setPassword(FtpConstant.FTP_LOCAL_IMG_PW);
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(List.of(new WritePermission()));
        factory.getUserManager().save(user);
        factory.createServer().start();
        server.route(API, "/uc/", this::file);
        server.route(API, "/domain/rest/v1-2/spceUserMsg/create.sp", this::register);
        server.route(API, "/domain/rest/v1-2/spceUserMsg/createConfirm.sp", this::confirm);
        server.route(API, "/domain/rest/spceUserMsg/get.sp", this::detail);
        server.route(API, "/domain/rest/spceUserMsg/interact.sp", this::interact);
    }

    private StandInServer.Response file(StandInServer.Request request) throws Exception {
        File file = new File(home, request.path);
        return file.isFile() ? new StandInServer.Response(200, request.path.endsWith(".wav") ? "audio/wav" : "image/png", Files.readAllBytes(file.toPath()))
                : StandInServer.Response.status(404, "no file");
    }

    /** A value the app sends URL-encoded, then in Base64. */
    private static String plain(JSONObject body, String key) throws Exception {
        return URLDecoder.decode(new String(Base64.getDecoder().decode(body.optString(key)), StandardCharsets.UTF_8), "UTF-8");
    }

    /** A new card of a member: its number and the key its uploaded files are named with. */
    private synchronized StandInServer.Response register(StandInServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.text());
        JSONObject user = member(plain(body, "userIdx"));
        if (user == null || template(body.optInt("defIdx")) == null) {
            return refuse(9001, "회원 정보가 없습니다.");
        }
        JSONObject card = new JSONObject().put("id", ++lastId).put("authKey", Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8))
                .put("senderIdx", user.getString("mbrNo")).put("senderName", plain(body, "senderName")).put("receiverRefName", plain(body, "receiverRefName"))
                .put("defIdx", body.getInt("defIdx")).put("defType", body.getInt("defType")).put("msgTitle", body.optString("msgTitle"))
                .put("msgText", body.optString("msgText")).put("imgCnt", body.optInt("imgCnt")).put("hasPresent", false).put("rcvCnt", body.optInt("rcvCnt"));
        registered.put(card.getInt("id"), card);
        return StandInServer.Response.json(ok(1, new JSONObject().put("spceUserMsg", card)));
    }

    /** The uploaded file of a path the app gives, as a URL; null when the FTP server has no such file. */
    private String uploaded(String path) {
        return path.isEmpty() || !new File(home, path).isFile() ? null : "https://" + API + path;
    }

    /** A registered card whose files are uploaded is sent: to its receivers (a Kakao card's one row is the name the sender gave). */
    private synchronized StandInServer.Response confirm(StandInServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.text());
        JSONObject card = registered.get(body.optInt("id"));
        if (card == null || !card.getString("senderIdx").equals(plain(body, "userIdx"))) {
            return refuse(9002, "등록되지 않은 카드입니다.");
        }
        String image = uploaded(body.optString("ctsUrl")), thumb = uploaded(body.optString("thumbUrl"));
        String share = uploaded(body.optString("shrImgUrl")), voice = uploaded(body.optString("recordUrl"));
        if (image == null || thumb == null || share == null || (voice == null && !body.optString("recordUrl").isEmpty())) {
            return refuse(9003, "카드 파일이 올라오지 않았습니다.");
        }
        JSONArray sent = body.optJSONArray("spceUserMsgRcvMap");
        JSONArray receivers = new JSONArray();
        for (int i = 0; i < (sent == null ? 0 : sent.length()); i++) {
            JSONObject to = sent.getJSONObject(i);
            receivers.put(new JSONObject().put("id", card.getInt("id") * 100 + i + 1).put("rcvNm", plain(to, "rcvNm"))
                    .put("rcvInfo", plain(to, "rcvInfo")).put("sendMth", to.getInt("sendMth")).put("hasRead", false));
        }
        if (receivers.length() == 0) {
            receivers.put(new JSONObject().put("id", card.getInt("id") * 100 + 1).put("rcvNm", card.getString("receiverRefName")).put("rcvInfo", "").put("hasRead", false));
        }
        registered.remove(card.getInt("id"));
        card.put("regDt", String.valueOf(System.currentTimeMillis())).put("ctsUrl", image).put("thumbUrl", thumb).put("shrImgUrl", share)
                .put("hasRecord", voice != null).put("recordUrl", voice == null ? "" : voice).put("receivers", receivers);
        messages.put(card);
        return StandInServer.Response.json(ok(1, new JSONObject().put("spceUserMsg", detail(card, null))));
    }

    /** A card's detail: the storage's form with its images, web page and, for a receiver, the reaction given. */
    private JSONObject detail(JSONObject message, JSONObject receiver) throws Exception {
        JSONObject template = template(message.getInt("defIdx"));
        JSONObject detail = card(message, receiver).put("ctsUrl", message.optString("ctsUrl", template.getString("defUrl")))
                .put("shrImgUrl", message.optString("shrImgUrl", template.getString("defUrl"))).put("mobUrl", "https://" + API + "/m/card/" + message.get("id"))
                .put("receiverRefName", message.optString("receiverRefName", receiver == null ? "" : receiver.getString("rcvNm")));
        if (message.has("thumbUrl")) {
            detail.put("thumbUrl", message.getString("thumbUrl"));
        }
        if (receiver != null && receiver.has("rcvIntact")) {
            detail.put("rcvIntact", receiver.getInt("rcvIntact")).put("hasIntacted", true);
        }
        return detail;
    }

    /** A card of the member's box: sent by the member (cardKind 0) or sent to the member's phone (1). */
    private synchronized StandInServer.Response detail(StandInServer.Request request) throws Exception {
        List<JSONObject> box = box(request);
        if (box == null) {
            return refuse(9001, "회원 정보가 없습니다.");
        }
        for (JSONObject card : box) {
            if (String.valueOf(card.getInt("id")).equals(request.param("msgIdx")) && card.getBoolean("isSender") == "0".equals(request.param("cardKind"))) {
                JSONObject receiver = card.getBoolean("isSender") ? null : card.getJSONArray("spceUserMsgRcvMap").getJSONObject(0);
                for (int i = 0; i < messages.length(); i++) {
                    if (messages.getJSONObject(i).getInt("id") == card.getInt("id")) {
                        return StandInServer.Response.json(ok(1, new JSONObject().put("spceUserMsg", detail(messages.getJSONObject(i), receiver))));
                    }
                }
            }
        }
        return refuse(9004, "카드가 없습니다.");
    }

    /** A receiver's reaction to a card (0 like, 1 joy, 2 happy), kept on the receiver's row. */
    private synchronized StandInServer.Response interact(StandInServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.text());
        for (int i = 0; i < messages.length(); i++) {
            JSONArray receivers = messages.getJSONObject(i).getJSONArray("receivers");
            for (int j = 0; messages.getJSONObject(i).getInt("id") == body.optInt("msgIdx") && j < receivers.length(); j++) {
                if (receivers.getJSONObject(j).getInt("id") == body.optInt("rcvIdx")) {
                    receivers.getJSONObject(j).put("rcvIntact", body.getInt("rcvInact")).put("intactDt", String.valueOf(System.currentTimeMillis()));
                    return StandInServer.Response.json(new JSONObject().put("code", 0));
                }
            }
        }
        return refuse(9004, "카드가 없습니다.");
    }
}
