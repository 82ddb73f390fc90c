/*
 * Shows a guest home screen made of album rails and an advertisement strip, both filled by POST
 * requests. onCreate starts the album request before any view exists. When the albums arrive they
 * are copied into the static albumList, their titles and composers feed the host activity's search
 * box, and setAdapterToRecyclerView splits them into offer, top selling, new arrival and top free
 * rails of at most five each. onCreateView binds the rails and labels and then starts the
 * advertisement request. The "more" labels and search selections both open
 * CommonMusicMoreActivity, passing a list under "filtered_albums" and a heading under "title".
 */
package com.lorritor.paulinemusic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorritor.paulinemusic.CommonMusicMoreActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.adapter.AdvertisementRecyclerAdapter;
import com.lorritor.paulinemusic.adapter.AlbumsRecyclerAdapter;
import com.lorritor.paulinemusic.adapter.AutoSuggestionAdapter;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.AllAdvertisements;
import com.lorritor.paulinemusic.bean.AllAlbums;
import com.lorritor.paulinemusic.utils.CustomAutoCompletedTextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuestSongsFragment extends Fragment implements View.OnClickListener {

    private RecyclerView mRecyclerViewNewArrival, mRecyclerViewTopFree, mRecyclerViewTopSelling, mRecyclerViewOffer, mRecyclerViewAd;
    private AlbumsRecyclerAdapter mAdapterNewArrivalAlbums, mAdapterTopFreeAlbums, mAdapterTopSellingAlbums, mAdapterOfferAlbums;
    private AdvertisementRecyclerAdapter mAdapterAd;
    private TextView newArrivalMoreLbl, topSellingMoreLbl, topFreeMoreLbl, topFreeHeadingLbl, offerHeadingLbl, offerMoreLbl;
    /**
     * These lists are static, so every instance shares them; onCreate replaces them with fresh
     * ArrayLists, and that ArrayList type is what lets onClick cast them when putting them in an
     * intent.
     */
    private static List<Album> topSellingAlbums, newArrivalAlbums, topFreeAlbums, offerAlbums, albumList;
    /**
     * Holds each distinct title and composer seen so far; it is only rebuilt empty in onCreate, so
     * a later album response adds to it rather than replacing it.
     */
    private static List<String> autoSuggestions;
    private CustomAutoCompletedTextView customAutoCompletedTextView;
    private Activity mActivity;
    /**
     * Created in onCreate and released in onDestroy, so its lifetime matches the fragment's.
     */
    MediaPlayer mPlayer;
    private RelativeLayout addLayout;

    public GuestSongsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached activity serves the request queues, adapters and intents, including in
        // callbacks that arrive later.
        mActivity = getActivity();
        mPlayer = new MediaPlayer();
        albumList = new ArrayList<>();
        offerAlbums = new ArrayList<>();
        topSellingAlbums = new ArrayList<>();
        newArrivalAlbums = new ArrayList<>();
        topFreeAlbums = new ArrayList<>();
        autoSuggestions = new ArrayList<>();
        // The album request starts here, before onCreateView, so the rails and labels must already
        // be bound when its response reaches setAdapterToRecyclerView.
        displaySongs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guest_songs, container, false);
        findViewsById(rootView);
        return rootView;
    }

    private void findViewsById(View view) {
        // The toolbar and the search box live in the host activity's layout, not in this
        // fragment's view, so they are looked up through mActivity; the toolbar is hidden while
        // this screen is shown.
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        addLayout = view.findViewById(R.id.addLayout);
        mRecyclerViewAd = view.findViewById(R.id.ad_recyclerview);
        LinearLayoutManager adLayoutManager = new LinearLayoutManager(mActivity);
        adLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewAd.setLayoutManager(adLayoutManager);
        mRecyclerViewAd.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewAd.setHasFixedSize(true);
        customAutoCompletedTextView = mActivity.findViewById(R.id.auto_search_txt);
        // A threshold of 1 makes suggestions appear after the first typed character.
        customAutoCompletedTextView.setThreshold(1);
        customAutoCompletedTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The box text after a selection is the chosen suggestion; albums are kept only
                // when their title or composer equals it exactly and with the same case, so
                // picking a composer name collects every album by that composer.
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
        customAutoCompletedTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_search, 0, 0, 0);

        mRecyclerViewOffer = view.findViewById(R.id.recyclerview_offer);
        mRecyclerViewOffer.setHasFixedSize(true);
        mRecyclerViewOffer.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager offerLayoutManager = new LinearLayoutManager(mActivity);
        offerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewOffer.setLayoutManager(offerLayoutManager);

        mRecyclerViewTopSelling = view.findViewById(R.id.recyclerview_top_selling);
        mRecyclerViewTopSelling.setHasFixedSize(true);
        mRecyclerViewTopSelling.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager topSellingLayoutManager = new LinearLayoutManager(mActivity);
        topSellingLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewTopSelling.setLayoutManager(topSellingLayoutManager);


        mRecyclerViewNewArrival = view.findViewById(R.id.recyclerview_new_arraivals);
        mRecyclerViewNewArrival.setHasFixedSize(true);
        mRecyclerViewNewArrival.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager newArrivalLayoutManager = new LinearLayoutManager(mActivity);
        newArrivalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewNewArrival.setLayoutManager(newArrivalLayoutManager);


        mRecyclerViewTopFree = view.findViewById(R.id.recyclerview_top_free);
        mRecyclerViewTopFree.setHasFixedSize(true);
        mRecyclerViewTopFree.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager topFreeLayoutManager = new LinearLayoutManager(mActivity);
        topFreeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewTopFree.setLayoutManager(topFreeLayoutManager);


        // The four "more" labels share this fragment as their listener, and onClick tells them
        // apart by view id.
        offerMoreLbl = view.findViewById(R.id.offer_more_lbl);
        topSellingMoreLbl = view.findViewById(R.id.top_selling_more_lbl);
        newArrivalMoreLbl = view.findViewById(R.id.new_arrivals_more_lbl);
        topFreeMoreLbl = view.findViewById(R.id.top_free_more_lbl);
        topFreeHeadingLbl = view.findViewById(R.id.top_free_songs_lbl);
        offerHeadingLbl = view.findViewById(R.id.offer_songs_lbl);

        offerMoreLbl.setOnClickListener(this);
        topSellingMoreLbl.setOnClickListener(this);
        newArrivalMoreLbl.setOnClickListener(this);
        topFreeMoreLbl.setOnClickListener(this);
        // Advertisements are requested only after the ad rail exists, because the response sets
        // that rail's adapter directly.
        loadAdvertisement();
    }

    /**
     * Sends the matched albums as a parcelable list with the selected text as the heading; the
     * cast holds because the search listener builds filteredAlbums as an ArrayList.
     */
    private void moveToCommonMusicActivity(List<Album> filteredAlbums, String title) {
        Intent intent = new Intent(mActivity, CommonMusicMoreActivity.class);
        intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) filteredAlbums);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private void loadAdvertisement() {
        String url = "https://music-store.example/api/v1/advertisement/list";
        try {
            // Each call builds its own queue, which the response and error listeners stop once
            // this single request finishes.
            RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
            final StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            requestQueue.stop();
                            Log.i("response=>", response);
                            Type collectionType = new TypeToken<AllAdvertisements>() {
                            }.getType();
                            // Gson reads only fields marked @Expose from the JSON reply.
                            AllAdvertisements allAdvertisements = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(response, collectionType);
                            // The ad layout is only ever made visible here, when at least one
                            // advertisement came back; a null or empty result leaves the layout's
                            // own default visibility, yet the adapter below is still created with
                            // that result.
                            if (allAdvertisements != null && !allAdvertisements.isEmpty()) {
                                addLayout.setVisibility(View.VISIBLE);
                            }
                            mAdapterAd = new AdvertisementRecyclerAdapter(allAdvertisements, mActivity);
                            mRecyclerViewAd.setAdapter(mAdapterAd);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            // A failed request is only logged, so the ad rail stays without an
                            // adapter.
                            Log.e("error=>", error.toString());
                        }
                    }
            ) {
                //This is for Headers If You Needed
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Each request sends a Basic Authorization header, built by Base64-encoding a
                    // fixed credential string without line wraps, and declares JSON for both the
                    // body and the accepted reply.
                    Map<String, String> headers = new HashMap<String, String>();
                    String base64EncodedCredentials = null;
                    try {
                        base64EncodedCredentials = Base64.encodeToString("app:API_SECRET_PLACEHOLDER".getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    headers.put("Authorization", "Basic " + base64EncodedCredentials);
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    // Matches the Content-Type header, so Volley and the headers agree on JSON.
                    return "application/json; charset=utf-8";
                }
            };

            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displaySongs() {
        // This request is the only place that fills albumList and the rails; an error is only
        // logged, leaving every rail without an adapter.
        String url = "https://music-store.example/api/v1/albums/list";
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
            final StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            requestQueue.stop();
                            Log.i("response=>", response);
                            Type collectionType = new TypeToken<AllAlbums>() {
                            }.getType();
                            // AllAlbums is used as a List<Album> below; only fields marked @Expose
                            // are read.
                            AllAlbums allAlbums = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(response, collectionType);
                            // Clearing before addAll makes albumList mirror only the latest
                            // response, which the search listener then filters.
                            albumList.clear();
                            albumList.addAll(allAlbums);
                            setAutoCompleteAdapter(allAlbums);
                            setAdapterToRecyclerView(allAlbums);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            Log.e("error=>", error.toString());
                        }
                    }
            ) {
                //This is for Headers If You Needed
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same headers as the advertisement request, so both endpoints get
                    // identical authorization.
                    Map<String, String> headers = new HashMap<String, String>();
                    String base64EncodedCredentials = null;
                    try {
                        base64EncodedCredentials = Base64.encodeToString("app:API_SECRET_PLACEHOLDER".getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    headers.put("Authorization", "Basic " + base64EncodedCredentials);
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each title and composer is added once, checked with a linear contains; titles and composers
     * share one list, so a composer spelled like an existing title is not repeated. Because
     * autoSuggestions is not cleared here, a second response appends to the earlier suggestions
     * before a new adapter replaces the old one.
     */
    private void setAutoCompleteAdapter(List<Album> allAlbums) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back, the toolbar title is reset to the home string and the
        // search box is emptied so an earlier query does not linger.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(mActivity.getResources().getString(R.string.menu_home));
        customAutoCompletedTextView.setText("");
    }

    /**
     * Method to set data to recyclerview
     *
     * @param allAlbumsList
     */
    private void setAdapterToRecyclerView(final List<Album> allAlbumsList) {
        // The four static lists are cleared first so a repeat response rebuilds them instead of
        // appending. Only albums whose offer field is the string "1" go to offers, while top free,
        // top selling and new arrival each take every album, so those three differ only by the
        // sort applied to new arrivals.
        offerAlbums.clear();
        topSellingAlbums.clear();
        newArrivalAlbums.clear();
        topFreeAlbums.clear();
        for (Album album : allAlbumsList) {
            if (album.getOffer() != null && album.getOffer().equals("1")) {
                offerAlbums.add(album);
            }
            topFreeAlbums.add(album);
            topSellingAlbums.add(album);
            newArrivalAlbums.add(album);
        }

        // Newest first, by creation time
        Collections.sort(newArrivalAlbums, new Comparator<Album>() {
            public int compare(Album o1, Album o2) {
                // Long.parseLong needs createdAt to be a decimal number; a null or non-numeric
                // value throws inside the response listener. Example: createdAt 200 against 100
                // returns -1, so the album created at 200 sorts first.
                long createdAt1 = Long.parseLong(o1.getCreatedAt());
                long createdAt2 = Long.parseLong(o2.getCreatedAt());
                if (createdAt1 < createdAt2) {
                    return +1;
                }
                if (createdAt1 == createdAt2) {
                    return 0;
                }
                return -1;
            }
        });

        // The display lists hold at most the first five albums of each full list, leaving the full
        // lists intact for onClick.
        List<Album> offerDisplayAlbums = new ArrayList<>();
        List<Album> topSellingDisplayAlbums = new ArrayList<>();
        List<Album> newArrivalDisplayAlbums = new ArrayList<>();
        List<Album> topFreeDisplayAlbums = new ArrayList<>();

        offerDisplayAlbums.clear();
        topSellingDisplayAlbums.clear();
        newArrivalDisplayAlbums.clear();
        topFreeDisplayAlbums.clear();

        // Example: with 12 albums of which 3 are offers, the offer rail shows 3 albums and each of
        // the other rails shows 5.
        int i = 0;
        for (Album album : topSellingAlbums) {
            if (i >= 5)
                break;
            topSellingDisplayAlbums.add(album);
            i++;
        }

        int k = 0;
        for (Album album : newArrivalAlbums) {
            if (k >= 5)
                break;
            newArrivalDisplayAlbums.add(album);
            k++;
        }

        int j = 0;
        for (Album album : offerAlbums) {
            if (j >= 5)
                break;
            offerDisplayAlbums.add(album);
            j++;
        }

        int l = 0;
        for (Album album : topFreeAlbums) {
            if (l >= 5)
                break;
            topFreeDisplayAlbums.add(album);
            l++;
        }


        // topFreeAlbums holds every album, so this section hides only when the response had no
        // albums at all; the offer section hides whenever no album has offer "1". The top selling
        // and new arrival sections are never hidden here.
        if (topFreeAlbums.size() == 0) {
            mRecyclerViewTopFree.setVisibility(View.GONE);
            topFreeMoreLbl.setVisibility(View.GONE);
            topFreeHeadingLbl.setVisibility(View.GONE);
        } else {
            mRecyclerViewTopFree.setVisibility(View.VISIBLE);
            topFreeMoreLbl.setVisibility(View.VISIBLE);
            topFreeHeadingLbl.setVisibility(View.VISIBLE);
        }

        if (offerAlbums.size() == 0) {
            mRecyclerViewOffer.setVisibility(View.GONE);
            offerMoreLbl.setVisibility(View.GONE);
            offerHeadingLbl.setVisibility(View.GONE);
        } else {
            mRecyclerViewOffer.setVisibility(View.VISIBLE);
            offerMoreLbl.setVisibility(View.VISIBLE);
            offerHeadingLbl.setVisibility(View.VISIBLE);
        }

        // New adapters are built on each response, replacing any set by an earlier one.
        mAdapterOfferAlbums = new AlbumsRecyclerAdapter(offerDisplayAlbums, mActivity);
        mRecyclerViewOffer.setAdapter(mAdapterOfferAlbums);

        mAdapterTopSellingAlbums = new AlbumsRecyclerAdapter(topSellingDisplayAlbums, mActivity);
        mRecyclerViewTopSelling.setAdapter(mAdapterTopSellingAlbums);

        mAdapterNewArrivalAlbums = new AlbumsRecyclerAdapter(newArrivalDisplayAlbums, mActivity);
        mRecyclerViewNewArrival.setAdapter(mAdapterNewArrivalAlbums);

        mAdapterTopFreeAlbums = new AlbumsRecyclerAdapter(topFreeDisplayAlbums, mActivity);
        mRecyclerViewTopFree.setAdapter(mAdapterTopFreeAlbums);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The full list of the tapped section, not just the five shown, goes to
        // CommonMusicMoreActivity with a fixed heading; a view id not matched below still starts
        // the activity, only without extras.
        Intent intent = new Intent(mActivity, CommonMusicMoreActivity.class);
        if (viewId == R.id.offer_more_lbl) {
            intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) offerAlbums);
            intent.putExtra("title", "Offers");
        } else if (viewId == R.id.top_selling_more_lbl) {
            intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) topSellingAlbums);
            intent.putExtra("title", "Top sellings");
        } else if (viewId == R.id.new_arrivals_more_lbl) {
            intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) newArrivalAlbums);
            intent.putExtra("title", "New arrivals");
        } else if (viewId == R.id.top_free_more_lbl) {
            intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) topFreeAlbums);
            intent.putExtra("title", "Top free");
        }
        startActivity(intent);
    }
}
