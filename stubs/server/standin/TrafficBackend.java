package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The traffic-queue server of the login gate (com.quavifen.api), on traffic.quavifen.example/ts.wseq.
 * A user asks for a place with opcode=begin and gets a key; the server admits a set number of users
 * at a time (capacity) and keeps the rest in line, telling each how many are ahead and behind and how
 * fast the line moves, until a place is free; opcode=check asks again with the key, opcode=end gives
 * the place back. A listed address is refused (IpBlock); an action may be set to block, bypass or
 * maintenance (the server then answers nothing the client can read); an unknown action is an error.
 * Answers are the client's "code:name=value&..." lines.
 */
public final class TrafficBackend implements StandInServer.Backend {

    public static final String HOST = "traffic.quavifen.example";

    /** How many users are admitted at a time. */
    public volatile int capacity = 10;
    /** Addresses the server refuses. */
    public final Set<String> blockedAddresses = ConcurrentHashMap.newKeySet();
    /** The actions the server knows, each with its mode: queue, block, bypass or maintenance. */
    public final Map<String, String> actions = new ConcurrentHashMap<>(Map.of("applogin_new", "queue"));
    public final Set<String> admitted = new LinkedHashSet<>();
    public final List<String> waiting = new ArrayList<>();
    private final List<Long> admissions = new ArrayList<>();
    private int keys = 0;

    @Override
    public void install(StandInServer server) {
        server.route(HOST, "/ts.wseq", this::handle);
    }

    private synchronized StandInServer.Response handle(StandInServer.Request request) {
        String key = request.param("key");
        String mode = actions.get(String.valueOf(request.param("aid")));
        if (blockedAddresses.contains(request.remoteAddress)) {
            return answer(302, key, "");
        } else if (mode == null) {
            return answer(404, key, "");
        } else if (mode.equals("maintenance")) {
            return StandInServer.Response.status(503, "maintenance");
        } else if (mode.equals("block")) {
            return answer(301, key, "");
        } else if (mode.equals("bypass")) {
            return answer(300, key, "");
        } else if ("end".equals(request.param("opcode"))) {
            admitted.remove(key);
            waiting.remove(key);
            return answer(200, key, "");
        }
        if (key == null || !(admitted.contains(key) || waiting.contains(key))) {
            key = "k" + (++keys);
            waiting.add(key);
        }
        long now = System.currentTimeMillis();
        while (admitted.size() < capacity && !waiting.isEmpty()) {
            admitted.add(waiting.remove(0));
            admissions.add(now);
        }
        if (admitted.contains(key)) {
            return answer(200, key, "");
        }
        admissions.removeIf(time -> time < now - 60000);
        int ahead = waiting.indexOf(key);
        return answer(201, key, "&nwait=" + ahead + "&nnext=" + (waiting.size() - ahead - 1)
                + "&ttl=1&tps=" + admissions.size() / 60f);
    }

    private static StandInServer.Response answer(int code, String key, String more) {
        return StandInServer.Response.text(code + ":key=" + (key == null ? "" : key) + more);
    }
}
