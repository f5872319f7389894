/*
 * Stand-in for the airline's servers, which cannot be had here: a small HTTP server on this
 * machine that answers the requests the app sends, each answer computed from the request and the
 * data files in stubs/backend/data. Start it on a free port and point AppController.serviceUrl at
 * url().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BackEnd {
    private static final Path DATA = Paths.get("stubs", "backend", "data");
    private final HttpServer server;

    private BackEnd(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 and the given port; 0 takes a free one. */
    public static BackEnd start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackEnd backEnd = new BackEnd(server);
        server.createContext("/login", exchange -> backEnd.answer(exchange, backEnd::login));
        server.createContext("/config", exchange -> backEnd.answer(exchange, backEnd::config));
        server.createContext("/market", exchange -> backEnd.answer(exchange, backEnd::market));
        server.createContext("/dxconfig", exchange -> backEnd.answer(exchange, backEnd::dxConfig));
        server.createContext("/searchmanagement", exchange -> backEnd.answer(exchange, (query, body) -> data("searchmanagement.json")));
        server.createContext("/customcards", exchange -> backEnd.answer(exchange, backEnd::customCards));
        server.start();
        return backEnd;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        String handle(Map<String, String> query, String body) throws IOException, JSONException;
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        int status = 200;
        String response;
        try {
            response = handler.handle(query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
        } catch (IOException | JSONException e) {
            status = 404;
            response = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The profile of the user whose email and password were posted, or an ERROR_MESSAGE. */
    private String login(Map<String, String> query, String body) throws IOException, JSONException {
        JSONObject credentials = new JSONObject(body);
        JSONArray users = new JSONArray(data("users.json"));
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("email").equalsIgnoreCase(credentials.optString("USER_ID"))
                    && user.getString("password").equals(credentials.optString("PASSWORD"))) {
                return user.getJSONObject("profile").toString();
            }
        }
        return new JSONObject().put("ERROR_MESSAGE", "The email or password is not correct.").toString();
    }

    /**
     * The site parameters and string labels of the asked language, with the launch parameters: the
     * resource type to refresh and the version of the search management data.
     */
    private String config(Map<String, String> query, String body) throws IOException, JSONException {
        JSONObject config = new JSONObject(data("config_" + query.get("language") + ".json"));
        JSONObject resources = new JSONObject().put("updateFlag", "true")
                .put("resourceType", config.getJSONObject("siteParameters").getString("dynamicResourceType"));
        String search = new JSONObject().put("version", new JSONObject(data("searchmanagement.json")).getInt("version")).toString();
        return config.put("launchParams", new JSONObject().put("resourceConfig", resources)
                .put("siteParam", new JSONObject().put("dynamicSearch", search))).toString();
    }

    /**
     * The market that serves the searched route, with the booking fields for it. The search comes
     * in the query, a JSON body or a form body; a route no market serves is answered with 404.
     */
    private String market(Map<String, String> query, String body) throws IOException, JSONException {
        Map<String, String> search = new HashMap<>(query);
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                search.put(key, json.getString(key));
            }
        } else {
            search.putAll(query(body));
        }
        String route = search.get("B_LOCATION_1") + "-" + search.get("E_LOCATION_1");
        JSONObject markets = new JSONObject(data("markets.json"));
        if (!markets.has(route)) {
            throw new IOException("No market serves " + route);
        }
        JSONObject params = new JSONObject().put("MARKET", markets.getString(route));
        for (String key : new String[]{"TRIP_TYPE", "B_LOCATION_1", "E_LOCATION_1", "B_DATE_1", "B_DATE_2"}) {
            if (search.containsKey(key)) {
                params.put(key, search.get(key));
            }
        }
        return new JSONObject().put("url", JSONObject.NULL).put("params", params).toString();
    }

    /** The DX search configuration, its booking page on this server. */
    private String dxConfig(Map<String, String> query, String body) throws IOException, JSONException {
        return new JSONObject(data("dxconfig.json")).put("url", url() + "/dx/booking").toString();
    }

    /** The custom cards whose "when" values all equal the posted ones, under "cardContent". */
    private String customCards(Map<String, String> query, String body) throws IOException, JSONException {
        JSONObject posted = new JSONObject(body);
        JSONArray cards = new JSONArray(data("customCards.json"));
        JSONArray answer = new JSONArray();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject when = cards.getJSONObject(i).getJSONObject("when");
            boolean holds = true;
            for (Iterator<String> keys = when.keys(); keys.hasNext(); ) {
                String key = keys.next();
                holds &= when.getString(key).equals(posted.optString(key));
            }
            if (holds) {
                answer.put(cards.getJSONObject(i));
            }
        }
        return new JSONObject().put("cardContent", answer).toString();
    }

    private static String data(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
