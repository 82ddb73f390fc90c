package com.lorritor.paulinemusic;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Starts the store stand-in (stubs/store/server.py) once for the test JVM, unless one already answers.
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

    private static boolean answers() {
        try (Socket ignored = new Socket("localhost", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
