/*
 * Stand-in for the SDK's server, https://bid-server.example: one small HTTPS server on port 443
 * of the address the name resolves to (the run's hosts file maps it to this machine). It answers
 * from the data file the run gives it and records every request it receives.
 *
 * Data file (JSON): {"apps": {appKey: {...}}, "zones": {zoneId: {adType: [entry, ...]}},
 * "admixer": {"adunits": [{"mediaKey", "adunit"}, ...], "native": {adunit: nativeAd},
 * "video": {adunit: vastDocument}, "images": {name: "#rrggbb"}, "monitoring": {"type", "url"}}}.
 * Admixer's ads: POST /admixer/ad {"media_key", "adunit_id", "adtype": "native" or "video"} answers
 * the ad unit's native ad JSON or VAST document (a string) when the media key has that ad unit and
 * the unit has such an ad, else 404; GET /admixer/vast/<adunit> (a VAST wrapper's ad tag URI)
 * answers the unit's VAST document, else 404; GET /admixer/image/<name> answers a solid PNG of the
 * image's colour; /admixer/track/... (trackers) answers 200. Admixer's monitoring: GET
 * /admixer/settings answers the "monitoring" settings, else 404; POST /admixer/report (a
 * monitoring report) answers 200.
 * ORTB: "ortb": {zone: {"price": number, "adm": markup or VAST document, "domain", "netIdx",
 * "netName", "vidoeType": "script" or "vast"}}. POST /bid/<zone> (the bid request) answers the
 * zone's bid as {"seatbid": [{"bid": [{"price", "adm"}]}], and the other keys} when its price
 * reaches the request's "bidfloor", else 204; GET /log/<type>?... (impression, click) answers 200.
 */
package bidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BidServer {
    public static final String HOST = "bid-server.example";

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public JSONObject json() throws Exception {
            return new JSONObject(body);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final JSONObject mData;
    private final HttpsServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final List<Request> mReceived = new ArrayList<>();

    private BidServer(JSONObject data) throws Exception {
        mData = data;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("bid.server.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts the server on the data file; stop() it when the run ends. */
    public static BidServer start(String dataFile) throws Exception {
        return new BidServer(new JSONObject(new String(Files.readAllBytes(Path.of(dataFile)), StandardCharsets.UTF_8)));
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The requests received so far whose path starts with the prefix, oldest first. */
    public synchronized List<Request> received(String pathPrefix) {
        List<Request> list = new ArrayList<>();
        for (Request request : mReceived) {
            if (request.path.startsWith(pathPrefix)) {
                list.add(request);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) {
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), readBody(exchange.getRequestBody()));
            synchronized (this) {
                mReceived.add(request);
            }
            answer(exchange, request);
        } catch (Exception e) {
            reply(exchange, 500, new JSONObject().toString());
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, Request request) throws Exception {
        String path = request.path;
        if (path.equals("/auth")) {
            String appKey = request.json().optString("appKey");
            JSONObject app = mData.optJSONObject("apps") == null ? null : mData.getJSONObject("apps").optJSONObject(appKey);
            if (app == null) {
                reply(exchange, 404, error("unknown app key " + appKey));
            } else {
                reply(exchange, 200, new JSONObject(app.toString()).put("appKey", appKey).toString());
            }
        } else if (path.equals("/serving")) {
            JSONObject body = request.json();
            JSONObject zone = mData.getJSONObject("zones").optJSONObject(body.optString("zoneid"));
            JSONArray entries = zone == null ? null : zone.optJSONArray(body.optString("adType"));
            if (entries == null) {
                reply(exchange, 404, error("unknown zone " + body.optString("zoneid") + " for " + body.optString("adType")));
            } else {
                reply(exchange, 200, new JSONObject().put("zoneid", body.optString("zoneid")).put("entries", entries).toString());
            }
        } else if (path.equals("/sdklog")) {
            // Log uploads are only kept with the other received requests; nothing reads their
            // content, and each gets an empty JSON object back.
            reply(exchange, 200, "{}");
        } else if (path.equals("/admixer/adunits")) {
            reply(exchange, 200, mData.getJSONObject("admixer").getJSONArray("adunits").toString());
        } else if (path.equals("/admixer/ad")) {
            answerAdmixerAd(exchange, request.json());
        } else if (path.startsWith("/admixer/vast/")) {
            JSONObject videos = mData.getJSONObject("admixer").optJSONObject("video");
            String vast = videos == null ? null : videos.optString(path.substring("/admixer/vast/".length()), null);
            if (vast == null) {
                reply(exchange, 404, error("no VAST document " + path));
            } else {
                reply(exchange, 200, "application/xml", vast.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/admixer/settings")) {
            JSONObject monitoring = mData.getJSONObject("admixer").optJSONObject("monitoring");
            if (monitoring == null) {
                reply(exchange, 404, error("no monitoring settings"));
            } else {
                reply(exchange, 200, monitoring.toString());
            }
        } else if (path.startsWith("/admixer/image/")) {
            JSONObject images = mData.getJSONObject("admixer").optJSONObject("images");
            String color = images == null ? null : images.optString(path.substring("/admixer/image/".length()), null);
            if (color == null) {
                reply(exchange, 404, error("no image " + path));
            } else {
                // Every image is a 64 by 64 square of one colour, so a creative's own picture and
                // size never reach the SDK.
                reply(exchange, 200, "image/png", png(Color.decode(color).getRGB()));
            }
        } else if (path.startsWith("/admixer/track/") || path.equals("/admixer/report") || path.startsWith("/log/")) {
            // Trackers, monitoring reports and logs count nothing here: the request is only kept
            // in the received list and answered 200 with an empty object.
            reply(exchange, 200, "{}");
        } else if (path.startsWith("/bid/")) {
            answerBid(exchange, path.substring("/bid/".length()), request.json());
        } else {
            reply(exchange, 404, error("no such path " + path));
        }
    }

    private void answerAdmixerAd(HttpExchange exchange, JSONObject body) throws Exception {
        JSONObject admixer = mData.getJSONObject("admixer");
        String mediaKey = body.optString("media_key");
        String adUnit = body.optString("adunit_id");
        String adType = body.optString("adtype");
        boolean known = false;
        JSONArray adUnits = admixer.getJSONArray("adunits");
        for (int i = 0; i < adUnits.length(); i++) {
            JSONObject unit = adUnits.getJSONObject(i);
            known |= unit.optString("mediaKey").equals(mediaKey) && unit.optString("adunit").equals(adUnit);
        }
        JSONObject ads = adType.equals("native") || adType.equals("video") ? admixer.optJSONObject(adType) : null;
        Object ad = known && ads != null ? ads.opt(adUnit) : null;
        if (ad == null) {
            reply(exchange, 404, error("no " + adType + " ad for ad unit " + adUnit + " of media key " + mediaKey));
        } else if (ad instanceof String) {
            reply(exchange, 200, "application/xml", ((String) ad).getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, ad.toString());
        }
    }

    private void answerBid(HttpExchange exchange, String zone, JSONObject request) throws Exception {
        JSONObject bids = mData.optJSONObject("ortb");
        JSONObject bid = bids == null ? null : bids.optJSONObject(zone);
        String floor = request.optString("bidfloor");
        // Only a top-level bidfloor is read, whereas OpenRTB places bidfloor on each imp; for
        // example a floor of "0.5" against a price of 0.4 gives 204, the OpenRTB no-bid answer,
        // and a request with no bidfloor always gets the bid.
        if (bid == null || !floor.isEmpty() && Double.parseDouble(floor) > bid.optDouble("price")) {
            reply(exchange, 204, "");
            return;
        }
        JSONObject answer = new JSONObject(bid.toString());
        // Only price and adm go into the bid; the id and impid that OpenRTB requires on a bid, and
        // the response id, are never added, and the zone's other keys stay at the top level of the
        // answer.
        JSONObject seatBid = new JSONObject().put("price", answer.remove("price")).put("adm", answer.remove("adm"));
        answer.put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(seatBid))));
        reply(exchange, 200, answer.toString());
    }

    /** A small PNG of one colour. */
    private static byte[] png(int rgb) throws Exception {
        int size = 64;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String error(String message) throws Exception {
        return new JSONObject().put("error", message).toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) {
        reply(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) {
        try {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
            if (status != 204) {
                exchange.getResponseBody().write(bytes);
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
