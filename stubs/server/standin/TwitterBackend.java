package standin;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter's API (a sign-in service, not rebuilt: a plain stand-in), on api.twitter.com,
 * for the calls twitter4j makes for sns.SnSManager: OAuth 1.0a request token, sign-in page, access
 * token, and posting a status (with or without an image). The consumer keys it accepts start empty
 * (only a test's own acceptConsumerKey adds one), so the app's placeholder key is refused as Twitter
 * refuses an unknown key (401). The sign-in page signs the user in at once: it sends the browser on to
 * the app's callback with a verifier for the request token. Posts are kept in statuses.
 */
public final class TwitterBackend implements StandInServer.Backend {

    static final String HOST = "api.twitter.com";
    private static final Pattern OAUTH = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** A post: its text and the bytes of its image (0 without one). */
    public static final class Status {
        public String text;
        public int imageBytes;
    }

    private final Set<String> consumerKeys = ConcurrentHashMap.newKeySet();
    /** Each request token's callback, and its verifier once the user signed in. */
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    public final List<Status> statuses = new CopyOnWriteArrayList<>();

    public void acceptConsumerKey(String consumerKey) {
        consumerKeys.add(consumerKey);
    }

    @Override
    public void install(StandInServer server) {
        server.route(HOST, "/oauth/request_token", request -> {
            Map<String, String> oauth = oauth(request);
            if (!consumerKeys.contains(oauth.get("oauth_consumer_key"))) {
                return unauthorized();
            }
            String token = UUID.randomUUID().toString();
            callbacks.put(token, oauth.get("oauth_callback"));
            return StandInServer.Response.text("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
        });
        server.route(HOST, "/oauth/authenticate", request -> {
            String token = String.valueOf(request.param("oauth_token"));
            if (!callbacks.containsKey(token)) {
                return StandInServer.Response.status(400, "unknown request token");
            }
            String verifier = UUID.randomUUID().toString();
            verifiers.put(token, verifier);
            return StandInServer.Response.status(302, "").header("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
        });
        server.route(HOST, "/oauth/access_token", request -> {
            Map<String, String> oauth = oauth(request);
            String token = oauth.get("oauth_token");
            if (!consumerKeys.contains(oauth.get("oauth_consumer_key")) || token == null || !verifiers.remove(token, String.valueOf(oauth.get("oauth_verifier")))) {
                return unauthorized();
            }
            callbacks.remove(token);
            String access = "1-" + UUID.randomUUID();
            accessTokens.add(access);
            return StandInServer.Response.text("oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=1&screen_name=member");
        });
        server.route(HOST, "/1.1/statuses/update", request -> {
            if (!accessTokens.contains(oauth(request).get("oauth_token"))) {
                return unauthorized();
            }
            Status status = new Status();
            status.text = request.param("status");
            if (request.path.endsWith("update_with_media.json")) {
                String body = new String(request.body, "ISO-8859-1");
                status.text = part(body, "status");
                String media = part(body, "media[]");
                status.imageBytes = media == null ? 0 : media.length();
            }
            statuses.add(status);
            String now = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
            return StandInServer.Response.json(new JSONObject().put("id", statuses.size()).put("id_str", String.valueOf(statuses.size()))
                    .put("text", status.text).put("created_at", now)
                    .put("user", new JSONObject().put("id", 1).put("screen_name", "member").put("created_at", now)));
        });
    }

    /** The OAuth parameters of the Authorization header and of the request. */
    private static Map<String, String> oauth(StandInServer.Request request) throws Exception {
        Map<String, String> oauth = new ConcurrentHashMap<>(request.params);
        Matcher matcher = OAUTH.matcher(String.valueOf(request.headers.get("Authorization")));
        while (matcher.find()) {
            oauth.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
        }
        return oauth;
    }

    /** The content of the multipart form part name, or null. */
    private static String part(String body, String name) throws Exception {
        Matcher matcher = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^\\r]*\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(body);
        return matcher.find() ? new String(matcher.group(1).getBytes("ISO-8859-1"), "UTF-8") : null;
    }

    private static StandInServer.Response unauthorized() {
        return new StandInServer.Response(401, "application/json", "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}".getBytes());
    }
}
