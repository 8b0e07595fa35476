/*
 * Answers the check-in agent's calls from stubs/data/checkin.json and what the agents sent, and
 * answers Google Geolocation API requests only from the cells listed in that file, keyed on
 * registered test keys rather than real Google projects.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the check-in agent's servers (com.skt.o2o), which can't be had: the check-in server
 * (consent, access keys, the sync of sites, apps, events, places, fences, beacons and RSSI criteria,
 * push tokens, logs, beacon batteries, store zone in and out), the location cache server (cells the
 * agents located) and the geolocation service (cells to positions). It answers from
 * stubs/data/checkin.json and what the agents sent it. Every call but consent carries a key: only
 * keys that a test's own call registered are accepted, and an access key is handed out for one of
 * them; any other key is refused as the servers do.
 */
public final class CheckInBackend implements StandInServer.Backend {

    static final String CHECKIN_HOST = "checkin.o2o.example";
    static final String CACHE_HOST = "loccache.o2o.example";
    static final String GEOLOCATION_HOST = "www.googleapis.com";

    private final Set<String> apiKeys = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String> acKeys = new ConcurrentHashMap<String, String>();
    private final Map<Long, JsonObject> cachedCells = new ConcurrentHashMap<Long, JsonObject>();
    private JsonObject data;

