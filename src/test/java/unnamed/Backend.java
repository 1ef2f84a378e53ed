package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.backend.StandInBackend;

/**
 * Starts the stand-in backend once per test run and points Constants.BASE_URL at it; also serves
 * fixed replies (status and body from the query) for the error paths, and waits on the main looper.
 */
final class Backend {

    private static StandInBackend backend;
    private static String replies;

    private Backend() {
    }

    /**
     * Starts the stand-in or sets its data back, for a test that begins.
     */
    static synchronized String start() throws Exception {
        url();
        // The data goes back to its start while the port stays the same, so one test's changes do
        // not reach the next.
        backend.reset();
        return backend.url();
    }

    static synchronized String url() throws Exception {
        if (backend == null) {
            backend = StandInBackend.start(0);
            // Set only on the first start; later calls reuse the same server, so the value stays
            // right for the whole run.
            System.setProperty("dratetra.base.url", backend.url());
            // A second server on a free loopback port answers each request with the status and
            // body named in its query, so error replies need no backend data.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                Map<String, String> query = query(exchange.getRequestURI());
                byte[] body = query.getOrDefault("body", "").getBytes(StandardCharsets.UTF_8);
                // Read the request body in full before answering, so the client's write is
                // consumed.
                exchange.getRequestBody().readAllBytes();
                exchange.sendResponseHeaders(Integer.parseInt(query.getOrDefault("code", "200")),
                        body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            replies = "http://127.0.0.1:" + server.getAddress().getPort() + "/reply";
        }
        // Assigned on every call, not only the first, so a value changed since then is put back.
        return Constants.BASE_URL = backend.url();
    }

    /**
     * A URL that answers with the given status and body.
     */
    static String reply(int code, String body) throws Exception {
        url();
        // The body is URL-encoded: reply(500, "a b") ends in "?code=500&body=a+b", which query()
        // decodes back to "a b".
        return replies + "?code=" + code + "&body=" + java.net.URLEncoder.encode(body, "UTF-8");
    }

    /**
     * Fills the session as a login of the user would, from the stand-in's data, then sets the
     * given keys and values over it.
     */
    static LocalStore login(Context context, String userId, String... overrides) throws Exception {
        start();
        SharedPreferences.Editor editor = context.getSharedPreferences("dratetra_session", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : backend.login(userId).entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // Overrides are key, value pairs written after the login data, so they win; an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < overrides.length; i += 2) {
            editor.putString(overrides[i], overrides[i + 1]);
        }
        // commit writes synchronously, so the values are in place before LocalStore is built.
        editor.commit();
        return new LocalStore(context);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> out = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                // Limit 2 keeps any later '=' in the value; a key with no '=' maps to the empty
                // string.
                String[] kv = pair.split("=", 2);
                out.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return out;
    }

    static Map<String, String> form(String... keysAndValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return form;
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 20000);
    }

    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Never fails on timeout; it just stops, and the caller's assertion reports it.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The short sleep lets background request threads finish between idles.
            Thread.sleep(5);
        }
        // One more idle runs work posted by the step that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Records the last result a request layer class reports.
     */
    static final class Result implements ResponseListener, RechargeListener {
        int calls;
        String type;
        String message;
        RechargeResponse response;

        @Override
        public void onResult(String type, String message) {
            // Counts every result, so await returns after the first one.
            calls++;
            this.type = type;
            this.message = message;
        }

        @Override
        public void onResult(String type, String message, RechargeResponse response) {
            // The three-argument form counts as a call too, through the two-argument one.
            onResult(type, message);
            this.response = response;
        }

        Result await() throws InterruptedException {
            Backend.await(() -> calls > 0);
            return this;
        }
    }
}
