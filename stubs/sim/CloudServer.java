/*
 * Stand-in for the vendor's cloud and update servers: one HTTPS server on 127.0.0.1 that answers for
 * the four host names the app calls (www.vendor.example, www.video-host.example, download.example,
 * www.update-server.example), with the contract of shared/ref/http.md, from the files in data/.
 * The app's URLs stay as written; the app JVM reaches this server through
 *   -Djdk.net.hosts.file=stubs/sim/hosts
 *   -Djavax.net.ssl.trustStore=stubs/sim/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
 * It holds the private key that matches src/main/assets/rsa_public_key.pem.
 *
 * Keys, certificate and stores were made in stubs/sim with (password "changeit" everywhere):
 *   openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out rsa_private_key.pem
 *   openssl pkey -in rsa_private_key.pem -pubout -out ../../src/main/assets/rsa_public_key.pem
 *   openssl req -x509 -newkey rsa:2048 -nodes -keyout /tmp/server-key.pem -out server-cert.pem -days 9999 \
 *       -subj "/CN=www.vendor.example" \
 *       -addext "subjectAltName=DNS:www.vendor.example,DNS:www.video-host.example,DNS:download.example,DNS:www.update-server.example"
 *   openssl pkcs12 -export -in server-cert.pem -inkey /tmp/server-key.pem -name server -out server.p12 -passout pass:changeit
 *   keytool -importcert -noprompt -alias sim-cloud -file server-cert.pem -keystore truststore.p12 -storetype PKCS12 -storepass changeit
 *   rm /tmp/server-key.pem
 *   printf '127.0.0.1 %s\n' www.vendor.example www.video-host.example download.example www.update-server.example localhost > hosts
 * Videos and thumbnails in data/ (X = -c:v libx264 -preset veryslow -crf 35 -movflags +faststart):
 *   ffmpeg -f lavfi -i testsrc=duration=2:size=96x96:rate=15 -pix_fmt yuv420p X videos/1.mp4
 *   ffmpeg -f lavfi -i smptebars=duration=2:size=96x96:rate=15 -pix_fmt yuv420p X videos/2.mp4
 *   ffmpeg -f lavfi -i mandelbrot=size=96x96:rate=15 -t 2 -pix_fmt yuv420p X videos/3.mp4
 *   ffmpeg -f lavfi -i rgbtestsrc=duration=1:size=96x96:rate=15 -pix_fmt yuv420p X videos/4.mp4
 *   for n in 1 2 3 4; do ffmpeg -i videos/$n.mp4 -frames:v 1 -vf scale=48:48 thumbnails/$n.png; done
 * Packages: download/holofan-1.1.3.9.apk is a small zip (jar cfM), update/firmware/fan-1.41.pov is a 16-byte
 * header "FANFW" 01 41 00.. followed by 1008 bytes of 'U'.
 *
 * Data folder: categories.json (id, name, name_en, description, list_order), videos.json (id, type, filename,
 * filename_en, price, playseconds, status, video = file under data/, thumbnail = file under data/),
 * packages.json ({"application":[PackageInfo], "firmware":[PackageInfo]}), download/ (files of
 * download.example), update/ (files of www.update-server.example). The files are read on every request.
 */
