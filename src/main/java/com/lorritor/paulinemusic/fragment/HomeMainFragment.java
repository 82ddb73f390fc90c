/*
 * Hosts the main home screen: a tab strip over a ViewPager whose pages are SongsFragment and
 * GenreFragment, plus a search box whose left icon opens the drawers of the DMPlayerBaseActivity
 * host. The activity, the search box, the suggestions and albumList are static and are set in
 * onCreate and findViewsById. As a result, the static setAutoCompleteAdapter can supply albums
 * from elsewhere only after both have run for the latest instance. Choosing a suggestion opens
 * CommonMusicMoreActivity with the albums whose title or composer equals it.
 */
package com.lorritor.paulinemusic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorritor.paulinemusic.CommonMusicMoreActivity;
import com.lorritor.paulinemusic.DMPlayerBaseActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.adapter.AutoSuggestionAdapter;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.listener.DrawableClickListener;
import com.lorritor.paulinemusic.utils.CustomAutoCompletedTextView;

import java.util.ArrayList;
import java.util.List;

public class HomeMainFragment extends Fragment {

    /**
     * Each new instance overwrites these static fields, so the static method always acts on the
     * most recently created fragment's activity and search box.
     */
    private static Activity mActivity;
    private static CustomAutoCompletedTextView customAutoCompletedTextView;
    private static List<String> autoSuggestions;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private static List<Album> albumList;

    public HomeMainFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        autoSuggestions = new ArrayList<>();
        albumList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_main, container, false);
        findViewsById(rootView);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(mActivity.getResources().getColor(R.color.colorWhite));
        // An exception while building the pages is only printed, and the tabs are still linked to
        // whatever adapter the pager has.
        try {
            setupViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    /**
     * Method to find views by ids
     *
     * @param view
     */
    private void findViewsById(View view) {

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        viewPager = view.findViewById(R.id.viewpager2);
        tabLayout = view.findViewById(R.id.tabs);

        // Here the search box comes from this fragment's own layout, not the activity's.
        customAutoCompletedTextView = view.findViewById(R.id.auto_search_txt);
        customAutoCompletedTextView.setThreshold(1);
        customAutoCompletedTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection filters albumList, which only setAutoCompleteAdapter fills; before
                // that call it is empty, and the activity opens with no albums.
                String selectedString = customAutoCompletedTextView.getText().toString();
                List<Album> filteredAlbums = new ArrayList<>();
                filteredAlbums.clear();
                for (Album album : albumList) {
                    String title = album.getTitle();
                    String composer = album.getComposer();

                    if (selectedString.equals(title) || selectedString.equals(composer)) {
                        filteredAlbums.add(album);
                    }
                }
                moveToCommonMusicActivity(filteredAlbums, selectedString);
            }
        });

        customAutoCompletedTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_menu_black_new, 0, 0, 0);
        // Only a tap on the left drawable reacts; the host must be a DMPlayerBaseActivity, or the
        // cast throws.
        customAutoCompletedTextView.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case LEFT:
                        ((DMPlayerBaseActivity) mActivity).handleDrawers();
                        break;
                    default:
                        break;

                }
            }

        });
    }

    public static void setAutoCompleteAdapter(List<Album> allAlbums) {
        // Suggestions are cleared on every call, so they reflect only the latest album list, with
        // each title and composer added once. Calling this before onCreate meets null static lists
        // and throws.
        autoSuggestions.clear();
        albumList.clear();
        // albumList keeps its own copy, so clearing it never empties the caller's list.
        albumList.addAll(allAlbums);
        for (Album album : allAlbums) {
            if (!autoSuggestions.contains(album.getTitle()))
                autoSuggestions.add(album.getTitle());
            if (!autoSuggestions.contains(album.getComposer()))
                autoSuggestions.add(album.getComposer());
        }
        AutoSuggestionAdapter autoSuggestionAdapter =
                new AutoSuggestionAdapter(mActivity, R.layout.auto_sugesstion_list_item, autoSuggestions);
        customAutoCompletedTextView.setAdapter(autoSuggestionAdapter);
    }

    private void moveToCommonMusicActivity(List<Album> filteredAlbums, String title) {
        Intent intent = new Intent(mActivity, CommonMusicMoreActivity.class);
        intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) filteredAlbums);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Method to add fragments into view pager
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            // Both the try and the finally build and set an adapter, so on normal completion the
            // pager keeps the one from finally and the first is discarded. The child fragment
            // manager makes the pages belong to this fragment.
            ViewPagerAdapter adapter1 = new ViewPagerAdapter(getChildFragmentManager());
            adapter1.addFragment(new SongsFragment(), getResources().getString(R.string.menu_songs));
            adapter1.addFragment(new GenreFragment(), getResources().getString(R.string.genre));
            viewPager.setAdapter(adapter1);
        } catch (Exception e) {
            // The adapter is set again in finally either way
        } finally {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
            adapter.addFragment(new SongsFragment(), getResources().getString(R.string.menu_songs));
            adapter.addFragment(new GenreFragment(), getResources().getString(R.string.genre));
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any earlier search text whenever the screen comes back.
        customAutoCompletedTextView.setText("");
    }

    /**
     * ViewPagerAdapter class for toolbar view pager *
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists stay parallel because addFragment appends to both, so one position indexes
         * a fragment and its tab title together: Songs is 0 and Genre is 1. A position past the
         * end throws from List.get.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }
}
