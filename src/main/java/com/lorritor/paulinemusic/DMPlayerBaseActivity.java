/*
 * Hosts one fragment at a time in R.id.container and a sliding player panel that mirrors
 * MediaController. Drawer choices swap sections through moveFragmentForward, and back returns to
 * home through moveFragmentBackward. onCreate sets up the toolbar and reads the "finish" and
 * "flag" extras. onStart rebuilds the drawer, starts the subscription fetch for a saved user and
 * puts a fresh home fragment in place unless another section is showing. onResume rebinds the
 * panel to the current song. The panel fields and lastHome are static, so setVisibilityPlayer
 * works without an instance and a new home can close the previous one.
 */
package com.lorritor.paulinemusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.lorritor.paulinemusic.api.BackendService;
import com.lorritor.paulinemusic.bean.SongDetail;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.bean.UserIdPost;
import com.lorritor.paulinemusic.fragment.GuestSongsFragment;
import com.lorritor.paulinemusic.fragment.HomeMainFragment;
import com.lorritor.paulinemusic.fragment.LocateFragment;
import com.lorritor.paulinemusic.fragment.MyMusicMainFragment;
import com.lorritor.paulinemusic.fragment.SettingsFragment;
import com.lorritor.paulinemusic.fragment.TransactionHistoryFragment;
import com.lorritor.paulinemusic.listener.CallbackListener;
import com.lorritor.paulinemusic.listener.FragmentMoveListener;
import com.lorritor.paulinemusic.listener.LogoutListener;
import com.lorritor.paulinemusic.listener.NavHeaderUpdateListener;
import com.lorritor.paulinemusic.listener.NavigationHandlingListener;
import com.lorritor.paulinemusic.manager.MediaController;
import com.lorritor.paulinemusic.manager.MusicPreferance;
import com.lorritor.paulinemusic.slidinguppanelhelper.SlidingUpPanelLayout;
import com.lorritor.paulinemusic.uicomponent.PlayPauseView;
import com.lorritor.paulinemusic.utils.Constants;
import com.lorritor.paulinemusic.utils.SharedPreference;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.Collections;

import me.grantland.widget.AutofitTextView;

/**
 * The launcher and home: the home fragment for a saved user or a guest, the drawer, and the player
 * panel for MediaController's current song. A start from a play action (extras "expand", "finish",
 * "flag") finishes the earlier home and shows the panel.
 */