package sim;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudServer {

    public static final String VENDOR_HOST = "www.vendor.example";
    public static final String VIDEO_HOST = "www.video-host.example";
    public static final String DOWNLOAD_HOST = "download.example";
    public static final String UPDATE_HOST = "www.update-server.example";

    public static final String PATH_TYPES = "/api/vendor/app/obtaintypes";
    public static final String PATH_VIDEOS = "/api/vendor/app/obtainvideos";
    public static final String PATH_APPLICATION = "/api/vendor/package/obtainapplication";
    public static final String PATH_FIRMWARE = "/api/vendor/package/obtainfirmware";
    public static final String PATH_GETVIDEO = "/api/media/app/getvideo";

    /** Password of server.p12 and truststore.p12. */
    public static final String PASSWORD = "changeit";

    private final File dataDir;
    private final int port;
    private final SSLContext sslContext;
    private final PrivateKey privateKey;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
    private final Map<String, String> failures = new ConcurrentHashMap<>();
    /** Issued token -> device id it was issued to. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private volatile Integer applicationVersion;
    private volatile Integer firmwareVersion;

    private HttpsServer server;
    private ExecutorService executor;

    /**
     * dataDir is stubs/sim/data; server.p12 and rsa_private_key.pem are read from its parent folder.
     * Port 0 picks a free port (see getPort()).
     */
    public CloudServer(File dataDir, int port) throws IOException, GeneralSecurityException {
        this.dataDir = dataDir.getAbsoluteFile();
        this.port = port;
        File simDir = this.dataDir.getParentFile();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(simDir, "server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        // The JDK's own TLS, whatever providers a test host (Robolectric's Conscrypt) has put first.
        sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(kmf.getKeyManagers(), null, null);

        String pem = new String(Files.readAllBytes(new File(simDir, "rsa_private_key.pem").toPath()), StandardCharsets.US_ASCII);
        String base64 = pem.replace("-----BEGIN PRIVATE KEY-----", "").replace("-----END PRIVATE KEY-----", "");
        byte[] der = Base64.getMimeDecoder().decode(base64);
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    public synchronized void start() throws IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The bound port (useful with port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Requests received for a path, e.g. PATH_TYPES or "/firmware/fan-1.41.pov". */
    public int requestCount(String path) {
        AtomicInteger count = counts.get(path);
        return count == null ? 0 : count.get();
    }

    /** Body of the last request to a path (JSON text or the url-encoded form), or null. */
    public String lastRequestBody(String path) {
        return lastBodies.get(path);
    }

    /** Version offered by obtainapplication from now on (instead of packages.json's). */
    public void setApplicationVersion(int version) {
        applicationVersion = version;
    }

    /** Version offered by obtainfirmware from now on (instead of packages.json's). */
    public void setFirmwareVersion(int version) {
        firmwareVersion = version;
    }

    /**
     * The next request to this path gets a failure envelope with this message: code 0 with HTTP 200
     * on the JSON paths, HTTP 500 on getvideo and the downloads (which the app must not store).
     */
    public void failNext(String path, String message) {
        failures.put(path, message);
    }

    /** Thrown by the handlers; answered as a failure envelope with this HTTP status. */
    private static class Failure extends Exception {
        private static final long serialVersionUID = 1L;

        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        if (hostHeader == null) {
            hostHeader = VENDOR_HOST;
        }
        String host = hostHeader.replaceFirst(":\\d+$", "");
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] requestBody = exchange.getRequestBody().readAllBytes();
        counts.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
        lastBodies.put(path, new String(requestBody, StandardCharsets.UTF_8));
        int status = 200;
        try {
            String failure = failures.remove(path);
            if (failure != null) {
                boolean binary = !host.equals(VENDOR_HOST) || method.equals("GET");
                throw new Failure(binary ? 500 : 200, failure);
            }
            switch (host) {
                case VENDOR_HOST:
                    if (method.equals("GET") && path.startsWith("/thumbnails/")) {
                        sendFile(exchange, dataDir, path.substring(1));
                    } else if (path.equals(PATH_TYPES)) {
                        sendSuccess(exchange, obtainTypes(json(method, requestBody)));
                    } else if (path.equals(PATH_VIDEOS)) {
                        sendSuccess(exchange, obtainVideos(json(method, requestBody), hostHeader));
                    } else if (path.equals(PATH_APPLICATION)) {
                        JsonObject request = json(method, requestBody);
                        sendSuccess(exchange, findPackage("application", "platform_id", intField(request, "platform"),
                                "packagename", stringField(request, "packagename"), applicationVersion));
                    } else if (path.equals(PATH_FIRMWARE)) {
                        JsonObject request = json(method, requestBody);
                        sendSuccess(exchange, findPackage("firmware", "platform_id", intField(request, "platform"),
                                "type", intField(request, "type"), firmwareVersion));
                    } else {
                        throw new Failure(404, "not found: " + path);
                    }
                    break;
                case VIDEO_HOST:
                    if (path.equals(PATH_GETVIDEO) && method.equals("POST")) {
                        getVideo(exchange, form(requestBody));
                    } else {
                        throw new Failure(404, "not found: " + path);
                    }
                    break;
                case DOWNLOAD_HOST:
                    sendFile(exchange, new File(dataDir, "download"), get(method, path));
                    break;
                case UPDATE_HOST:
                    sendFile(exchange, new File(dataDir, "update"), get(method, path));
                    break;
                default:
                    throw new Failure(404, "unknown host: " + host);
            }
        } catch (Failure failure) {
            status = failure.status;
            sendFailure(exchange, failure.status, failure.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            sendFailure(exchange, 500, String.valueOf(e));
        }
        System.out.println("[cloud] " + method + " " + host + path + " -> " + status);
    }

    // ---- vendor API ----

    private JsonObject obtainTypes(JsonObject request) throws IOException, Failure {
        String deviceId = stringField(request, "deivceid");
        List<JsonObject> types = new ArrayList<>();
        for (JsonElement element : readArray("categories.json")) {
            types.add(element.getAsJsonObject());
        }
        types.sort(Comparator.comparingInt(type -> type.get("list_order").getAsInt()));
        JsonArray array = new JsonArray();
        types.forEach(array::add);
        JsonObject data = new JsonObject();
        data.addProperty("token", issueToken(deviceId));
        data.add("types", array);
        return data;
    }

    private JsonArray obtainVideos(JsonObject request, String hostHeader) throws IOException, Failure {
        int type = intField(request, "type");
        int page = intField(request, "page");
        int pageCount = intField(request, "pagecount");
        boolean known = false;
        for (JsonElement category : readArray("categories.json")) {
            known |= category.getAsJsonObject().get("id").getAsInt() == type;
        }
        if (!known) {
            throw new Failure(200, "no such type: " + type);
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : readArray("videos.json")) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("type").getAsInt() == type) {
                videos.add(video);
            }
        }
        // page is a 1-based item offset: 1, 19, 37, ...
        int from = Math.min(Math.max(page - 1, 0), videos.size());
        int to = Math.min(from + Math.max(pageCount, 0), videos.size());
        JsonArray data = new JsonArray();
        for (JsonObject video : videos.subList(from, to)) {
            JsonObject item = new JsonObject();
            item.add("id", video.get("id"));
            item.add("type", video.get("type"));
            item.add("filename", video.get("filename"));
            item.add("filename_en", video.get("filename_en"));
            item.addProperty("file_size", new File(dataDir, video.get("video").getAsString()).length());
            item.add("price", video.get("price"));
            item.add("playseconds", video.get("playseconds"));
            item.addProperty("file_img", "https://" + hostHeader + "/" + video.get("thumbnail").getAsString());
            item.add("status", video.get("status"));
            data.add(item);
        }
        return data;
    }

    private JsonObject findPackage(String kind, String key1, int value1, String key2, Object value2, Integer version)
            throws IOException, Failure {
        JsonObject root = new JsonParser().parse(read("packages.json")).getAsJsonObject();
        for (JsonElement element : root.getAsJsonArray(kind)) {
            JsonObject info = element.getAsJsonObject();
            boolean second = value2 instanceof Integer
                    ? info.get(key2).getAsInt() == (Integer) value2
                    : info.get(key2).getAsString().equals(value2);
            if (info.get(key1).getAsInt() == value1 && second) {
                if (version != null) {
                    info.addProperty("version", version);
                }
                return info;
            }
        }
        throw new Failure(200, "no such " + kind + ": " + key1 + "=" + value1 + ", " + key2 + "=" + value2);
    }

    // ---- video host ----

    private void getVideo(HttpExchange exchange, Map<String, String> form) throws IOException, Failure {
        String deviceId = form.get("deviceid");
        String enstr = form.get("enstr");
        if (deviceId == null || deviceId.isEmpty() || enstr == null) {
            throw new Failure(400, "deviceid and enstr are required");
        }
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            plain = new String(cipher.doFinal(fromHex(enstr)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Failure(403, "enstr cannot be decrypted");
        }
        // "<token>-<videoId>"
        int dash = plain.lastIndexOf('-');
        String token = dash < 0 ? "" : plain.substring(0, dash);
        if (!deviceId.equals(tokens.get(token))) {
            throw new Failure(403, "invalid token");
        }
        JsonObject video = null;
        for (JsonElement element : readArray("videos.json")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(plain.substring(dash + 1))) {
                video = element.getAsJsonObject();
            }
        }
        if (video == null) {
            throw new Failure(404, "no such video: " + plain.substring(dash + 1));
        }
        exchange.getResponseHeaders().set("token", issueToken(deviceId));
        sendFile(exchange, dataDir, video.get("video").getAsString());
    }

    private String issueToken(String deviceId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xFF));
        }
        tokens.put(token.toString(), deviceId);
        return token.toString();
    }

    /** Upper- or lower-case hex, as app.util.HexUtils.toHex writes it. */
    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex");
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    // ---- requests ----

    private static String get(String method, String path) throws Failure {
        if (!method.equals("GET")) {
            throw new Failure(405, "GET expected");
        }
        return path.substring(1);
    }

    private static JsonObject json(String method, byte[] body) throws Failure {
        if (!method.equals("POST")) {
            throw new Failure(405, "POST expected");
        }
        try {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(200, "request body is not a JSON object");
        }
    }

    private static int intField(JsonObject request, String name) throws Failure {
        try {
            return request.get(name).getAsInt();
        } catch (RuntimeException e) {
            throw new Failure(200, "missing or bad field: " + name);
        }
    }

    private static String stringField(JsonObject request, String name) throws Failure {
        JsonElement value = request.get(name);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            throw new Failure(200, "missing or bad field: " + name);
        }
        return value.getAsString();
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // ---- data and answers ----

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private JsonArray readArray(String name) throws IOException {
        return new JsonParser().parse(read(name)).getAsJsonArray();
    }

    private void sendSuccess(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 1);
        envelope.addProperty("msg", "");
        envelope.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void sendFailure(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("msg", message);
        envelope.add("data", null);
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** A file under base, with Content-Length (never chunked). */
    private void sendFile(HttpExchange exchange, File base, String relative) throws IOException, Failure {
        File file = new File(base, relative).getCanonicalFile();
        if (!file.toPath().startsWith(base.getCanonicalFile().toPath()) || !file.isFile()) {
            throw new Failure(404, "no such file: " + relative);
        }
        String name = file.getName();
        String type = name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // A length of 0 would mean chunked encoding; -1 sends "Content-length: 0" and no body.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: [port (443)] [data folder (stubs/sim/data)]. Runs until the process ends. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/sim/data");
        CloudServer server = new CloudServer(dataDir, port);
        server.start();
        System.out.println("[cloud] listening on https://127.0.0.1:" + server.getPort() + " for " + VENDOR_HOST + ", "
                + VIDEO_HOST + ", " + DOWNLOAD_HOST + ", " + UPDATE_HOST + " (data " + dataDir + ")");
    }
}
