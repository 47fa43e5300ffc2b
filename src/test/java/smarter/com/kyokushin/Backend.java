package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Server;
import smarter.com.kyokushin.activity.login.LoginActivity;

/**
 * Test support: one backend replacement for the whole test run (the setting points the app at
 * it before any app class reads it), waiting for the app's network replies, and logging in
 * through the launcher screen.
 */
public final class Backend {
    private Backend() {
    }

    public static void start() {
        if (System.getProperty("kyokushin.server") == null) {
            Server server = Server.start(0);
            System.getProperties().put(Backend.class.getName(), server); // reached from every sandbox's class loader
            System.setProperty("kyokushin.server", "http://127.0.0.1:" + server.port());
        }
    }

    /** What the backend replacement stored in its field name (its quiz scores, orders), as JSON text. */
    public static String stored(String name) throws ReflectiveOperationException {
        return String.valueOf(serverField(name));
    }

    private static Object serverField(String name) throws ReflectiveOperationException {
        Object server = System.getProperties().get(Backend.class.getName());
        Field field = server.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(server);
    }

    /**
     * While open, the backend replacement answers every request under path with status and reply
     * (status 0: it drops the connection, as a network failure) and keeps the last request's query and body.
     */
    public static final class Answer implements AutoCloseable {
        private final HttpServer http;
        private final String path;
        public volatile String query, body;

        public Answer(String path, int status) throws ReflectiveOperationException {
            this(path, status, "Answered " + status);
        }

        public Answer(String path, int status, String reply) throws ReflectiveOperationException {
            start();
            this.http = (HttpServer) serverField("http");
            this.path = path;
            http.createContext(path, ex -> {
                query = ex.getRequestURI().getRawQuery();
                body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (status == 204) ex.sendResponseHeaders(status, -1);
                else if (status != 0) {
                    byte[] text = reply.getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(status, text.length);
                    ex.getResponseBody().write(text);
                }
                ex.close();
            });
        }

        @Override
        public void close() {
            http.removeContext(path);
        }
    }

    /** Lets OkHttp's threads work and runs what they post to the main looper, until done. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting for the app", done.getAsBoolean());
    }

    /** Waits until the app's loading dialog, the last dialog shown, is closed. */
    public static void awaitClosed() {
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
    }

    /** Builds the screen that from started last, which must be of class next. */
    public static <T extends Activity> T started(Activity from, Class<T> next) {
        return startedScreen(from, next).get();
    }

    /** The same, as a controller for a caller that pauses and resumes the screen. */
    public static <T extends Activity> ActivityController<T> startedScreen(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup();
    }

    /** The text of the TextView with this id under root; null when there is none. */
    public static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Logs in on the launcher screen and returns the intent it starts (Home on success). */
    public static Intent login(String user, String password) {
        start();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_username)).setText(user);
        ((EditText) login.findViewById(R.id.id_password)).setText(password);
        login.findViewById(R.id.id_login).performClick();
        waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return Shadows.shadowOf(login).getNextStartedActivity();
    }
}
