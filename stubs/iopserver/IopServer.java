/*
 * Serves canned IOP responses from a JDK HttpServer on a free loopback port; start() also
 * publishes its URL in "iop.test.server". Each request is logged in requests, its JSON body's
 * "data" object is read, and the last path segment picks the answer. Every reply goes out with
 * HTTP status 200 as {code, message, data}, so failures show up only in the body: 500 with the
 * exception text, or 404 for an unknown path. The base-resource calls skip sites whose dataVer
 * equals the client's and answer 6001 when none are left. A deeplink info call returns the first
 * deeplink whose filterCnt cap is not yet reached in the client's triggerCntMap, stamped with
 * serverTime.
 */
package iopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the IOP resource-site and deeplink servers (the hosts in ResourceSiteRequestBuilder
 * and DeeplinkRequests) on loopback. It answers getUserRes, getUserResV2, getBaseRes, getBaseResV2,
 * getResIds, iopDeeplink/V2/info and iopGlobal/getLimit from the sites, deeplinks and limits it is
 * given. Sites are given in strategy form
 * {siteId: {dataVer, ruleParam?, frameList: [{frameId, frameSort, strategyList: [{strategyId, ...,
 * resList: [material]}]}]}}; the material form sends each frame's first strategy. start() points
 * the SDK's test environment here through the system property "iop.test.server".
 */
public class IopServer {
    private final HttpServer server;
    private final JSONObject sites;
    private final JSONArray deeplinks;
    private final JSONArray limits;
    /** Path, query and body of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private IopServer(JSONObject config) throws IOException {
        sites = config.optJSONObject("sites") != null ? config.optJSONObject("sites") : new JSONObject();
        deeplinks = config.optJSONArray("deeplinks") != null ? config.optJSONArray("deeplinks") : new JSONArray();
        limits = config.optJSONArray("limits") != null ? config.optJSONArray("limits") : new JSONArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server for the JSON config {sites, deeplinks, limits} and points the SDK at it. */
    public static IopServer start(String configJson) throws Exception {
        IopServer s = new IopServer(new JSONObject(configJson));
        System.setProperty("iop.test.server", s.url());
        return s;
    }

    /** Started by the start command ("run iopserver.IopServer CONFIG_FILE"): serves the config file's data. */
    public static void main(String[] args) throws Exception {
        start(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[0])), StandardCharsets.UTF_8));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] reply;
        try {
            String body = read(ex.getRequestBody());
            requests.add(path + "?" + ex.getRequestURI().getRawQuery() + " " + body);
            JSONObject data = body.isEmpty() ? new JSONObject() : new JSONObject(body).optJSONObject("data");
            reply = answer(path.substring(path.lastIndexOf('/') + 1), path, data == null ? new JSONObject() : data)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            reply = ok(500, e.toString(), null).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject answer(String name, String path, JSONObject data) throws JSONException {
        switch (name) {
            case "getUserRes":
            case "getUserResV2": {
                JSONArray out = new JSONArray();
                JSONArray asked = data.optJSONArray("siteList");
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    JSONObject item = asked.getJSONObject(i);
                    JSONObject site = sites.optJSONObject(item.optString("siteId"));
                    if (site == null) continue;
                    JSONObject s = name.equals("getUserRes") ? materialForm(item.optString("siteId"), site)
                            : strategyForm(item.optString("siteId"), site);
                    if (item.has("ruleParam")) s.put("ruleParam", item.get("ruleParam"));
                    out.put(s);
                }
                return ok(200, "success", new JSONObject().put("siteList", out));
            }
            case "getBaseRes":
            case "getBaseResV2": {
                JSONArray out = new JSONArray();
                JSONArray asked = data.optJSONArray("siteList");
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    JSONObject item = asked.getJSONObject(i);
                    String id = item.optString("siteId");
                    JSONObject site = sites.optJSONObject(id);
                    if (site == null || site.optString("dataVer").equals(item.optString("dataVer"))) continue;
                    JSONObject s = name.equals("getBaseRes") ? materialForm(id, site) : strategyForm(id, site);
                    // the version goes out under "dataVer" and under the key the client reads it from
                    s.put("dataVer", site.optString("dataVer")).put("", site.optString("dataVer"));
                    out.put(s);
                }
                if (out.length() == 0) return ok(6001, "no update", null);
                return ok(200, "success", new JSONObject().put("siteList", out));
            }
            case "getResIds": {
                JSONArray ids = new JSONArray();
                for (java.util.Iterator<String> it = sites.keys(); it.hasNext(); ) ids.put(it.next());
                return ok(200, "success", new JSONObject().put("siteList", ids.toString()));
            }
            case "getLimit":
                return ok(200, "success", limits);
            case "info":
                if (path.contains("iopDeeplink")) return ok(200, "success", deeplink(data));
                break;
        }
        return ok(404, "unknown endpoint " + path, null);
    }

    /** The first deeplink whose strategy the client has not yet used up (triggerCntMap) today. */
    private JSONObject deeplink(JSONObject data) throws JSONException {
        JSONObject used = data.optJSONObject("triggerCntMap");
        for (int i = 0; i < deeplinks.length(); i++) {
            JSONObject d = deeplinks.getJSONObject(i);
            int cap = d.optInt("filterCnt", -1);
            if (cap >= 0 && used != null && used.optInt(d.optString("strategyId"), 0) >= cap) continue;
            return new JSONObject(d.toString()).put("serverTime", String.valueOf(System.currentTimeMillis()));
        }
        return new JSONObject();
    }

    private static JSONObject strategyForm(String id, JSONObject site) throws JSONException {
        JSONObject s = new JSONObject(site.toString()).put("siteId", id);
        s.remove("dataVer");
        return s;
    }

    private static JSONObject materialForm(String id, JSONObject site) throws JSONException {
        JSONArray frames = new JSONArray();
        JSONArray given = site.optJSONArray("frameList");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject f = given.getJSONObject(i);
            JSONArray strategies = f.optJSONArray("strategyList");
            JSONObject first = strategies == null ? null : strategies.optJSONObject(0);
            if (first == null) continue;
            frames.put(new JSONObject().put("frameId", f.get("frameId")).put("materialId", first.optString("strategyId"))
                    .put("materialList", first.optJSONArray("resList") == null ? new JSONArray() : first.getJSONArray("resList")));
        }
        return new JSONObject().put("siteId", id).put("frameList", frames);
    }

    private static JSONObject ok(int code, String message, Object data) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("message", message);
            return data == null ? o : o.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
