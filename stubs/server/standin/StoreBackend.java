package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's store information server (com.renrilia's store search), which can't be had.
 * Its data is stubs/data/stores.json: the brands, the cities with their districts, and the stores
 * (brand, phone, address, coordinates, whether they take orders, the owner's code that a favourite is
 * kept under). It answers
 * - api.example/storeInfo/city: the cities and their districts;
 * - api.example/storeInfo/store: the stores of the brands asked (codes, comma-separated, that the
 *   store's brand starts with) within the latitude and longitude box asked, or whose address holds
 *   each address part asked, each marked when it is a favourite of the session's member;
 * - api.example/storeInfo/interest: the member's favourite stores of the brand asked;
 * - the favourites' change on api.rewards.example/api/service (interestStoreMod, handed on by
 *   AppBackend): gubun 10 adds the store of the owner's code to the member's favourites, 20 removes it.
 */
public final class StoreBackend implements StandInServer.Backend {

    private JSONObject data;
    /** The owner's codes of each member's favourite stores, by member id, in the order added. */
    public final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();

    @Override
    public void install(StandInServer server) throws Exception {
        data = new JSONObject(StandInServer.data("stores.json"));
        server.route("api.example", "/storeInfo/city", request -> StandInServer.Response.json(ok()
                .put("dataCnt", data.getJSONArray("cities").length()).put("cityInfo", data.getJSONArray("cities"))));
        server.route("api.example", "/storeInfo/store", this::stores);
        server.route("api.example", "/storeInfo/interest", this::interest);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("rpsCd", "00");
    }

    /** The member of the request's session, or null for a guest. */
    private static String member(StandInServer.Request request) {
        return StandInServer.backend(AppBackend.class).sessions.get(String.valueOf(request.headers.get("hpc_aut")));
    }

    private Set<String> favouritesOf(String member) {
        return favourites.computeIfAbsent(member, id -> new LinkedHashSet<>());
    }

    private synchronized StandInServer.Response stores(StandInServer.Request request) throws Exception {
        JSONObject asked = new JSONObject(request.text());
        String member = member(request);
        JSONArray found = new JSONArray();
        JSONArray stores = data.getJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            JSONObject store = stores.getJSONObject(i);
            if (ofBrand(store, asked.optString("brand_code")) && (asked.has("latitude1") ? inBox(store, asked) : atAddress(store, asked))) {
                found.put(record(store, member != null && favouritesOf(member).contains(store.getString("ceo"))));
            }
        }
        return StandInServer.Response.json(ok().put("dataCnt", found.length()).put("storeInfo", found));
    }

    private synchronized StandInServer.Response interest(StandInServer.Request request) throws Exception {
        String member = member(request);
        if (member == null) {
            return StandInServer.Response.json(new JSONObject().put("rpsCd", "99").put("rpsMsg", "로그인이 필요합니다."));
        }
        JSONArray found = new JSONArray();
        for (String ceo : favouritesOf(member)) {
            if (ofBrand(store(ceo), request.param("brand_code"))) {
                found.put(record(store(ceo), true));
            }
        }
        return StandInServer.Response.json(ok().put("dataCnt", found.length()).put("interestStore", found));
    }

    /** The change of a favourite (interestStoreMod {gubun, ceoHpcCode}), for a member. */
    synchronized StandInServer.Response change(StandInServer.Request request) throws Exception {
        String member = member(request);
        JSONObject asked = new JSONObject(request.text()).getJSONObject("interestStoreMod");
        if (member == null) {
            return StandInServer.Response.json(new JSONObject().put("rsp", new JSONObject().put("rsp_cd", "99").put("rsp_msg", "로그인이 필요합니다.")));
        }
        String ceo = asked.getString("ceoHpcCode");
        boolean done = !ceo.isBlank() && store(ceo) != null && ("10".equals(asked.getString("gubun")) ? favouritesOf(member).add(ceo) : favouritesOf(member).remove(ceo));
        return StandInServer.Response.json(new JSONObject().put("result", done ? "00" : "99")
                .put("resultMsg", done ? "단골 매장이 변경되었습니다." : "변경할 수 없는 매장입니다."));
    }

    /** The store of the owner's code, or null. */
    private JSONObject store(String ceo) throws Exception {
        JSONArray stores = data.getJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            if (stores.getJSONObject(i).getString("ceo").equals(ceo)) {
                return stores.getJSONObject(i);
            }
        }
        return null;
    }

    /** Whether the store's brand starts with one of the codes (comma-separated); no code is every brand. */
    private static boolean ofBrand(JSONObject store, String codes) throws Exception {
        if (codes == null || codes.isBlank()) {
            return true;
        }
        for (String code : codes.split(",")) {
            if (!code.isBlank() && store.getString("brand").startsWith(code.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean inBox(JSONObject store, JSONObject box) throws Exception {
        if (store.getString("latitude").isEmpty() || store.getString("longitude").isEmpty()) {
            return false;
        }
        double latitude = Double.parseDouble(store.getString("latitude"));
        double longitude = Double.parseDouble(store.getString("longitude"));
        return box.getDouble("latitude1") <= latitude && latitude <= box.getDouble("latitude2")
                && box.getDouble("longitude1") <= longitude && longitude <= box.getDouble("longitude2");
    }

    /** Whether the store's address holds every address part asked (addr, addr1 to addr4). */
    private static boolean atAddress(JSONObject store, JSONObject asked) throws Exception {
        String address = String.join(" ", store.getJSONArray("area").join(" ").replace("\"", ""), store.getString("address"), store.getString("address_new"));
        for (String key : new String[] {"addr", "addr1", "addr2", "addr3", "addr4"}) {
            if (!address.contains(asked.optString(key).trim())) {
                return false;
            }
        }
        return true;
    }

    /** A store as the app reads it, every value a text. */
    private JSONObject record(JSONObject store, boolean favourite) throws Exception {
        JSONArray area = store.getJSONArray("area");
        return new JSONObject().put("store_code", store.get("code")).put("store_name", store.get("name"))
                .put("brand_code", store.get("brand")).put("brand_name", data.getJSONObject("brands").get(store.getString("brand")))
                .put("tel", store.get("tel")).put("zipcode", store.get("zipcode"))
                .put("area1", area.get(0)).put("area2", area.get(1)).put("area3", area.get(2))
                .put("address", store.get("address")).put("address_new", store.get("address_new"))
                .put("latitude", store.get("latitude")).put("longitude", store.get("longitude"))
                .put("ho_store", store.get("order")).put("ho_brand_code", store.get("brand")).put("ceo_hpc_code", store.get("ceo"))
                .put("intereststore", favourite ? "Y" : "N");
    }
}
