package com.lorritor.paulinemusic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Starts the store stand-in (stubs/store/server.py) once for the test JVM, unless one already answers,
 * and waits for or posts to it.
 * The JVM resolves the app's hosts to this machine through the hosts file given in the pom.
 */
public final class StoreServer {
    private static Process process;

    private StoreServer() {
    }

    public static synchronized void start() throws Exception {
        // Retrofit answers on the main looper only where it sees Android's VM, as on a device
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        if (process != null || answers()) {
            return;
        }
        String dir = System.getProperty("store.dir");
        process = new ProcessBuilder("python3", "stubs/store/server.py",
                "--cert", dir + "/cert.pem", "--key", dir + "/key.pem")
                .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    /** Idles the main looper, where the app's answers land, until the condition holds (at most ~10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Posts json to the stand-in as a test's own client and returns its JSON answer. */
    public static JSONObject post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes("UTF-8"));
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    private static boolean answers() {
        try (Socket ignored = new Socket("localhost", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
