package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The analytics library's tracking server (kr.co.cyviro), on trk.cyviro.example/InsightTrk/. It keeps
 * the devices registered for push (by token: the last info posted and how often it was posted), the
 * install referrers, and the transactions (page views and events, each with its page, goals, revenue,
 * visit document and postbacks), counting the page views of each visit.
 */
public final class TrackerBackend implements StandInServer.Backend {

    public static final String HOST = "trk.cyviro.example";

    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    public final Map<String, Integer> deviceSaves = new ConcurrentHashMap<>();
    public final List<JSONObject> referrers = new CopyOnWriteArrayList<>();
    public final List<JSONObject> transactions = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> pageViews = new ConcurrentHashMap<>();

    @Override
    public void install(StandInServer server) {
        server.route(HOST, "/InsightTrk/", this::handle);
    }

    private StandInServer.Response handle(StandInServer.Request request) throws Exception {
        switch (request.path) {
            case "/InsightTrk/mobileDeviceInfoSave.json": {
                String token = request.param("token");
                if (token == null || token.isEmpty() || token.equals("null")) {
                    return StandInServer.Response.text("RES002 no token");
                }
                devices.put(token, request.params);
                int saves = deviceSaves.merge(token, 1, Integer::sum);
                return StandInServer.Response.text("RES001 " + (saves == 1 ? "saved" : "updated"));
            }
            case "/InsightTrk/referrerSave.json":
                referrers.add(new JSONObject(request.param("jsonData")));
                return StandInServer.Response.text("RES001 " + referrers.size());
            case "/InsightTrk/mobileTrk.json": {
                JSONObject transaction = new JSONObject(request.param("jsonData"));
                String sid = transaction.getJSONObject("document").optString("sid");
                int views = pageViews.merge(sid, transaction.getString("tp").equals("page") ? 1 : 0, Integer::sum);
                transactions.add(transaction);
                return StandInServer.Response.json(new JSONObject().put("result", "RES001").put("sid", sid).put("pv", views));
            }
            default:
                return StandInServer.Response.status(404, "no such path " + request.path);
        }
    }
}
