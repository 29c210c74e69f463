/*
 * Stand-in for Amazon S3, which the app uploads its photos to with the real AWS SDK at the
 * endpoint its code fixes (https://s3-ap-southeast-1.amazonaws.com). A run maps that host name
 * and the bucket's to this machine (-Djdk.net.hosts.file) and trusts this stand-in's own
 * certificate (-Djavax.net.ssl.trustStore); both are made by build/standin-cert.sh. It stores
 * each object put to it, accepts its ACL, and serves it back.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class S3Server {

    public static final String HOST = "s3-ap-southeast-1.amazonaws.com";
    /** The bucket the server stand-in hands out with its upload keys. */
    public static final String BUCKET = "ixvevio-images";

    /** Objects by "bucket/key", and the canned ACL each was given. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final Map<String, String> acls = new ConcurrentHashMap<>();
    private HttpsServer https;

    /** Listens on port 443 of this machine with the certificate in keyStore. */
    public static S3Server start(String keyStore) throws Exception {
        S3Server server = new S3Server();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(factory.getKeyManagers(), null, null);
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.https.createContext("/", server::serve);
        server.https.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "standin-s3");
            thread.setDaemon(true);
            return thread;
        }));
        server.https.start();
        return server;
    }

    public void stop() {
        https.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = exchange.getRequestURI().getPath().substring(1);
        // virtual-hosted style (bucket.s3-….amazonaws.com/key) or path style (s3-…/bucket/key)
        String object = host.endsWith("." + HOST) ? host.substring(0, host.length() - HOST.length() - 1) + "/" + path : path;
        String query = exchange.getRequestURI().getQuery();
        String method = exchange.getRequestMethod();
        byte[] body = read(exchange.getRequestBody());
        int status = 200;
        byte[] reply = new byte[0];
        // Any query holding "acl" counts as an ACL call. A GET of one answers 200 with an empty
        // body, where S3 returns the AccessControlPolicy XML. The ACL kept here is never applied
        // to reads.
        if (query != null && query.contains("acl")) {
            if (!objects.containsKey(object)) {
                status = 404;
            } else if (method.equals("PUT")) {
                String canned = exchange.getRequestHeaders().getFirst("x-amz-acl");
                acls.put(object, canned != null ? canned : new String(body, "UTF-8"));
            }
        } else if (method.equals("PUT")) {
            if ("aws-chunked".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    || exchange.getRequestHeaders().getFirst("x-amz-decoded-content-length") != null) {
                body = unchunk(body);
            }
            objects.put(object, body);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        } else if (objects.containsKey(object)) {
            reply = method.equals("HEAD") ? new byte[0] : objects.get(object);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(objects.get(object)) + "\"");
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The payload of a body sent in signed chunks: "size;chunk-signature=…\r\ndata\r\n"…, size 0 last. */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(body, at, lineEnd - at);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
