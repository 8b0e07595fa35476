package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own back ends (com.renrilia), which can't be had. Its state comes from
 * stubs/data/app.json: the members (id, password hash, card, grade, points, coupons, settings), the
 * home menu, the areas (weather, region), today's chances, the timeline, the banners, the store data
 * version, the notice and the latest app version. It answers
 * - the log-in (api.rewards.example/api/login): a member whose password matches gets a session token,
 *   a dormant one the page that wakes the membership (91);
 * - the service call (api.example/api/service): one answer per key asked, for the member of the
 *   session token (hpc_aut) or a guest: weather and today's chance of the area nearest the location,
 *   points, coupons, timeline, banners, settings, notice, the update of an older app, coupons issued
 *   once per member, and the banner hits and beacon popup logs it keeps;
 * - the settings call (api.rewards.example/api/service): the member's settings, changed as asked
 *   (a favourite store's change, on the same path, goes to StoreBackend);
 * - the home menu file and its images (s3.ap-northeast-2.amazonaws.com), a plain square of one colour
 *   per image name.
 */
public final class AppBackend implements StandInServer.Backend {

    public static final String MENU_HOST = "s3.ap-northeast-2.amazonaws.com";
    public static final String MENU_PATH = "/sample-bucket/upfiles/appMain/mainMenuList/main_menu_list_real_500.json";
    private static final String IMAGES = "https://" + MENU_HOST + "/sample-bucket/upfiles/appMain/img/";

    private JSONObject data;
    public JSONArray menus;
    /** The members by id. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The member id of each session token. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The notice shown, or null. */
    public volatile JSONObject notice;
    /** The latest app version and its update. */
    public JSONObject appVersion;
    /** The coupons of today's chances issued, as "member id/seq". */
    public final List<String> issued = new ArrayList<>();
    /** The banner hits, as "where/idx" ("timeline/idx" for the timeline). */
    public final List<String> hits = new ArrayList<>();
    /** The beacon popup's logs, as "type/store code/member id" (R shown, O opened, X closed). */
    public final List<String> beaconLogs = new ArrayList<>();

    @Override
    public void install(StandInServer server) throws Exception {
        data = new JSONObject(StandInServer.data("app.json"));
        JSONArray members = data.getJSONArray("users");
        for (int i = 0; i < members.length(); i++) {
            users.put(members.getJSONObject(i).getString("id"), members.getJSONObject(i));
        }
        menus = data.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            JSONObject menu = menus.getJSONObject(i);
            for (String image : new String[] {"mainTitleImageUrl", "subTitleImageUrl", "promotionImageUrl", "mainWebTitleImageOnUrl", "mainWebTitleImageOffUrl"}) {
                menu.put(image, IMAGES + menu.getString("menu") + "_" + image.replace("Url", "") + menu.getString("version") + ".png");
            }
        }
        notice = data.getJSONObject("notice");
        appVersion = data.getJSONObject("appversion");
        server.route(MENU_HOST, MENU_PATH, request -> StandInServer.Response.json(new JSONObject().put("menuList", menus)));
        server.route(MENU_HOST, "/sample-bucket/upfiles/appMain/img/", AppBackend::image);
        server.route("api.rewards.example", "/api/login", this::login);
        server.route("api.rewards.example", "/api/service", this::configuration);
        server.route("api.example", "/api/service", this::service);
    }

    /** The member of the request's session token, or null for a guest. */
    private JSONObject member(StandInServer.Request request) {
        String user = sessions.get(String.valueOf(request.headers.get("hpc_aut")));
        return user == null ? null : users.get(user);
    }

    private synchronized StandInServer.Response login(StandInServer.Request request) throws Exception {
        JSONObject asked = new JSONObject(request.text());
        JSONObject user = users.get(asked.optString("W_ID"));
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(asked.optString("W_PASSWD").getBytes("UTF-8")));
        if (user == null || !user.getString("passwordSha256").equals(hash)) {
            return StandInServer.Response.json(new JSONObject().put("rsp", new JSONObject().put("rsp_cd", "01")
                    .put("rsp_msg", "아이디 또는 비밀번호가 일치하지 않습니다.")).put("info", new JSONObject()));
        }
        if (user.optBoolean("dormant")) {
            return StandInServer.Response.json(new JSONObject().put("rsp", new JSONObject().put("rsp_cd", "91")
                    .put("rsp_msg", "휴면 회원입니다.")).put("info", new JSONObject().put("mb_sleepUrl", data.getString("sleepUrl"))));
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.getString("id"));
        JSONObject mbrInfo = new JSONObject().put("userId", user.get("id")).put("mbrNo", user.get("mbrNo")).put("mbrNm", user.get("name"))
                .put("hpNo", user.get("hpNo")).put("cardNo", user.get("cardNo")).put("cardProdCd", user.get("cardProdCd"))
                .put("mbrGrCd", user.get("grade")).put("mbrGrCdNm", user.get("gradeName")).put("point", String.valueOf(user.get("point")))
                .put("couponCount", user.getInt("couponCount"));
        return StandInServer.Response.json(new JSONObject().put("rsp", new JSONObject().put("rsp_cd", "00").put("rsp_msg", "정상"))
                .put("info", new JSONObject().put("HPC_AUT", token).put("mb_haveCpnCnt", String.valueOf(user.get("couponCount")))
                        .put("mb_samsungpay", StandInServer.backend(SmilePayBackend.class).members.containsKey(user.getString("id")) ? "Y" : "P"))
                .put("mbrInfo", mbrInfo));
    }

    private synchronized StandInServer.Response configuration(StandInServer.Request request) throws Exception {
        if (new JSONObject(request.text()).has("interestStoreMod")) {
            return StandInServer.backend(StoreBackend.class).change(request);
        }
        JSONObject user = member(request);
        if (user == null) {
            return StandInServer.Response.json(new JSONObject().put("rsp", new JSONObject().put("rsp_cd", "99").put("rsp_msg", "로그인이 필요합니다.")));
        }
        JSONObject settings = user.getJSONObject("configuration");
        JSONObject changes = new JSONObject(request.text()).optJSONObject("configuration");
        for (String key : changes == null ? new ArrayList<String>() : iterable(changes)) {
            settings.put(key, changes.getString(key));
        }
        return StandInServer.Response.json(new JSONObject().put("configuration", settings));
    }

    private synchronized StandInServer.Response service(StandInServer.Request request) throws Exception {
        JSONObject asked = new JSONObject(request.text());
        JSONObject user = member(request);
        JSONObject answer = new JSONObject();
        for (String key : iterable(asked)) {
            JSONObject params = asked.optJSONObject(key);
            switch (key) {
                case "weather": {
                    JSONObject area = nearestArea(params);
                    answer.put(key, new JSONObject().put("weather", area.get("weather")).put("temp", area.get("temp"))
                            .put("dust", area.get("dust")).put("dong", area.get("dong")));
                    break;
                }
                case "todaychance": {
                    JSONObject chance = chance(nearestArea(params).getString("regioncode"));
                    if (chance != null) {
                        answer.put(key, chance);
                    }
                    break;
                }
                case "couponProc":
                    answer.put(key, issue(user, params));
                    break;
                case "point":
                case "couponCount":
                case "configuration":
                    if (user != null) {
                        answer.put(key, user.get(key));
                    }
                    break;
                case "timelinebanner": {
                    JSONArray timeline = new JSONArray();
                    JSONArray all = data.getJSONArray("timeline");
                    for (int i = 0; i < all.length(); i++) {
                        if ("Y".equals(all.getJSONObject(i).optString("applyyn"))) {
                            timeline.put(all.getJSONObject(i));
                        }
                    }
                    answer.put(key, timeline);
                    break;
                }
                case "eventbadgecount":
                    answer.put(key, data.getJSONObject("banners").getJSONArray("eventpromotionbanner").length()
                            + data.getJSONObject("banners").getJSONArray("eventgeneralbanner").length());
                    break;
                case "storeinfover":
                    answer.put(key, data.get(key));
                    break;
                case "notice_popup":
                    answer.put(key, notice == null ? JSONObject.NULL : notice);
                    break;
                case "appversion":
                    answer.put(key, update(params.getString("version")));
                    break;
                case "timelinebanner_hit":
                    hits.add("timeline/" + params.getString("bannerIdx"));
                    answer.put(key, new JSONObject().put("code", "00"));
                    break;
                case "hit":
                    hits.add(params.getString("bannerCode") + "/" + params.getString("bannerIdx"));
                    answer.put(key, new JSONObject().put("code", "00"));
                    break;
                case "yapBeaconLogProc":
                    beaconLogs.add(params.getString("gubun") + "/" + params.getString("storeCode") + "/" + params.getString("userId"));
                    answer.put(key, new JSONObject().put("code", "00"));
                    break;
                default:
                    if (data.getJSONObject("banners").has(key)) {
                        answer.put(key, data.getJSONObject("banners").get(key));
                    }
            }
        }
        return StandInServer.Response.json(answer);
    }

    /** The area nearest to the location asked ({latitude, longitude}); without one, the city hall's. */
    private JSONObject nearestArea(JSONObject location) throws Exception {
        double latitude = parse(location == null ? "" : location.optString("latitude"), 37.562666);
        double longitude = parse(location == null ? "" : location.optString("longitude"), 126.984805);
        JSONArray areas = data.getJSONArray("areas");
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < areas.length(); i++) {
            JSONObject area = areas.getJSONObject(i);
            double distance = Math.hypot(area.getDouble("latitude") - latitude, area.getDouble("longitude") - longitude);
            if (distance < best) {
                best = distance;
                nearest = area;
            }
        }
        return nearest;
    }

    private static double parse(String value, double otherwise) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Today's chance of the region with coupons left, or null. */
    private JSONObject chance(String region) throws Exception {
        JSONArray chances = data.getJSONArray("todaychance");
        for (int i = 0; i < chances.length(); i++) {
            JSONObject chance = chances.getJSONObject(i);
            if (chance.getString("regioncode").equals(region) && left(chance) > 0) {
                return new JSONObject(chance.toString()).put("coupon_count", left(chance));
            }
        }
        return null;
    }

    private int left(JSONObject chance) throws Exception {
        String seq = "/" + chance.getString("seq");
        return chance.getInt("coupon_count") - (int) issued.stream().filter(coupon -> coupon.endsWith(seq)).count();
    }

    /** Issues the coupon of a today's chance to the member: "00", "98" when issued before, else "99". */
    private JSONObject issue(JSONObject user, JSONObject asked) throws Exception {
        JSONArray chances = data.getJSONArray("todaychance");
        for (int i = 0; user != null && asked != null && i < chances.length(); i++) {
            JSONObject chance = chances.getJSONObject(i);
            if (chance.getString("seq").equals(asked.optString("seq")) && chance.getString("ofer_id").equals(asked.optString("oferId"))) {
                String coupon = user.getString("id") + "/" + chance.getString("seq");
                if (issued.contains(coupon)) {
                    return new JSONObject().put("code", "98").put("msg", "이미 발급된 쿠폰입니다.");
                } else if (left(chance) > 0) {
                    issued.add(coupon);
                    user.put("couponCount", user.getInt("couponCount") + 1);
                    return new JSONObject().put("code", "00").put("msg", chance.getString("coupon_name") + " 쿠폰이 발급되었습니다.");
                }
            }
        }
        return new JSONObject().put("code", "99").put("msg", "쿠폰을 발급할 수 없습니다.");
    }

    /** The update page of an app older than the latest version, or no url for the latest. */
    private JSONObject update(String version) throws Exception {
        if (compare(version, appVersion.getString("version")) >= 0) {
            return new JSONObject().put("url", "");
        }
        return new JSONObject(appVersion.toString()).put("url", "/common/appupdate.spc").put("devicetype", "A").put("markettype", "G");
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? (int) parse(x[i], 0) : 0, i < y.length ? (int) parse(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static List<String> iterable(JSONObject json) {
        List<String> keys = new ArrayList<>();
        json.keys().forEachRemaining(keys::add);
        return keys;
    }

    /** A square of one colour, the colour made from the image's name. */
    static StandInServer.Response image(StandInServer.Request request) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(request.path.hashCode() | 0x404040));
        graphics.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StandInServer.Response(200, "image/png", png.toByteArray());
    }
}
