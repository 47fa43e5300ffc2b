package smarter.com.kyokushin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import server.Server;

/**
 * The start command (README): starts the backend replacement, points the app at it and opens the
 * launcher screen under Robolectric (LaunchScreen).
 */
public class Start {
    public static void main(String[] args) {
        Server server = Server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.setProperty("kyokushin.server", "http://127.0.0.1:" + server.port());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(LaunchScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
