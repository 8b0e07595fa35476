package standin;

import com.pelvofen.placetime.beacon.TokenCodec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the back ends of the place and beacon library (com.pelvofen.placetime), which can't be
 * had: the place server (api.php: the place a beacon stands for, with the library configuration when
 * the client's version is another), the configuration server (libconfig.php), the content server
 * (request.if: the contents of the place where a device was last found, each once per user) and the
 * log server (log.do). Its state: the places and configuration of stubs/data/place.json, the place
 * each device was found at, the contents each user got and the log lines each device sent. Values that
 * the library encodes with its TokenCodec are decoded with it, and the configuration goes out in it.
 */
public final class PlaceBackend implements StandInServer.Backend {
    private JSONArray places;
    /** The library configuration; "ldt" is its version. */
    public JSONObject config;
    /** The beacons reported, as "major:minor". */
    public final List<String> reports = new ArrayList<>();
    /** The log lines, by the device id they came with. */
    public final Map<String, List<String>> logs = new ConcurrentHashMap<>();
    private final Map<String, String> foundAt = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> delivered = new ConcurrentHashMap<>();

    @Override
    public void install(StandInServer server) throws Exception {
        JSONObject data = new JSONObject(StandInServer.data("place.json"));
        places = data.getJSONArray("places");
        config = data.getJSONObject("config");
        for (String host : new String[] {"service.example", "dev.service.example"}) {
            server.route(host, "/api.php", this::place);
            server.route(host, "/libconfig.php", request -> StandInServer.Response.text(TokenCodec.encodeToken(config.toString())));
        }
        for (String host : new String[] {"cms-api.example", "cms-api-dev.example"}) {
            server.route(host, "/request.if", this::content);
        }
        server.route("log.dev.service.example", "/log.do", request -> {
            logs.computeIfAbsent(String.valueOf(request.param("udid")), udid -> new ArrayList<>()).add(request.param("msg"));
            return StandInServer.Response.text("OK");
        });
    }

    private synchronized StandInServer.Response place(StandInServer.Request request) throws Exception {
        JSONObject json = new JSONObject(request.text());
        JSONObject body = json.getJSONObject("body");
        JSONObject answer = new JSONObject();
        if (!config.getString("ldt").equals(body.optString("libConfVer"))) {
            answer.put("lib_config", config.toString());
        }
        JSONObject place = null;
        if (body.has("mj")) {
            String beacon = TokenCodec.decodeToken(body.getString("mj")) + ":" + TokenCodec.decodeToken(body.getString("mn"));
            reports.add(beacon);
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                if (beacon.equals(p.getInt("major") + ":" + p.getInt("minor"))) {
                    place = p;
                }
            }
            if (place != null) {
                foundAt.put(json.getJSONObject("header").getString("ifUval"), place.getString("ap_id"));
                answer.put("baddress", beacon);
            }
        }
        if (place == null) {
            return StandInServer.Response.json(answer.put("result", "E001").put("row", "0"));
        }
        JSONArray apps = place.getJSONArray("app_list");
        return StandInServer.Response.json(answer.put("result", "E000").put("code", place.getString("code"))
                .put("ap_id", place.getString("ap_id")).put("stname", place.getString("stname")).put("is_bltooth", "Y")
                .put("max_rssi", place.getString("max_rssi")).put("limit_rssi", place.getString("limit_rssi"))
                .put("row", String.valueOf(apps.length())).put("app_list", apps));
    }

    private synchronized StandInServer.Response content(StandInServer.Request request) throws Exception {
        JSONObject json = new JSONObject(request.text());
        JSONObject header = json.getJSONObject("header");
        JSONObject body = json.getJSONObject("body");
        String apId = body.getString("ap");
        Set<String> got = delivered.computeIfAbsent(TokenCodec.decodeToken(body.getString("uKey")), user -> new HashSet<>());
        JSONArray contents = new JSONArray();
        for (int i = 0; i < places.length() && apId.equals(foundAt.get(header.getString("ifUval"))); i++) {
            JSONObject place = places.getJSONObject(i);
            JSONArray list = place.getJSONArray("contents");
            for (int j = 0; j < list.length() && place.getString("ap_id").equals(apId); j++) {
                if (got.add(list.getJSONObject(j).toString())) {
                    contents.put(list.getJSONObject(j));
                }
            }
        }
        return StandInServer.Response.json(new JSONObject()
                .put("header", new JSONObject().put("ifCd", header.getString("ifCd")).put("ifNo", header.getString("ifNo")).put("result", "E000"))
                .put("body", new JSONObject().put("ap", apId).put("contentCnt", String.valueOf(contents.length())).put("contentList", contents)));
    }
}
