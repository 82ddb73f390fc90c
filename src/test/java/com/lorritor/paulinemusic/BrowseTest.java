package com.lorritor.paulinemusic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.fragment.GenreFragment;
import com.lorritor.paulinemusic.fragment.GuestSongsFragment;
import com.lorritor.paulinemusic.fragment.HomeMainFragment;
import com.lorritor.paulinemusic.utils.CustomAutoCompletedTextView;
import com.lorritor.paulinemusic.utils.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start();
    }

    /** The home as the app starts it: for the seed user asha@example.com when saved, else for a guest. */
    private static DMPlayerBaseActivity home(boolean saved) {
        if (saved) {
            // Saves the account so the app starts as a logged-in user. Nothing here removes a
            // saved user, so within one test a guest home must be built before a user's.
            new SharedPreference().saveUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                    "{\"user_id\":1,\"name\":\"Asha Rao\",\"email\":\"asha@example.com\",\"phone\":\"+919876543210\"}", User.class));
        }
        DMPlayerBaseActivity home = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get();
        // A saved user gets HomeMainFragment in the container, and a guest gets
        // GuestSongsFragment.
        assertEquals(saved ? HomeMainFragment.class : GuestSongsFragment.class,
                home.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        return home;
    }

    /** The home's filled list with this id. */
    private static RecyclerView list(View root, int id) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        // A non-null adapter is taken as the sign that the section has received its data.
        StoreServer.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** A row of the list, bound by its adapter. */
    private static View row(RecyclerView list, int position) {
        // Creates and binds a holder directly with view type 0, so any position can be read
        // without scrolling or layout.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        // Idles so that work posted while binding runs before the row is read.
        shadowOf(getMainLooper()).idle();
        return holder.itemView;
    }

    /** The titles an album list shows (album tiles and genre rows show theirs in the second child). */
    private static List<String> shown(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) ((ViewGroup) row(list, i)).getChildAt(1)).getText().toString());
        }
        return titles;
    }

    private static Intent started() {
        // Takes the next intent from the application's queue of started activities. Each call
        // consumes one, so every tap must be followed by exactly one read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the CommonMusicMoreActivity just started, checks its title and shown list, and returns that list. */
    private static List<String> more(String title) throws ClassNotFoundException {
        Intent intent = started();
        assertEquals(CommonMusicMoreActivity.class.getName(), intent.getComponent().getClassName());
        CommonMusicMoreActivity more = Robolectric.buildActivity(CommonMusicMoreActivity.class, intent).setup().get();
        assertEquals(title, ((Toolbar) more.findViewById(R.id.toolbar)).getTitle());
        List<String> titles = new ArrayList<>();
        // The intent's "filtered_albums" give the expected titles in order, and each row's
        // name_lbl must match the title at the same position.
        for (Album album : intent.<Album>getParcelableArrayListExtra("filtered_albums")) {
            titles.add(album.getTitle());
        }
        RecyclerView list = more.findViewById(R.id.recyclerview);
        for (int i = 0; i < titles.size(); i++) {
            assertEquals(titles.get(i), ((TextView) row(list, i).findViewById(R.id.name_lbl)).getText().toString());
        }
        assertEquals(titles.size(), list.getAdapter().getItemCount());
        // The first album opens the member detail screen when a user is saved, and the guest one
        // otherwise.
        assertEquals(new SharedPreference().getUser(more) != null ? MusicDetailActivity.class : GuestMusicDetailActivity.class,
                opens(row(list, 0), titles.get(0)));
        return titles;
    }

    /** The screen a tap on this album tile opens, after checking that it gets the album. */
    private static Class<?> opens(View tile, String album) throws ClassNotFoundException {
        tile.performClick();
        Intent intent = started();
        // The tapped album is passed as the "album" parcelable extra.
        assertEquals(album, intent.<Album>getParcelableExtra("album").getTitle());
        return Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void sectionsShowAtMostFiveAndMoreOpensTheWholeList() throws Exception {
        // Expected orders: all for top selling, offers for the offer section, and newest for new
        // arrivals.
        List<String> all = Arrays.asList("Morning Ragas", "Veena Evenings", "Strings of the South", "Temple Bells",
                "Evening Aarti", "Songs of the Hills", "River Boat", "Desert Winds");
        List<String> offers = Arrays.asList("Morning Ragas", "Temple Bells", "Songs of the Hills", "Desert Winds");
        List<String> newest = Arrays.asList("Desert Winds", "Evening Aarti", "Strings of the South", "River Boat",
                "Veena Evenings", "Morning Ragas", "Temple Bells", "Songs of the Hills");

        View guest = home(false).findViewById(R.id.container);
        assertEquals(offers, shown(list(guest, R.id.recyclerview_offer)));
        // Top selling and new arrivals show only their first five on the home, while their More
        // screens list all eight albums.
        assertEquals(all.subList(0, 5), shown(list(guest, R.id.recyclerview_top_selling)));
        assertEquals(newest.subList(0, 5), shown(list(guest, R.id.recyclerview_new_arraivals)));
        assertEquals(GuestMusicDetailActivity.class, opens(row(list(guest, R.id.recyclerview_offer), 0), "Morning Ragas"));
        guest.findViewById(R.id.offer_more_lbl).performClick();
        assertEquals(offers, more("Offers"));
        guest.findViewById(R.id.top_selling_more_lbl).performClick();
        assertEquals(all, more("Top sellings"));
        guest.findViewById(R.id.new_arrivals_more_lbl).performClick();
        assertEquals(newest, more("New arrivals"));

        // a saved user's home leaves the albums on offer out of its other sections
        View user = home(true).findViewById(R.id.container);
        assertEquals(offers, shown(list(user, R.id.recyclerview_offer)));
        // With the four offer albums removed, four remain in each section, which is below the cap
        // of five. Each section keeps its own order.
        assertEquals(Arrays.asList("Veena Evenings", "Strings of the South", "Evening Aarti", "River Boat"),
                shown(list(user, R.id.recyclerview_top_selling)));
        assertEquals(Arrays.asList("Evening Aarti", "Strings of the South", "River Boat", "Veena Evenings"),
                shown(list(user, R.id.recyclerview_new_arraivals)));
        assertEquals(MusicDetailActivity.class, opens(row(list(user, R.id.recyclerview_offer), 0), "Morning Ragas"));
        user.findViewById(R.id.new_arrivals_more_lbl).performClick();
        // The More screen still lists all eight newest albums, offers included.
        assertEquals(newest, more("New arrivals"));
    }

    @Test
    public void topFreeSectionShowsOnBothHomes() throws Exception {
        // false runs before true because the user, once saved, stays saved for the rest of the
        // test.
        for (boolean saved : new boolean[]{false, true}) {
            View root = home(saved).findViewById(R.id.container);
            RecyclerView topFree = list(root, R.id.recyclerview_top_free);
            assertTrue(topFree.getAdapter().getItemCount() > 0);
            assertEquals(View.VISIBLE, topFree.getVisibility());
            assertEquals(View.VISIBLE, root.findViewById(R.id.top_free_songs_lbl).getVisibility());
            assertEquals(View.VISIBLE, root.findViewById(R.id.top_free_more_lbl).getVisibility());
        }
    }

    /** Types into the search field and returns the suggestions it offers. */
    private static List<String> type(CustomAutoCompletedTextView field, String text) throws InterruptedException {
        field.setText(text);
        List<String> suggestions = new ArrayList<>();
        // Waits until every suggestion starts with the typed text, ignoring case. This stops
        // suggestions left over from the previous text from being taken as the answer.
        StoreServer.waitFor(() -> {
            suggestions.clear();
            ListAdapter adapter = field.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                suggestions.add((String) adapter.getItem(i));
            }
            return !suggestions.isEmpty() && suggestions.stream()
                    .allMatch(s -> s.toLowerCase().startsWith(text.toLowerCase()));
        });
        return suggestions;
    }

    /** Taps a suggestion in the field's drop-down. */
    private static void pick(CustomAutoCompletedTextView field, int position) {
        // The popup must be showing before a completion is committed at the suggestion's position.
        field.showDropDown();
        assertTrue(field.isPopupShowing());
        field.onCommitCompletion(new CompletionInfo(position, position, null));
    }

    @Test
    public void searchSuggestsTitlesAndComposersByPrefixAndAPickListsTheirAlbums() throws Exception {
        for (boolean saved : new boolean[]{false, true}) {
            DMPlayerBaseActivity home = home(saved);
            // For a saved user the search field is in the home fragment's view; for a guest it is
            // looked up from the window's decor view.
            View root = saved ? home.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                    : home.getWindow().getDecorView();
            CustomAutoCompletedTextView field = root.findViewById(R.id.auto_search_txt);
            StoreServer.waitFor(() -> field.getAdapter() != null);
            // The prefix "s" matches album titles and a composer alike, returned in this order.
            assertEquals(Arrays.asList("Strings of the South", "Sita Pillai", "Songs of the Hills"), type(field, "s"));
            // Matching ignores case, so "MEE" finds Meera Iyer.
            assertEquals(Arrays.asList("Meera Iyer"), type(field, "MEE"));
            // a composer of two albums is suggested once, and the pick lists both
            assertEquals(Arrays.asList("Kabir Sen"), type(field, "ka"));
            pick(field, 0);
            assertEquals(Arrays.asList("Songs of the Hills", "Desert Winds"), more("Kabir Sen"));
            // The suggestions for "mo" are not checked; picking the first one must give Morning
            // Ragas, whose More list holds only that album.
            type(field, "mo");
            pick(field, 0);
            assertEquals(Arrays.asList("Morning Ragas"), more("Morning Ragas"));
        }
    }

    @Test
    public void genreTabListsGenresInFirstSeenOrderAndATapListsTheirAlbums() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Reports Wi-Fi as disconnected so the first home shows the no-connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        home(true);
        StoreServer.waitFor(() -> "No Internet connection".equals(ShadowToast.getTextOfLatestToast()));

        // Restores the original network info before building a second home that can load the genre
        // tab.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Fragment main = home(true).getSupportFragmentManager().findFragmentById(R.id.container);
        // The genre page is a child fragment of the home fragment, and it appears there only after
        // some waiting.
        StoreServer.waitFor(() -> main.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GenreFragment));
        Fragment genre = main.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GenreFragment).findFirst().get();
        RecyclerView list = list(genre.getView(), R.id.recyclerview);
        assertEquals(Arrays.asList("Classical", "Devotional", "Folk"), shown(list));

        // Measures and lays out the list at 480×800 so its rows get positions, since the tap needs
        // the Folk row's centre.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View folk = list.getChildAt(2);
        float x = folk.getX() + folk.getWidth() / 2f, y = folk.getY() + folk.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The tap is sent as a down/up touch pair 50 ms apart instead of performClick, so the
        // list's own touch handling decides which row was hit.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Folk opens a More screen titled Folk that lists its three albums.
        assertEquals(Arrays.asList("Songs of the Hills", "River Boat", "Desert Winds"), more("Folk"));
    }

    @Test
    public void advertisementOpensItsDetailWhoseUrlOpensABrowser() throws Exception {
        for (boolean saved : new boolean[]{false, true}) {
            View root = home(saved).findViewById(R.id.container);
            RecyclerView ads = list(root, R.id.ad_recyclerview);
            assertEquals(View.VISIBLE, root.findViewById(R.id.addLayout).getVisibility());
            // Two ads are listed, and the first one's detail screen is checked.
            assertEquals(2, ads.getAdapter().getItemCount());
            row(ads, 0).performClick();
            Intent intent = started();
            assertEquals(AdDetailActivity.class.getName(), intent.getComponent().getClassName());

            AdDetailActivity ad = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
            assertEquals("Classical Week", ((TextView) ad.findViewById(R.id.ad_title)).getText().toString());
            assertEquals("Every classical album on offer this week.", ((TextView) ad.findViewById(R.id.ad_desc)).getText().toString());
            // The ad image arrives after the screen is set up, so the test waits for a drawable.
            StoreServer.waitFor(() -> ((ImageView) ad.findViewById(R.id.ad_img)).getDrawable() != null);
            // The URL view starts an ACTION_VIEW intent carrying the ad's address, on both the
            // guest and the user home.
            ad.findViewById(R.id.ad_url).performClick();
            Intent browser = started();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://music-store.example/offers", browser.getDataString());
        }
    }
}