public class DMPlayerBaseActivity extends AppCompatActivity implements FragmentMoveListener,
        NavigationHandlingListener, NavHeaderUpdateListener, LogoutListener {

    /**
     * Set to this in onCreate. It is used inside the listeners and must be set before
     * findViewsById runs.
     */
    private Activity mActivity;
    /**
     * Holds the saved user and the subscriber details, and clears everything on logout.
     */
    private SharedPreference mPreference;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Static so that setVisibilityPlayer can reach them. Each onResume reassigns them to this
     * activity's views.
     */
    public static PlayPauseView btn_playpause, btn_playpausePanel;
    public static SlidingUpPanelLayout mLayout;
    /**
     * The home instance created most recently. A new instance started with finish=true closes it
     * before taking its place.
     */
    private static Activity lastHome;
    /**
     * True when the songs playing are the store's (art from a URL), false for songs on the device.
     */
    private boolean storeSongs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;
        mPreference = new SharedPreference();
        findViewsById();
        // The order matters: the previous home is finished before lastHome is overwritten, or the
        // reference to it would be lost. On a first launch lastHome is null and nothing is
        // finished.
        if (getIntent().getBooleanExtra("finish", false) && lastHome != null) {
            lastHome.finish();
        }
        lastHome = this;
        // Read once here. Every later call to loadSongsDetails uses it to choose between loading a
        // URL with Glide and the media store art URI.
        storeSongs = getIntent().getBooleanExtra("flag", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume rather than once, because the current song may have changed while
        // another screen was in front.
        setPlayerPanel();
    }

    private void setPlayerPanel() {
        // The views are looked up again each time, so the static fields point at this activity's
        // views and not at those of an earlier instance.
        mLayout = findViewById(R.id.sliding_layout);
        btn_playpause = findViewById(R.id.btn_playpause);
        btn_playpausePanel = findViewById(R.id.btn_playpausePanel);
        // Chooses play or pause from MediaController's paused flag, then redraws the panel with
        // the same song so the icons follow.
        View.OnClickListener playPause = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongDetail songDetail = MediaController.getInstance().getPlayingSongDetail();
                if (MediaController.getInstance().isAudioPaused()) {
                    MediaController.getInstance().playAudio(songDetail);
                } else {
                    MediaController.getInstance().pauseAudio(songDetail);
                }
                setVisibilityPlayer(View.VISIBLE, songDetail);
            }
        };
        btn_playpause.setOnClickListener(playPause);
        btn_playpausePanel.setOnClickListener(playPause);
        // Opens AllSongsActivity with the current song as the "songDetails" extra. That value is
        // null when nothing is current, but the panel is hidden in that case.
        findViewById(R.id.btn_queue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, AllSongsActivity.class)
                        .putExtra("songDetails", MediaController.getInstance().getPlayingSongDetail()));
            }
        });
        SongDetail songDetail = MediaController.getInstance().getPlayingSongDetail();
        if (songDetail != null) {
            // When there is a song, the panel expands only if the intent that started this
            // activity carried expand=true; otherwise it stays collapsed.
            mLayout.setPanelState(getIntent().getBooleanExtra("expand", false)
                    ? SlidingUpPanelLayout.PanelState.EXPANDED : SlidingUpPanelLayout.PanelState.COLLAPSED);
            loadSongsDetails(songDetail);
        } else {
            // When there is no song, the panel is hidden and its content set to GONE. Passing null
            // leaves the title, artist and icons untouched.
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            setVisibilityPlayer(View.GONE, null);
        }
    }

    /**
     * Shows songDetail in the player panel.
     */
    public void loadSongsDetails(SongDetail songDetail) {
        // The text and icons are updated first, then the art is loaded into img_song_art.
        setVisibilityPlayer(View.VISIBLE, songDetail);
        ImageView songArt = findViewById(R.id.img_song_art);
        if (storeSongs) {
            Glide.with(this).load(songDetail.getAlbumArt()).into(songArt);
        } else {
            ImageLoader.getInstance().displayImage("content://media/external/audio/media/"
                    + songDetail.getId() + "/albumart", songArt);
        }
    }

    /**
     * Shows or hides the panel's content; with a song, shows its title and artist and whether it
     * plays.
     */
    public static void setVisibilityPlayer(int visibility, SongDetail songDetail) {
        // Guards calls made before any instance has run setPlayerPanel, while mLayout is still
        // null.
        if (mLayout == null) {
            return;
        }
        mLayout.findViewById(R.id.player_panel).setVisibility(visibility);
        if (songDetail != null) {
            ((TextView) mLayout.findViewById(R.id.txt_song_title)).setText(songDetail.getTitle());
            ((TextView) mLayout.findViewById(R.id.txt_song_artist)).setText(songDetail.getArtist());
            // Both buttons are set from the same isPlayingMyAudio check, so they never show
            // different states.
            if (MediaController.getInstance().isPlayingMyAudio(songDetail)) {
                btn_playpause.Play();
                btn_playpausePanel.Play();
            } else {
                btn_playpause.Pause();
                btn_playpausePanel.Pause();
            }
        }
    }

    /**
     * Posts {"ORDERID": orderId} to RECHECK_URL. Any JSON response replaces the current fragment
     * with a new TransactionHistoryFragment, and a failure is only logged. Each call creates its
     * own Volley queue.
     */
    public void recheck(String orderId) {
        Volley.newRequestQueue(mActivity).add(new JsonObjectRequest(Request.Method.POST, Constants.RECHECK_URL,
                new JSONObject(Collections.singletonMap("ORDERID", orderId)),
                response -> moveFragmentForward(new TransactionHistoryFragment()),
                error -> Log.e("error=>", error.toString())));
    }

    /**
     * The home fragment: HomeMainFragment for a saved user, GuestSongsFragment for a guest.
     */
    private Fragment homeFragment() {
        // The check runs again on each call, so a login or logout between calls changes which
        // fragment is built.
        return mPreference.getUser(getApplicationContext()) != null ? new HomeMainFragment() : new GuestSongsFragment();
    }

    /**
     * Saves the saved user's subscription details, which an album's screen reads.
     */
    private void getSubscriptionDetails(final User user) {
        // The request carries only the user id.
        final UserIdPost userIdPost = new UserIdPost();
        userIdPost.setUser_id(user.getUserId());
        BackendService.getInstance().getSubscriptionDetails(userIdPost, new CallbackListener<UserIdPost>() {
            @Override
            public void onResponseCode(Integer responseCode) {
            }

            @Override
            public void onSuccess(UserIdPost userIdPost1) {
                // The sent user id is written over the response's id, so the saved details are
                // tied to the saved user whatever id the response holds.
                userIdPost1.setUser_id(userIdPost.user_id);
                mPreference.saveSubscriberDetails(getApplicationContext(), userIdPost1);
            }

            // Errors and response codes are ignored, so the details saved earlier stay as they
            // are.
            @Override
            public void onError(int errorCode) {
            }
        });
    }

    private void findViewsById() {
        drawerLayout = findViewById(R.id.drawer);
        toolbar = findViewById(R.id.toolbar);
        // Uses mActivity, which onCreate sets before calling this method.
        setToolbarTitle(mActivity.getResources().getString(R.string.menu_home));

        toolbar.setNavigationIcon(R.mipmap.ic_menu_black_new);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DMPlayerBaseActivity) mActivity).handleDrawers();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Rebuilt on every start, so the header shows the user saved at that moment.
        initNavigationDrawer();
        User user = mPreference.getUser(getApplicationContext());
        if (user != null) {
            // This call is asynchronous; the fragment below is swapped in without waiting for it.
            getSubscriptionDetails(user);
            // HomeMainFragment has its own search field; the activity's is the guest home's
            findViewById(R.id.auto_search_txt).setVisibility(View.GONE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(R.id.container);
        // A return from another screen keeps the section the user left there; a home is made anew
        if (current instanceof HomeMainFragment || current instanceof GuestSongsFragment || current == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, homeFragment());
            fragmentTransaction.commit();
        }
    }


    public void initNavigationDrawer() {

        navigationView = findViewById(R.id.navigation_view);
        // Home is marked as checked on every start, even when another section's fragment was kept.
        navigationView.setCheckedItem(R.id.menu_home);
        navigationView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        User user = mPreference.getUser(getApplicationContext());
        // A guest gets no header update, so the header keeps whatever the layout or an earlier
        // call put there.
        if (user != null)

            update(user.getName(), user.getEmail());

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        drawerLayout.closeDrawers();
                        navigationView.setSelected(true);

                        switch (menuItem.getItemId()) {
                            // default falls through to home, so any menu id not listed below also
                            // shows the home fragment.
                            default:
                            case R.id.menu_home:
                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_home));
                                // Passing null makes moveFragmentForward build the home fragment
                                // that fits the current user.
                                moveFragmentForward(null);
                                break;


                            case R.id.menu_my_music:
                                MyMusicMainFragment musicFragment = new MyMusicMainFragment();
                                moveFragmentForward(musicFragment);
                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_my_music));
                                break;


                            case R.id.menu_logout:
                                logout();
                                break;

                            case R.id.menu_settings:

                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_settings));
                                SettingsFragment settingsFragment = new SettingsFragment();
                                moveFragmentForward(settingsFragment);

                                break;

                            case R.id.menu_locate_us:

                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_locate_us));

                                LocateFragment locateFragment = new LocateFragment();
                                moveFragmentForward(locateFragment);

                                break;

                            case R.id.menu_subscribe:

                                // Starts a separate activity and leaves the current fragment in
                                // place. Only the toolbar title changes here.
                                startActivity(new Intent(mActivity, SubcriberActivity.class));

                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_subscribe));

                                break;

                            case R.id.menu_transaction_history:

                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_orders));
                                moveFragmentForward(new TransactionHistoryFragment());

                                break;
                        }

                        // Returning true shows the tapped item as the selected one.
                        return true;
                    }
                }
        );

        // onStart runs this method again on each start. The old toggle is removed first so that
        // toggles do not pile up as drawer listeners.
        if (actionBarDrawerToggle != null) {
            drawerLayout.removeDrawerListener(actionBarDrawerToggle);
        }
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);

            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void logout() {
        // Clears every saved preference, the user included. It then opens login in a new task with
        // CLEAR_TOP and finishes this home.
        SharedPreference preference = new SharedPreference();
        preference.clearAll(mActivity.getApplicationContext());
        startActivity(new Intent(mActivity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                ));
        mActivity.finish();
    }

    private void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    private void setNavigationCheckedItem(int id) {
        navigationView.setCheckedItem(id);
    }

    @Override
    public void moveFragmentForward(Fragment next) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Only MyMusicMainFragment, SettingsFragment and TransactionHistoryFragment are shown as
        // passed. A LocateFragment is replaced by a new one, and null or any other fragment falls
        // back to homeFragment(); for example, passing a HomeMainFragment still builds a fresh
        // one. No transaction is added to the back stack, so back goes through
        // moveFragmentBackward.
        if (next == null) {
            fragmentTransaction.replace(R.id.container, homeFragment());
        } else if (next instanceof MyMusicMainFragment || next instanceof SettingsFragment || next instanceof TransactionHistoryFragment)
            fragmentTransaction.replace(R.id.container, next);
        else {
            if (next instanceof LocateFragment) {

                fragmentTransaction.replace(R.id.container, new LocateFragment());

            } else {
                fragmentTransaction.replace(R.id.container, homeFragment());

            }
        }

        fragmentTransaction.commit();
    }

    @Override
    public void moveFragmentBackward(Fragment current) {

        // From home or an empty container, back closes the activity. From any other section it
        // returns to home and resets the title and the drawer's checked item to home.
        if (current instanceof HomeMainFragment || current instanceof GuestSongsFragment || current == null) {

            mActivity.finish();

        } else {

            setToolbarTitle(mActivity.getResources().getString(R.string.menu_home));
            setNavigationCheckedItem(R.id.menu_home);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.container, homeFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container decides what back does. super.onBackPressed is never
        // called, so the fragment back stack plays no part.
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.container);
        moveFragmentBackward(current);

    }

    @Override
    public void handleDrawers() {
        // Opens the drawer when it is closed and closes it when it is open.
        if (drawerLayout.isDrawerOpen(navigationView))
            drawerLayout.closeDrawer(navigationView);
        else
            drawerLayout.openDrawer(navigationView);
    }

    @Override
    public void update(String name, String email) {
        // Takes the first header view of the drawer and writes the name and email into its two
        // text fields.
        View nav_header_view = navigationView.getHeaderView(0);
        AutofitTextView usernameTxt = nav_header_view.findViewById(R.id.name_txt);
        TextView nav_email_txt = nav_header_view.findViewById(R.id.email_txt);
        usernameTxt.setText(name);
        nav_email_txt.setText(email);
    }

}
