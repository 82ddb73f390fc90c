/*
 * Drives the app's launcher much as a device would. StoreServer.start brings up the store server
 * and prepares Retrofit. tellMediaDurations gives each song URL from data.json a duration. An
 * optional login then supplies the intent that opens the home activity. idleUntil polls the main
 * looper: first for the login to start an activity, then until the home screen's text holds still.
 * The final frame is saved as a PNG.
 */
package com.lorritor.paulinemusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * README's start: the store stand-in, then the launcher under Robolectric (the host), optionally
 * after logging in -Dstart.user=email:password through LoginActivity. Prints the home's visible text
 * and writes target/start.png. Run: mvn -q test -Dtest=Start -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // This must run before any app code: besides starting or reusing the server, it loads
        // retrofit2.Platform under a Dalvik VM name, so Retrofit delivers answers on the main
        // looper.
        StoreServer.start();
        // Durations must be registered before the home screen or a player asks for them, or the
        // shadows know nothing about these URLs.
        tellMediaDurations();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DMPlayerBaseActivity.class);
        String user = System.getProperty("start.user");
        if (user != null) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.email_txt)).setText(user.substring(0, user.indexOf(':')));
            ((EditText) login.findViewById(R.id.password_txt)).setText(user.substring(user.indexOf(':') + 1));
            login.findViewById(R.id.login_btn).performClick();
            // The login answer comes back on the main looper, so the looper is idled for up to ten
            // seconds until the login activity starts its next activity.
            idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            // getNextStartedActivity removes that intent from the queue. A null here means nothing
            // was started in time, and the latest toast usually says why.
            intent = shadowOf(login).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // Either the plain launcher intent or the one the login started, with whatever extras the
        // login put in it.
        DMPlayerBaseActivity home = Robolectric.buildActivity(DMPlayerBaseActivity.class, intent).setup().get();
        View decor = home.getWindow().getDecorView();
        // Single-element arrays let the lambda below update values it may only capture as
        // effectively final.
        String[] text = {""};
        int[] stable = {0};
        // setup() has already laid out the window, so the decor view's size is known and fixes the
        // bitmap size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // loaded: the visible text has not changed for two seconds; each step draws the window, as a
        // device draws its frames, so that Ion starts loading the covers
        idleUntil(() -> {
            decor.draw(new Canvas(bitmap));
            String now = visibleText(decor, new StringBuilder()).toString();
            // Any change resets the counter. Twenty unchanged polls in a row, each idling 100 ms
            // of looper time, make the two seconds. If the text keeps changing, idleUntil gives up
            // after 100 polls and the last text is printed anyway.
            stable[0] = now.equals(text[0]) ? stable[0] + 1 : 0;
            text[0] = now;
            return stable[0] >= 20;
        });
        // The fragment in R.id.container shows which home screen was reached, e.g. a logged-in or
        // a guest view.
        System.out.println("---- " + home.getSupportFragmentManager().findFragmentById(R.id.container)
                .getClass().getSimpleName() + " ----\n" + text[0] + "----");
        // Drawn once more so the saved image holds the final state, not the frame from the last
        // poll.
        decor.draw(new Canvas(bitmap));
        // Creates target if absent, since FileOutputStream does not create parent directories.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }

    /**
     * Depth-first in child order, so text comes out top to bottom as laid out in the tree. Buttons
     * and EditTexts count too, since they are TextViews. Hidden and empty views are skipped, one
     * line per view.
     */
    private static StringBuilder visibleText(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            visibleText(((ViewGroup) view).getChildAt(i), text);
        }
        return text;
    }

    /**
     * The host's part for the device's media: the stand-in's songs and samples last as long as
     * their "length" in stubs/store/data.json.
     */
    static void tellMediaDurations() throws Exception {
        // Relative to the working directory, which is the project root under Maven.
        try (FileReader data = new FileReader("stubs/store/data.json")) {
            for (JsonElement album : JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray("albums")) {
                for (JsonElement song : album.getAsJsonObject().getAsJsonArray("songs")) {
                    // Lengths are "m:ss". For example "3:25" becomes (3*60+25)*1000 = 205000 ms.
                    String[] length = song.getAsJsonObject().get("length").getAsString().split(":");
                    int millis = (Integer.parseInt(length[0]) * 60 + Integer.parseInt(length[1])) * 1000;
                    // The full song and its sample get the same duration.
                    for (String file : new String[]{"music_file", "sample_music_file"}) {
                        String url = song.getAsJsonObject().get(file).getAsString();
                        // MediaInfo takes the duration and a preparation delay of zero, so prepare
                        // completes at once. The metadata retriever reports the same duration as a
                        // decimal string.
                        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
                        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
                    }
                }
            }
        }
    }

    /**
     * Runs the main looper (where Volley's answers land) until done, for at most ten seconds.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds costs
        // nothing. Each round advances the looper by 100 ms, then sleeps 100 ms of real time so
        // network threads can post their answers. After 100 rounds it simply returns, and callers
        // must check the outcome themselves.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
