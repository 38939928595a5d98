package com.melnovo.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovo.chat.ui.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app against the stub server of stubs/, run on a free port of this machine with a copy
 * of stubs/data.txt. With -Dserver.url=..., the app uses that server instead.
 */
public abstract class StubServerTest {

    protected Process server;
    protected Path data;
    protected ApplicationSetting app;

    /** Starts the server with the data lines that don't match p_drop (a regular expression). */
    protected void startServer(String p_drop) throws Exception {
        app = (ApplicationSetting) RuntimeEnvironment.getApplication();
        if (System.getProperty("server.url") != null) {
            ApplicationSetting.URL = System.getProperty("server.url");
            return;
        }
        data = Files.createTempFile("stub-data", ".txt");
        List<String> lines = Files.readAllLines(Path.of("stubs", "data.txt"));
        lines.removeIf(line -> line.matches(p_drop));
        Files.write(data, lines);
        int port = freePort();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java", String.valueOf(port), data.toString())
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
            try (Socket socket = new Socket("localhost", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    fail("the stub server did not start: see target/stub-server.log");
                }
            }
        }
        ApplicationSetting.URL = "http://localhost:" + port;
    }

    protected static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            Files.delete(data);
        }
    }

    /** MainActivity, once it shows the signed-in user's main list; p_drop as for startServer. */
    protected MainActivity startMain(String p_drop) throws Exception {
        startServer(p_drop);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.m_ArrayUserInfo.size() == 20);
        return activity;
    }

    /** Runs the main looper until p_condition holds, as the app's answers come in. */
    protected static void waitFor(BooleanSupplier p_condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (p_condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    protected static String text(View p_view, int p_id) {
        return ((TextView) p_view.findViewById(p_id)).getText().toString();
    }

    /** The drawable resource that an ImageView shows. */
    protected static int image(View p_view, int p_id) {
        return shadowOf(((ImageView) p_view.findViewById(p_id)).getDrawable()).getCreatedFromResId();
    }

    protected static String string(int p_id, Object... p_args) {
        return RuntimeEnvironment.getApplication().getString(p_id, p_args);
    }
}
