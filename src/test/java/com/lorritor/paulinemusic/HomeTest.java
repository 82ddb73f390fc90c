/*
 * Robolectric tests of which home screen DMPlayerBaseActivity puts in its container and what it
 * then loads from the StoreServer started once for the class. With no saved user the guest
 * fragment is shown; saving a user in SharedPreference before building the activity switches it to
 * HomeMainFragment. Waits go through Start.idleUntil with a condition. The last test checks that
 * handing the album list to HomeMainFragment's static setter twice grows neither the list nor the
 * search suggestions.
 */
package com.lorritor.paulinemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.fragment.GuestSongsFragment;
import com.lorritor.paulinemusic.fragment.HomeMainFragment;
import com.lorritor.paulinemusic.fragment.SongsFragment;
import com.lorritor.paulinemusic.utils.CustomAutoCompletedTextView;
import com.lorritor.paulinemusic.utils.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start();
    }

    @Test
    public void guestGetsGuestHomeWithTheStoresAlbums() throws Exception {
        DMPlayerBaseActivity home = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get();
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof GuestSongsFragment);
        RecyclerView newArrivals = home.findViewById(R.id.recyclerview_new_arraivals);
        // The adapter is set only after the albums load, so the wait requires both an adapter and
        // at least one row.
        Start.idleUntil(() -> newArrivals.getAdapter() != null && newArrivals.getAdapter().getItemCount() > 0);
        assertTrue(newArrivals.getAdapter().getItemCount() > 0);
    }

    @Test
    public void savedUserGetsHomeMainFragmentAndSubscriptionDetails() throws Exception {
        SharedPreference preference = new SharedPreference();
        // Only user_id, name and email are filled; the user is saved before the activity is built
        // so its start-up sees a logged-in user.
        preference.saveUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"user_id\":1,\"name\":\"Asha Rao\",\"email\":\"asha@example.com\"}", User.class));
        DMPlayerBaseActivity home = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeMainFragment);
        // Subscriber details are fetched after start-up and kept in preferences, so the test waits
        // for them there.
        Start.idleUntil(() -> preference.getSubscriberDetails(home) != null);
        assertNotNull(preference.getSubscriberDetails(home));
    }

    @Test
    public void albumsHandedToTheSearchTwiceStayWithTheirSuggestions() throws Exception {
        new SharedPreference().saveUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"user_id\":1,\"name\":\"Asha Rao\",\"email\":\"asha@example.com\"}", User.class));
        DMPlayerBaseActivity home = Robolectric.buildActivity(DMPlayerBaseActivity.class).setup().get();
        CustomAutoCompletedTextView field = home.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.auto_search_txt);
        Start.idleUntil(() -> field.getAdapter() != null);
        // The list passed back in is the instance SongsFragment holds, so both its size and the
        // suggestion count are compared after the two calls.
        List<Album> albums = SongsFragment.getAlbumList();
        int size = albums.size(), suggested = field.getAdapter().getCount();
        assertTrue(size > 0);
        // Called twice with the same list: if a call appended the list into itself or added the
        // suggestions again, one of the two counts would grow.
        HomeMainFragment.setAutoCompleteAdapter(albums);
        HomeMainFragment.setAutoCompleteAdapter(albums);
        assertEquals(size, albums.size());
        assertEquals(suggested, field.getAdapter().getCount());
    }
}
