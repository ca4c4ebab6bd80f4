package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.springframework.util.DigestUtils;

/**
 * Stand-in for the partner servers dataex talks to (JD ECLP, the ERPs, the prescription centre,
 * couriers, ...): one HTTP server on 127.0.0.1, a path per partner endpoint. Each endpoint checks
 * what it needs, keeps what it receives and answers in the partner's format. GET /_journal lists
 * every request received. Started as its own process (main; port from -Dstandin.port, default
 * 18080) or in-process by the tests.
 */
public class PartnerStandIn {

    /** One partner endpoint: answers a request; a String is sent as it is, anything else as JSON. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** The partners; each adds its endpoints. */
    private static final List<Consumer<PartnerStandIn>> PARTNERS = new ArrayList<>();

    static {
        // each partner's endpoints, one class a partner in this package
        PARTNERS.add(EclpPartner::register);
        PARTNERS.add(LserpPartner::register);
        PARTNERS.add(JiuZhouPartner::register);
        PARTNERS.add(MailPartner::register);
        PARTNERS.add(Kd100Partner::register);
        PARTNERS.add(KdnPartner::register);
        PARTNERS.add(ElemePartner::register);
        PARTNERS.add(BaiduPartner::register);
        PARTNERS.add(ZyyPartner::register);
        PARTNERS.add(PrescriptionCentrePartner::register);
        PARTNERS.add(NetHospitalPartner::register);
        PARTNERS.add(FtpPartner::register);
        PARTNERS.add(ChannelPartner::register);
        PARTNERS.add(MdtPartner::register);
        PARTNERS.add(OssPartner::register);
        PARTNERS.add(CkerpPartner::register);
        PARTNERS.add(MeituanPartner::register);
        PARTNERS.add(WmsPartner::register);
        PARTNERS.add(SmsPartner::register);
        PARTNERS.add(DdjkHealthPartner::register);
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final List<JSONObject> journal = Collections.synchronizedList(new ArrayList<>());

    public PartnerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        on("/_journal", r -> journal);
        PARTNERS.forEach(p -> p.accept(this));
    }

    public static PartnerStandIn start(int port) throws IOException {
        PartnerStandIn standIn = new PartnerStandIn(port);
        standIn.server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        PartnerStandIn standIn = start(Integer.getInteger("standin.port", 18080));
        System.out.println("partner stand-in on 127.0.0.1:" + standIn.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** What was received on the path, oldest first. */
    public List<JSONObject> received(String path) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (journal) {
            journal.stream().filter(j -> path.equals(j.getString("path"))).forEach(list::add);
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), body, exchange.getRequestHeaders().getFirst("Content-Type"));
        Endpoint endpoint = endpoints.get(request.path);
        int status = 200;
        Object answer;
        if (endpoint == null) {
            status = 404;
            answer = "no stand-in endpoint " + request.path;
        } else {
            if (!"/_journal".equals(request.path)) {
                JSONObject entry = new JSONObject(true);
                entry.put("path", request.path);
                entry.put("params", request.params);
                entry.put("body", body);
                journal.add(entry);
            }
            try {
                answer = endpoint.answer(request);
            } catch (Exception e) {
                status = 500;
                answer = String.valueOf(e);
            }
        }
        byte[] bytes = (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The text as a JSON object; null when it is empty or no JSON. */
    static JSONObject json(String text) {
        try {
            return JSON.parseObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The first of the fields that the object lacks or has blank (the first field when there is no object); null when all are there. */
    static String blankField(JSONObject in, String... fields) {
        for (String field : fields) {
            if (in == null || isBlank(in.getString(field))) {
                return field;
            }
        }
        return null;
    }

    /** The first of the fields that the object lacks, as an error text ("param missing" without an object); null when all are there. */
    static String missing(JSONObject in, String... fields) {
        if (in == null) {
            return "param missing";
        }
        String field = blankField(in, fields);
        return field == null ? null : field + " missing";
    }

    /** The first of the fields that the request's JSON body lacks, as an error text; null when all are there. */
    static String missingInBody(Request r, String... fields) {
        JSONObject in;
        try {
            in = r.json();
        } catch (JSONException e) {
            return "body is no JSON";
        }
        return in == null ? "empty body" : missing(in, fields);
    }

    /** The first of the fields that a line of the array lacks, as "name[i].field missing" ("name missing" without lines); null when all are there. */
    static String missingInLines(JSONArray lines, String name, String... fields) {
        if (lines == null || lines.isEmpty()) {
            return name + " missing";
        }
        for (int i = 0; i < lines.size(); i++) {
            String missing = missing(lines.getJSONObject(i), fields);
            if (missing != null) {
                return name + "[" + i + "]." + missing;
            }
        }
        return null;
    }

    /**
     * Whether the URL carries the app's appId, a timestamp and their sign: the upper-case MD5 of
     * secret + "appId" + appId + "timestamp" + timestamp + secret.
     */
    static boolean signedByApp(Request r, String appId, String secret) {
        String timestamp = r.params.get("timestamp");
        String sign = DigestUtils.md5DigestAsHex((secret + "appId" + appId + "timestamp" + timestamp + secret)
                .getBytes(StandardCharsets.UTF_8)).toUpperCase();
        return appId.equals(r.params.get("appId")) && !isBlank(timestamp) && sign.equals(r.params.get("sign"));
    }

    /** The answer {code, message, data} that several partners give. */
    static JSONObject answer(Object code, String message, Object data) {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        out.put("message", message);
        out.put("data", data);
        return out;
    }

    /** A request as an endpoint sees it: the query and form fields, the body, and the body as JSON. */
    public static class Request {
        public final String path;
        public final String body;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(String path, String query, String body, String contentType) {
            this.path = path;
            this.body = body;
            parse(query);
            if (contentType != null && contentType.contains("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public JSONObject json() {
            return JSON.parseObject(body);
        }
    }
}
