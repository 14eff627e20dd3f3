// Stand-in for a Ray PC with Nearby processing (the PC program can't be had). It is no subtitle
// engine: it answers the app's discovery with an offer signed by its own Ed25519 key, serves the
// Nearby protocol over mutual TLS with its own certificate (the one the offer names), approves
// every well-formed, correctly signed connection request on its first status poll (the PC's user
// is not asked), receives the audio in chunks checked against their SHA-256, and returns for each
// subtitle job an SRT with one cue per chunk received that says nothing was transcribed.
// JDK only (Ed25519 and the HTTPS server come with Java 17): run it through stubs/nearby/run.sh,
// which gives it a network namespace of its own, or directly:
//   java stubs/nearby/NearbyPc.java --bind ADDRESS --keystore PC.p12 --storepass PASSWORD
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class NearbyPc {
    static final String MAGIC = "ray-nearby-v3";
    static final byte[] ED25519_SPKI_PREFIX = hexBytes("302a300506032b6570032100");
    static final SecureRandom RANDOM = new SecureRandom();

    final String name;
    final KeyPair signing;
    final byte[] signingKey;
    final String nodeId;
    final String tlsFingerprint;
    final int httpsPort;

    final Map<String, Map<String, Object>> pending = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // token -> client certificate SHA-256
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Job> jobs = new HashMap<>();

    static final class Upload {
        long size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final List<String> chunks = new ArrayList<>(); // "length sha256"
        boolean complete;
    }

    static final class Job {
        Upload upload;
        String language;
        int polls;
        boolean canceled;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        InetAddress bind = InetAddress.getByName(options.get("--bind"));
        int udpPort = Integer.parseInt(options.getOrDefault("--udp-port", "47631"));
        int httpsPort = Integer.parseInt(options.getOrDefault("--https-port", "47632"));
        char[] password = options.getOrDefault("--storepass", "ray-stubs").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(options.get("--keystore"))) {
            keyStore.load(in, password);
        }
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate(keyStore.aliases().nextElement());
        NearbyPc pc = new NearbyPc(options.getOrDefault("--name", "Ray PC (stand-in)"), httpsPort, hex(sha256(certificate.getEncoded())));

        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // Any client certificate is taken; the device is pinned by its certificate's SHA-256,
        // which its signed connection request names.
        TrustManager anyClient = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            public void checkServerTrusted(X509Certificate[] chain, String authType) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        };
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), new TrustManager[]{anyClient}, RANDOM);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
                parameters.setNeedClientAuth(true);
                params.setSSLParameters(parameters);
            }
        });
        server.createContext("/v1/", exchange -> {
            try {
                pc.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                pc.reply(exchange, 500, "{\"error\":\"The PC stand-in failed.\"}");
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();

        // Every address of its namespace, so that the app's broadcast to the veth's network reaches it.
        DatagramSocket udp = new DatagramSocket(udpPort);
        System.out.println("ready " + bind.getHostAddress() + " udp " + udpPort + " https " + httpsPort
                + " node " + pc.nodeId + " tls " + pc.tlsFingerprint);
        System.out.flush();
        byte[] buffer = new byte[4096];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            udp.receive(packet);
            try {
                Map<String, Object> query = Json.parse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if (!MAGIC.equals(query.get("magic")) || !"discover".equals(query.get("type"))) continue;
                byte[] offer = pc.offer(String.valueOf(query.get("nonce")));
                udp.send(new DatagramPacket(offer, offer.length, packet.getSocketAddress()));
                System.out.println("offer sent to " + packet.getAddress().getHostAddress());
            } catch (Exception e) {
                System.out.println("discovery datagram ignored: " + e.getMessage());
            }
        }
    }

    NearbyPc(String name, int httpsPort, String tlsFingerprint) throws Exception {
        this.name = name;
        this.httpsPort = httpsPort;
        this.tlsFingerprint = tlsFingerprint;
        signing = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        byte[] spki = signing.getPublic().getEncoded();
        signingKey = java.util.Arrays.copyOfRange(spki, spki.length - 32, spki.length);
        nodeId = nodeIdOf(signingKey);
    }

    /** The signed offer answering a discovery with [nonce]. */
    byte[] offer(String nonce) throws Exception {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("type", "offer");
        payload.put("nonce", nonce);
        payload.put("node_id", nodeId);
        payload.put("name", name);
        payload.put("tls_fingerprint", tlsFingerprint);
        payload.put("secure_port", httpsPort);
        payload.put("timestamp_ms", System.currentTimeMillis());
        payload.put("accepts_audio_track", true);
        byte[] payloadBytes = Json.write(payload).getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("Ed25519");
        signer.initSign(signing.getPrivate());
        signer.update(payloadBytes);
        Map<String, Object> outer = new LinkedHashMap<>();
        outer.put("magic", MAGIC);
        outer.put("nearby_protocol", 3);
        outer.put("type", "offer");
        outer.put("signing_key", Base64.getEncoder().encodeToString(signingKey));
        outer.put("signature", Base64.getEncoder().encodeToString(signer.sign()));
        outer.put("payload", Base64.getEncoder().encodeToString(payloadBytes));
        return Json.write(outer).getBytes(StandardCharsets.UTF_8);
    }

    synchronized void handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/v1".length());
        String query = exchange.getRequestURI().getQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String clientCertificate = hex(sha256(((HttpsExchange) exchange).getSSLSession().getPeerCertificates()[0].getEncoded()));
        System.out.println(method + " " + exchange.getRequestURI() + " (" + body.length + " bytes)");
        if (!"3".equals(exchange.getRequestHeaders().getFirst("X-Ray-Nearby-Protocol"))) {
            reply(exchange, 400, error("This PC speaks Nearby protocol 3."));
            return;
        }
        if (method.equals("POST") && path.equals("/nearby/connect")) {
            connect(exchange, Json.parse(new String(body, StandardCharsets.UTF_8)), clientCertificate);
            return;
        }
        if (method.equals("POST") && path.equals("/nearby/connect/status")) {
            Map<String, Object> request = Json.parse(new String(body, StandardCharsets.UTF_8));
            Map<String, Object> waiting = pending.get(String.valueOf(request.get("request_id")));
            if (waiting == null) {
                reply(exchange, 404, error("No such approval request."));
            } else if (!waiting.get("secret").equals(request.get("request_secret")) || !waiting.get("certificate").equals(clientCertificate)) {
                reply(exchange, 403, error("This approval request belongs to another device."));
            } else if ((int) waiting.get("polls") == 0) {
                waiting.put("polls", 1);
                reply(exchange, 202, "{\"status\":\"pending\"}");
            } else {
                pending.remove(String.valueOf(request.get("request_id")));
                String token = "rk_" + randomHex(24);
                tokens.put(token, clientCertificate);
                System.out.println("approved " + waiting.get("client_name") + " (the stand-in approves every valid request)");
                Map<String, Object> approval = new LinkedHashMap<>();
                approval.put("token", token);
                approval.put("node_id", nodeId);
                approval.put("persistent", true);
                reply(exchange, 201, Json.write(approval));
            }
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        if (!clientCertificate.equals(tokens.get(token))) {
            reply(exchange, 401, error("This device is not approved on this PC."));
            return;
        }
        String[] parts = path.substring(1).split("/");
        if (method.equals("POST") && path.equals("/uploads")) {
            Map<String, Object> request = Json.parse(new String(body, StandardCharsets.UTF_8));
            long size = ((Number) request.get("size")).longValue();
            String id = String.valueOf(request.get("upload_id"));
            if (size <= 0 || size > (1L << 31)) {
                reply(exchange, 400, error("The audio size is invalid."));
                return;
            }
            Upload upload = uploads.computeIfAbsent(id, key -> new Upload());
            upload.size = size;
            reply(exchange, 200, "{\"upload_id\":" + Json.quote(id) + ",\"next_offset\":" + upload.data.size() + "}");
        } else if (parts.length == 3 && parts[0].equals("uploads") && parts[2].equals("chunks") && method.equals("POST")) {
            Upload upload = uploads.get(parts[1]);
            long offset = query != null && query.startsWith("offset=") ? Long.parseLong(query.substring(7)) : -1;
            String expected = exchange.getRequestHeaders().getFirst("X-Ray-Chunk-Sha256");
            if (upload == null) {
                reply(exchange, 404, error("No such upload."));
            } else if (offset != upload.data.size()) {
                reply(exchange, 409, "{\"error\":\"The chunk does not continue the upload.\",\"next_offset\":" + upload.data.size() + "}");
            } else if (body.length == 0 || body.length > 2 * 1024 * 1024 || offset + body.length > upload.size) {
                reply(exchange, 413, error("The chunk's size is invalid."));
            } else if (!hex(sha256(body)).equals(expected)) {
                reply(exchange, 422, "{\"error\":\"The chunk's SHA-256 does not match its bytes.\",\"error_code\":\"chunk_sha256_mismatch\"}");
            } else {
                upload.data.write(body);
                upload.chunks.add(body.length + " " + expected);
                reply(exchange, 200, "{\"next_offset\":" + upload.data.size() + "}");
            }
        } else if (parts.length == 3 && parts[0].equals("uploads") && parts[2].equals("complete") && method.equals("POST")) {
            Upload upload = uploads.get(parts[1]);
            if (upload == null || upload.data.size() != upload.size) {
                reply(exchange, 409, "{\"complete\":false,\"error\":\"The audio has not all arrived.\"}");
            } else {
                upload.complete = true;
                reply(exchange, 200, "{\"complete\":true,\"sha256\":\"" + hex(sha256(upload.data.toByteArray())) + "\"}");
            }
        } else if (parts.length == 2 && parts[0].equals("uploads") && method.equals("DELETE")) {
            uploads.remove(parts[1]);
            reply(exchange, 200, "{\"deleted\":true}");
        } else if (method.equals("POST") && path.equals("/subtitles")) {
            Map<String, Object> request = Json.parse(new String(body, StandardCharsets.UTF_8));
            Upload upload = uploads.get(String.valueOf(request.get("upload_id")));
            if (upload == null || !upload.complete) {
                reply(exchange, 409, error("The audio for this job has not arrived."));
            } else if (!"srt".equals(request.get("format"))) {
                reply(exchange, 400, error("This PC returns SRT only."));
            } else {
                Job job = new Job();
                job.upload = upload;
                job.language = String.valueOf(request.get("target_language"));
                String id = "job_" + randomHex(12);
                jobs.put(id, job);
                reply(exchange, 201, "{\"job_id\":\"" + id + "\",\"status\":\"queued\"}");
            }
        } else if (parts.length >= 2 && parts[0].equals("jobs") && jobs.containsKey(parts[1])) {
            Job job = jobs.get(parts[1]);
            if (parts.length == 2 && method.equals("GET")) {
                job.polls++;
                if (job.canceled) reply(exchange, 200, "{\"status\":\"canceled\"}");
                else if (job.polls == 1) reply(exchange, 200, "{\"status\":\"processing\",\"progress\":50}");
                else reply(exchange, 200, "{\"status\":\"completed\",\"progress\":100}");
            } else if (parts.length == 3 && parts[2].equals("result") && method.equals("GET")) {
                if (job.canceled || job.polls < 2) reply(exchange, 409, error("The job has not finished."));
                else reply(exchange, 200, srt(job), "application/x-subrip");
            } else if (parts.length == 3 && parts[2].equals("cancel") && method.equals("POST")) {
                job.canceled = true;
                reply(exchange, 200, "{\"canceled\":true}");
            } else if (parts.length == 2 && method.equals("DELETE")) {
                jobs.remove(parts[1]);
                reply(exchange, 202, "{\"deleted\":true}");
            } else {
                reply(exchange, 404, error("Not found."));
            }
        } else {
            reply(exchange, 404, error("Not found."));
        }
    }

    void connect(HttpExchange exchange, Map<String, Object> request, String clientCertificate) throws Exception {
        byte[] clientKey = Base64.getDecoder().decode(String.valueOf(request.get("client_signing_key")));
        String certificate = String.valueOf(request.get("client_certificate_sha256")).toLowerCase();
        long issuedAt = ((Number) request.get("issued_at_ms")).longValue();
        String[] fields = {
            String.valueOf(request.get("client_id")), String.valueOf(request.get("client_name")),
            String.valueOf(request.get("request_secret")), certificate,
            String.valueOf(request.get("receiver_node_id")), Long.toString(issuedAt),
        };
        ByteArrayOutputStream proof = new ByteArrayOutputStream();
        proof.write("ray-nearby-connect-proof-v3".getBytes(StandardCharsets.UTF_8));
        for (String field : fields) {
            byte[] bytes = field.getBytes(StandardCharsets.UTF_8);
            proof.write(0);
            proof.write(Integer.toString(bytes.length).getBytes(StandardCharsets.US_ASCII));
            proof.write(':');
            proof.write(bytes);
        }
        Signature verifier = Signature.getInstance("Ed25519");
        verifier.initVerify(KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(concat(ED25519_SPKI_PREFIX, clientKey))));
        verifier.update(proof.toByteArray());
        if (clientKey.length != 32 || !verifier.verify(Base64.getDecoder().decode(String.valueOf(request.get("proof_signature"))))) {
            reply(exchange, 403, error("The connection request's signature is invalid."));
        } else if (!fields[0].equals(nodeIdOf(clientKey)) || !nodeId.equals(fields[4])) {
            reply(exchange, 403, error("The connection request names another device or PC."));
        } else if (!certificate.equals(clientCertificate)) {
            reply(exchange, 403, error("The connection request names another TLS certificate."));
        } else if (Math.abs(System.currentTimeMillis() - issuedAt) > 120_000) {
            reply(exchange, 403, error("The connection request has expired."));
        } else {
            String id = "req_" + randomHex(12);
            Map<String, Object> waiting = new HashMap<>();
            waiting.put("secret", fields[2]);
            waiting.put("certificate", clientCertificate);
            waiting.put("client_name", fields[1]);
            waiting.put("polls", 0);
            pending.put(id, waiting);
            System.out.println("approval requested by " + fields[1] + " (" + fields[0] + ")");
            reply(exchange, 202, "{\"request_id\":\"" + id + "\",\"status\":\"pending\"}");
        }
    }

    /** One cue of two seconds per chunk received: the stand-in transcribes nothing. */
    static String srt(Job job) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < job.upload.chunks.size(); i++) {
            String[] chunk = job.upload.chunks.get(i).split(" ");
            out.append(i + 1).append('\n')
                .append(time(i * 2)).append(" --> ").append(time(i * 2 + 2)).append('\n')
                .append("[Ray PC stand-in: audio part ").append(i + 1).append(" of ").append(job.upload.chunks.size())
                .append(", ").append(chunk[0]).append(" bytes, SHA-256 ").append(chunk[1], 0, 12)
                .append("; nothing was transcribed]\n\n");
        }
        return out.toString();
    }

    static String time(int seconds) {
        return String.format("%02d:%02d:%02d,000", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    void reply(HttpExchange exchange, int status, String body) throws IOException {
        reply(exchange, status, body, "application/json");
    }

    void reply(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static String error(String message) {
        return "{\"error\":" + Json.quote(message) + "}";
    }

    static String nodeIdOf(byte[] key) throws Exception {
        return "node_" + hex(java.util.Arrays.copyOf(sha256(key), 16));
    }

    static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) out.append(String.format("%02x", b));
        return out.toString();
    }

    static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return hex(data);
    }

    static byte[] hexBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Just enough JSON for the protocol's flat objects: strings, numbers, booleans and null. */
    static final class Json {
        static Map<String, Object> parse(String text) {
            Map<String, Object> out = new LinkedHashMap<>();
            int[] at = {skip(text, 0)};
            expect(text, at, '{');
            if (text.charAt(at[0]) == '}') return out;
            while (true) {
                String key = string(text, at);
                expect(text, at, ':');
                out.put(key, value(text, at));
                char next = text.charAt(at[0]);
                at[0] = skip(text, at[0] + 1);
                if (next == '}') return out;
                if (next != ',') throw new IllegalArgumentException("bad JSON");
            }
        }

        static Object value(String text, int[] at) {
            char c = text.charAt(at[0]);
            if (c == '"') return string(text, at);
            int end = at[0];
            while (end < text.length() && ",}] \t\r\n".indexOf(text.charAt(end)) < 0) end++;
            String word = text.substring(at[0], end);
            at[0] = skip(text, end);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            return word.contains(".") || word.contains("e") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
        }

        static String string(String text, int[] at) {
            if (text.charAt(at[0]) != '"') throw new IllegalArgumentException("bad JSON");
            StringBuilder out = new StringBuilder();
            int i = at[0] + 1;
            while (text.charAt(i) != '"') {
                char c = text.charAt(i++);
                if (c == '\\') {
                    char e = text.charAt(i++);
                    if (e == 'u') { out.append((char) Integer.parseInt(text.substring(i, i + 4), 16)); i += 4; }
                    else out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                } else {
                    out.append(c);
                }
            }
            at[0] = skip(text, i + 1);
            return out.toString();
        }

        static void expect(String text, int[] at, char c) {
            if (text.charAt(at[0]) != c) throw new IllegalArgumentException("bad JSON");
            at[0] = skip(text, at[0] + 1);
        }

        static int skip(String text, int i) {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
            return i;
        }

        static String write(Map<String, Object> values) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (out.length() > 1) out.append(',');
                out.append(quote(entry.getKey())).append(':');
                Object value = entry.getValue();
                out.append(value instanceof String ? quote((String) value) : String.valueOf(value));
            }
            return out.append('}').toString();
        }

        static String quote(String value) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : value.toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            return out.append('"').toString();
        }
    }
}
