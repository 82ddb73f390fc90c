/*
 * Builds the my-music screen: a ViewPager of five child fragments, labelled by a TabLayout from a
 * parallel array of title resources. The pages live in a fixed array created once per view
 * inflation. A FragmentPagerAdapter on the child fragment manager serves them by position. The
 * nested PurchasedAlbumsFragment asks the backend for the saved user's albums and fills a
 * two-column grid once the reply arrives.
 */
package com.lorritor.paulinemusic.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.adapter.UserAlbumsRecyclerAdapter;
import com.lorritor.paulinemusic.api.BackendService;
import com.lorritor.paulinemusic.bean.UserAlbums;
import com.lorritor.paulinemusic.bean.UserIdPost;
import com.lorritor.paulinemusic.listener.CallbackListener;
import com.lorritor.paulinemusic.utils.SharedPreference;

/**
 * My music: a tabbed pager with the user's purchased albums, the albums, artists and genres of the
 * app's music folder, and the play queue.
 */
public class MyMusicMainFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_music_main, container, false);
        viewPager = rootView.findViewById(R.id.viewpager2);
        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
        // The adapter is set first so that setupWithViewPager finds its page titles when it builds
        // the tabs.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    /**
     * Method to add fragments into view pager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Array order fixes the tab order. Entry i of fragments pairs with entry i of titles, so
        // both arrays must keep the same length (five); otherwise getPageTitle goes out of range,
        // since getCount uses fragments.length.
        final Fragment[] fragments = {new PurchasedAlbumsFragment(),
                ChildFragmentAlbum1.newInstance(1, getActivity()),
                ChildFragmentArtist1.newInstance(2, getActivity()),
                ChildFragmentGenre1.newInstance(3, getActivity()),
                new FragmentAllSongs()};
        final int[] titles = {R.string.purchased, R.string.albums, R.string.artists, R.string.genres, R.string.queue};
        // getChildFragmentManager is used because the pages are nested in this fragment.
        // FragmentPagerAdapter keeps pages it has created in that manager and calls getItem only
        // for positions not yet added.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instance built in setupViewPager, so each position maps to the same
                // fragment object for this view.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }

    /**
     * The albums the user bought, from the server's users/songs list.
     */
    public static class PurchasedAlbumsFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_album, container, false);
            final RecyclerView recyclerView = view.findViewById(R.id.recyclerview_grid);
            // The grid has two columns and stays empty, with no adapter, until the request
            // succeeds.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

            UserIdPost post = new UserIdPost();
            // The request is keyed by the user id saved in SharedPreference.
            post.setUser_id(new SharedPreference().getUser(getActivity()).getUserId());
            // The call is asynchronous: onCreateView returns the view at once, and the adapter is
            // attached later in onSuccess.
            BackendService.getInstance().getUserSongs(post, new CallbackListener<UserAlbums>() {
                @Override
                public void onSuccess(UserAlbums userAlbums) {
                    // getActivity() is read when the reply arrives, not when the request was made.
                    recyclerView.setAdapter(new UserAlbumsRecyclerAdapter(userAlbums, getActivity()));
                }

                @Override
                public void onError(int errorCode) {

                }

                @Override
                public void onResponseCode(Integer responseCode) {

                }
            });
            return view;
        }
    }
}