    /** What the agents sent: each call's path, headers (names in lower case) and body, in order. */
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());

    @Override
    public void install(StandInServer server) throws Exception {
        data = JsonParser.parseString(StandInServer.data("checkin.json")).getAsJsonObject();
        server.route(CHECKIN_HOST, "/api/v3/", this::checkIn);
        server.route(CACHE_HOST, "/api/v3/", this::locationCache);
        server.route(GEOLOCATION_HOST, "/geolocation/v1/geolocate", this::geolocate);
    }

    /** A test's own call: the servers accept this key from now on. */
    public void registerKey(String apiKey) {
        apiKeys.add(apiKey);
    }

    /** A test's own call: the servers refuse this key again. */
    public void refuseKey(String apiKey) {
        apiKeys.remove(apiKey);
    }

    /** The calls received on a path, such as "/api/v3/sfin". */
    public List<JsonObject> calls(String path) {
        List<JsonObject> calls = new ArrayList<JsonObject>();
        synchronized (received) {
            for (JsonObject call : received) {
                if (call.get("path").getAsString().startsWith(path)) {
                    calls.add(call);
                }
            }
        }
        return calls;
    }

    private StandInServer.Response checkIn(StandInServer.Request request) {
        record(request);
        String call = request.path.substring("/api/v3/".length()).split("/")[0];
        if (call.equals("agreement")) {
            return answer(200, "OK", new JsonObject());
        }
        if (call.equals("getAcKey")) {
            String apiKey = request.headers.get("apiKey");
            if (apiKey == null || !apiKeys.contains(apiKey)) {
                return refused();
            }
            String acKey = "ac-" + Integer.toHexString(apiKey.hashCode());
            acKeys.put(acKey, apiKey);
            JsonObject key = new JsonObject();
            key.addProperty("acKey", acKey);
            return answer(200, "OK", key);
        }
        if (!keysValid(request)) {
            return refused();
        }
        if (call.equals("sync4ae")) {
            JsonObject ae = new JsonObject();
            JsonArray projects = new JsonArray();
            projects.add(data.get("project"));
            ae.add("project", projects);
            ae.add("o2oapp", with(data.getAsJsonArray("o2oapp"), "o2oclientId", projectId()));
            ae.add("o2oevent", data.get("o2oevent"));
            return answer(200, "OK", ae);
        }
        if (call.equals("sync4bfp")) {
            JsonObject bfp = new JsonObject();
            bfp.add("beacon", with(data.getAsJsonArray("beacon"), "o2oclient", projectId()));
            bfp.add("fence", data.get("fence"));
            bfp.add("place", data.get("place"));
            return answer(200, "OK", bfp);
        }
        if (call.equals("sync4rssi")) {
            String model = request.path.split("/")[4];
            return answer(200, "OK", with(data.getAsJsonArray("rssi"), "model_name", new JsonPrimitive(model)));
        }
        return answer(200, "OK", new JsonObject());
    }

    private StandInServer.Response locationCache(StandInServer.Request request) {
        record(request);
        if (!keysValid(request)) {
            return refused();
        }
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        if (request.path.endsWith("/cacheInsert.fcgi")) {
            JsonObject cell = body.getAsJsonObject("cache");
            cachedCells.put(cell.get("cellId").getAsLong(), cell);
            return answer(200, "OK", new JsonObject());
        }
        JsonArray cacheList = new JsonArray();
        for (JsonElement asked : body.getAsJsonArray("cacheList")) {
            JsonObject item = asked.getAsJsonObject().deepCopy();
            JsonObject known = cachedCells.get(item.get("cellId").getAsLong());
            item.addProperty("isValid", known == null ? 0 : 1);
            if (known != null) {
                item.add("lat", known.get("lat"));
                item.add("lon", known.get("lon"));
                item.add("insertTime", known.get("insertTime"));
            }
            cacheList.add(item);
        }
        JsonObject cache = new JsonObject();
        cache.add("cacheList", cacheList);
        JsonObject opTime = new JsonObject();
        opTime.addProperty("start", 0);
        opTime.addProperty("end", 2359);
        opTime.addProperty("offset", Integer.parseInt(new SimpleDateFormat("ddHHmm").format(new Date(System.currentTimeMillis() + 86400000L))));
        cache.add("cacheOpTime", opTime);
        return answer(200, "OK", cache);
    }

    private StandInServer.Response geolocate(StandInServer.Request request) {
        record(request);
        if (!apiKeys.contains(String.valueOf(request.param("key")))) {
            return error(400, "API key not valid. Please pass a valid API key.");
        }
        JsonArray towers = JsonParser.parseString(request.text()).getAsJsonObject().getAsJsonArray("cellTowers");
        // Towers are matched on cellId and locationAreaCode alone; mobileCountryCode,
        // mobileNetworkCode, radioType and any wifiAccessPoints in the request are ignored here,
        // whereas the public Geolocation API uses them to locate the device.
        for (JsonElement cell : data.getAsJsonArray("cells")) {
            for (int i = 0; towers != null && i < towers.size(); i++) {
                JsonObject tower = towers.get(i).getAsJsonObject();
                if (tower.get("cellId").getAsLong() == cell.getAsJsonObject().get("cellId").getAsLong()
                        && tower.get("locationAreaCode").getAsInt() == cell.getAsJsonObject().get("locationAreaCode").getAsInt()) {
                    JsonObject location = new JsonObject();
                    location.add("lat", cell.getAsJsonObject().get("lat"));
                    location.add("lng", cell.getAsJsonObject().get("lng"));
                    JsonObject found = new JsonObject();
                    found.add("location", location);
                    found.add("accuracy", cell.getAsJsonObject().get("accuracy"));
                    return StandInServer.Response.json(found);
                }
            }
        }
        // When nothing matches, the public API falls back to a position from the caller's IP
        // address while considerIp is true, which is its default; this stub ignores considerIp and
        // always answers 404 notFound.
        return error(404, "notFound");
    }

    /** A registered key with an access key handed out for it (or itself registered). */
    private boolean keysValid(StandInServer.Request request) {
        String apiKey = request.headers.get("apiKey");
        String acKey = request.headers.get("acKey");
        return apiKey != null && apiKeys.contains(apiKey) && acKey != null
                && (apiKey.equals(acKeys.get(acKey)) || apiKeys.contains(acKey));
    }

    /** Copies of the items, each with the property added. */
    private static JsonArray with(JsonArray items, String name, JsonElement value) {
        JsonArray copies = new JsonArray();
        for (JsonElement item : items) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            copy.add(name, value);
            copies.add(copy);
        }
        return copies;
    }

    private JsonElement projectId() {
        return data.getAsJsonObject("project").get("id");
    }

    private void record(StandInServer.Request request) {
        JsonObject call = new JsonObject();
        call.addProperty("path", request.path);
        JsonObject headers = new JsonObject();
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            headers.addProperty(header.getKey().toLowerCase(), header.getValue());
        }
        call.add("headers", headers);
        call.addProperty("body", request.text());
        received.add(call);
    }

    private static StandInServer.Response answer(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.addProperty("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.add("data", data);
        return StandInServer.Response.json(answer);
    }

    private static StandInServer.Response refused() {
        return answer(211, "Invalid O2O API Key", new JsonObject());
    }

    private static StandInServer.Response error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return new StandInServer.Response(status, "application/json; charset=utf-8", answer.toString().getBytes());
    }
}
