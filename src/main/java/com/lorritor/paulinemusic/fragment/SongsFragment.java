/*
 * Builds the home song screen. When its view is created, it resets the shared album lists and sets
 * up a search box, four horizontal album rows and an advertisement row. Once the activity exists,
 * it posts two JSON requests through Volley. The album response replaces the shared album list,
 * goes to HomeMainFragment's suggestion adapter, and is split into offer, top selling, new arrival
 * and top free rows of up to five albums each. The advertisement response fills its row and
 * reveals its container when non-empty. Search picks and "more" labels open
 * CommonMusicMoreActivity with a Parcelable album list and a title.
 */
package com.lorritor.paulinemusic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorritor.paulinemusic.CommonMusicMoreActivity;
import com.lorritor.paulinemusic.DMPlayerBaseActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.adapter.AdvertisementRecyclerAdapter;
import com.lorritor.paulinemusic.adapter.AlbumsRecyclerAdapter;
import com.lorritor.paulinemusic.adapter.AutoSuggestionAdapter;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.AllAdvertisements;
import com.lorritor.paulinemusic.bean.AllAlbums;
import com.lorritor.paulinemusic.listener.DrawableClickListener;
import com.lorritor.paulinemusic.utils.CustomAutoCompletedTextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongsFragment extends Fragment implements View.OnClickListener {

    /**
     * The views, adapters and lists below are static, so every SongsFragment instance shares them.
     * The views are reassigned from the newest inflated layout each time findViewsById runs.
     */
    private static RecyclerView mRecyclerViewOffer;
    private static RecyclerView mRecyclerViewTopSelling;
    private static RecyclerView mRecyclerViewNewArrival;
    private static RecyclerView mRecyclerViewTopFree;
    private static RecyclerView mRecyclerViewAd;


    private static AlbumsRecyclerAdapter mAdapterTopFreeAlbums;
    private static AlbumsRecyclerAdapter mAdapterOfferAlbums;
    private static AlbumsRecyclerAdapter mAdapterTopSellingAlbums;
    private static AlbumsRecyclerAdapter mAdapterNewArrivalAlbums;

    private static AdvertisementRecyclerAdapter mAdapterAd;
    private static Activity mActivity;


    /**
     * The full per-row lists, unlike the capped copies built in setAdapterToRecyclerView. The
     * "more" labels hand these full lists to CommonMusicMoreActivity.
     */
    private static List<Album> topFreeAlbums;
    private static List<Album> offerAlbums;
    private static List<Album> topSellingAlbums;
    private static List<Album> newArrivalAlbums;

    /**
     * Titles and composers without duplicates, filled by setAutoCompleteAdapter; a new empty list
     * is made in onCreateView.
     */
    private static List<String> autoSuggestions;

    private static TextView offerMoreLbl;
    private static TextView topSellingMoreLbl;
    private static TextView newArrivalMoreLbl;
    private static TextView topFreeMoreLbl;
    private static TextView topFreeHeadingLbl;
    private static TextView offerHeadingLbl;


    private CustomAutoCompletedTextView customAutoCompletedTextView;
    /**
     * Holds the albums from the latest album response; the search handler filters it and
     * getAlbumList exposes it.
     */
    private static List<Album> albumList;

    /**
     * One player shared by the class; onCreateView releases the old one before making a new one.
     */
    static MediaPlayer mPlayer;

    private RelativeLayout addLayout;


    public SongsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        // The static lists are replaced before any request is sent, so a response always writes
        // into this view's fresh lists.
        mActivity = getActivity();
        // Releasing first frees the native resources of a player left by an earlier view of this
        // fragment.
        if(mPlayer != null) mPlayer.release();
        mPlayer = new MediaPlayer();
        albumList = new ArrayList<>();

        offerAlbums = new ArrayList<>();
        topSellingAlbums = new ArrayList<>();
        newArrivalAlbums = new ArrayList<>();
        topFreeAlbums = new ArrayList<>();
        autoSuggestions = new ArrayList<>();

        findViewsById(view);
        return view;
    }


    private void findViewsById(View view) {

        // The toolbar belongs to the hosting activity, so it is looked up there rather than in the
        // inflated view.
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        addLayout = view.findViewById(R.id.addLayout);

        // The advertisement row scrolls sideways. Its container addLayout is shown only by
        // loadAdvertisement.
        mRecyclerViewAd = view.findViewById(R.id.ad_recyclerview);
        LinearLayoutManager adLayoutManager = new LinearLayoutManager(mActivity);
        adLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewAd.setLayoutManager(adLayoutManager);
        mRecyclerViewAd.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewAd.setHasFixedSize(true);

        customAutoCompletedTextView = view
                .findViewById(R.id.auto_search_txt);

        // A threshold of 1 makes suggestions appear after the first typed character.
        customAutoCompletedTextView.setThreshold(1);

        customAutoCompletedTextView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // By the time this runs, the text box holds the picked suggestion, which
                        // is a title or composer taken from the album data.
                        String text = customAutoCompletedTextView.getText().toString();
                        List<Album> filteredList = new ArrayList<>();
                        filteredList.clear();

                        // Only exact, case-sensitive matches are kept. For example, picking
                        // composer "Y" collects every album whose composer is "Y" and also any
                        // album titled "Y". If nothing matches, an empty list is still sent.
                        for (Album album: albumList) {
                            String title = album.getTitle();
                            String composer = album.getComposer();
                            if (text.equals(title) || text.equals(composer))
                            {
                                filteredList.add(album);
                            }
                        }

                        moveToCommonMusicActivity(filteredList, text);



                    }
                });

        customAutoCompletedTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_menu_black_new, 0, 0, 0);

        customAutoCompletedTextView
                .setDrawableClickListener(new DrawableClickListener() {
                    @Override
                    public void onClick(DrawablePosition target) {
                        // Only the left drawable (the menu icon set just above) reacts. It casts
                        // the host to DMPlayerBaseActivity, so the fragment must sit in that
                        // activity.
                        switch (target) {
                            case LEFT:
                                ((DMPlayerBaseActivity) mActivity).handleDrawers();
                                break;
                            default:
                                break;
                        }

                    }

                });




        // The four album rows use the same setup: fixed size, default animator and a horizontal
        // linear layout.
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


        offerMoreLbl = view.findViewById(R.id.offer_more_lbl);
        topSellingMoreLbl = view.findViewById(R.id.top_selling_more_lbl);
        newArrivalMoreLbl = view.findViewById(R.id.new_arrivals_more_lbl);
        topFreeMoreLbl = view.findViewById(R.id.top_free_more_lbl);

        topFreeHeadingLbl = view.findViewById(R.id.top_free_songs_lbl);
        offerHeadingLbl = view.findViewById(R.id.offer_songs_lbl);

        // All four "more" labels route to onClick, which tells them apart by view id.
        offerMoreLbl.setOnClickListener(this);
        topSellingMoreLbl.setOnClickListener(this);
        newArrivalMoreLbl.setOnClickListener(this);
        topFreeMoreLbl.setOnClickListener(this);
    }



    /**
     * Both requests need mActivity for their queues and the views bound in onCreateView, so they
     * start here, after the view exists.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // fetch data from API
        displaySongs();
        loadAdvertisement();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the home title on the activity toolbar on every resume.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(mActivity.getResources().getString(R.string.menu_home));
    }



    /**
     * Sends the albums as a Parcelable list under "filtered_albums", with the title under "title".
     * The cast works because the caller passes an ArrayList.
     */
    private void moveToCommonMusicActivity(List<Album> filteredList, String title){
        Intent intent = new Intent(mActivity, CommonMusicMoreActivity.class);
        intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) filteredList);
        intent.putExtra("title", title);
        startActivity(intent);
    }


    /**
     * Each call creates its own request queue. Both listeners stop that queue after the single
     * reply, so it is not left running.
     */
    private void loadAdvertisement() {

        try {
         RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://music-store.example/api/v1/advertisement/list", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    requestQueue.stop();
                    Log.i("response=>", response);
                    Type listType = new TypeToken<AllAdvertisements>() {
                    }.getType();
                    // Only fields marked with Gson's @Expose are read from the JSON.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    AllAdvertisements allAdvertisements = gson.fromJson(response, listType);

                    // The container is only ever made visible here. A null or empty result leaves
                    // it as it was, yet the adapter below is still set with that result.
                    if(allAdvertisements != null && !allAdvertisements.isEmpty()) {
                        addLayout.setVisibility(View.VISIBLE);
                    }

                    mAdapterAd = new AdvertisementRecyclerAdapter(allAdvertisements, mActivity);
                    mRecyclerViewAd.setAdapter(mAdapterAd);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                   // Failures are only logged; the advertisement row stays unfilled.
                   Log.e("error=>", error.toString());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {

                    HashMap<String, String> headers = new HashMap<String, String>();
                    String auth = null;
                    try {
                        // Builds the HTTP Basic credential. NO_WRAP keeps the Base64 text on one
                        // line, because a line break would corrupt the header value.
                        auth = Base64.encodeToString("app:API_SECRET_PLACEHOLDER".getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    headers.put("Authorization", "Basic " + auth);
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "application/json; charset=utf-8");
                    return headers;
                }

            };
            requestQueue.add(stringRequest);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Posts the album request with the same JSON headers and Basic credential as
     * loadAdvertisement. The reply drives the search data and all four rows.
     */
    private void displaySongs() {

        try {


            RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://music-store.example/api/v1/albums/list", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    requestQueue.stop();
                    Log.i("response=>", response);


                    Type listType = new TypeToken<AllAlbums>() {
                    }.getType();
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    // AllAlbums is used as a list of Album below, both for addAll and for building
                    // the rows.
                    AllAlbums allAlbums = gson.fromJson(response, listType);

                    // Clearing and refilling keeps the same list object, so code holding the
                    // result of getAlbumList sees the new albums.
                    albumList.clear();
                    albumList.addAll(allAlbums);

                    // Suggestions are built by HomeMainFragment's static method, not by the
                    // instance method of the same name in this class.
                    HomeMainFragment.setAutoCompleteAdapter(allAlbums);
                    setAdapterToRecyclerView(allAlbums);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                    // On failure the rows keep whatever adapters they already had, and albumList
                    // is left unchanged.
                    Log.e("error=>", error.toString());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {

                    HashMap<String, String> headers = new HashMap<String, String>();
                    String auth = null;
                    try {
                        auth = Base64.encodeToString("app:API_SECRET_PLACEHOLDER".getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    headers.put("Authorization", "Basic " + auth);
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "application/json; charset=utf-8");
                    return headers;
                }

            };
            requestQueue.add(stringRequest);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Adds each title and composer once. For example, albums ("X", composer "Y") and ("Z",
     * composer "Y") give ["X", "Y", "Z"]. The list is not cleared here, so later calls add to what
     * is already there.
     */
    private void setAutoCompleteAdapter(List<Album> albums){
        for(Album album : albums){
            
            if(!autoSuggestions.contains(album.getTitle())){
                autoSuggestions.add(album.getTitle());
            }
            if(!autoSuggestions.contains(album.getComposer())){
                autoSuggestions.add(album.getComposer());
            }
        }
        // set adapter to autocompletetextview
        AutoSuggestionAdapter adapter = new AutoSuggestionAdapter(mActivity, R.layout.auto_sugesstion_list_item, autoSuggestions);
        customAutoCompletedTextView.setAdapter(adapter);
    }

    /**
     * Returns the shared list itself, not a copy. It is null until onCreateView has run once.
     */
    public static List<Album> getAlbumList(){

        return albumList;
    }

    private void setAdapterToRecyclerView(List<Album> albums){


        // The full lists are cleared first, so repeated responses do not add duplicates.
        offerAlbums.clear();
        topSellingAlbums.clear();
        newArrivalAlbums.clear();
        topFreeAlbums.clear();

        for (Album album:albums)
        {
            // An album counts as an offer only when its offer value is the string "1". Every
            // album, offer or not, also goes into the other three full lists.
            if(album.getOffer()!= null && album.getOffer().equals("1")){
                offerAlbums.add(album);
            }
            topFreeAlbums.add(album);
            topSellingAlbums.add(album);
            newArrivalAlbums.add(album);
        }

        // Sorts newest first, largest createdAt leading: 200 sorts before 100. createdAt must be a
        // decimal long string; otherwise Long.parseLong throws and the sort stops.
        Collections.sort(newArrivalAlbums,new Comparator<Album>() {
            public int compare(Album v1, Album v2) {

                long createdAt1 = Long.parseLong(v1.getCreatedAt());
                long createdAt2 = Long.parseLong(v2.getCreatedAt());
                if (createdAt1 < createdAt2) {
                    return 1;
                } else if (createdAt1 == createdAt2) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        //MAX 5 ALBUMS

        List<Album> offerDisplayAlbums = new ArrayList<>();
        List<Album> topSellingDisplayAlbums = new ArrayList<>();
        List<Album> newArrivalDisplayAlbums = new ArrayList<>();
        List<Album> topFreeDisplayAlbums = new ArrayList<>();

        offerDisplayAlbums.clear();
        topSellingDisplayAlbums.clear();
        newArrivalDisplayAlbums.clear();
        topFreeDisplayAlbums.clear();

        int i =0;
        // Takes the first five offers in response order.
        for(Album album:offerAlbums)
        {
            if(i<5){
                offerDisplayAlbums.add(album);
                i++;
            }else
            {
                break;
            }
        }


        //top selling - no offer albums
        int j =0;
        // Offer albums are skipped, and the count only grows on an added album. With eight albums
        // of which two are offers, this row shows the first five of the six others. The contains
        // check relies on Album's equals.
        for(Album album:topSellingAlbums)
        {
            if(j<5){
                if(!offerAlbums.contains(album)){
                    topSellingDisplayAlbums.add(album);
                    j++;
                }

            }else
            {
                break;
            }
        }

        //new arrival - no offer albums
        int k =0;
        // Same rule as top selling, but it walks the newest-first order, so it shows the five
        // newest non-offer albums.
        for(Album album:newArrivalAlbums)
        {
            if(k<5){
                if(!offerAlbums.contains(album)){
                    newArrivalDisplayAlbums.add(album);
                    k++;
                }

            }else
            {
                break;
            }
        }

        //top free - no offer albums
        int l =0;
        for(Album album:topFreeAlbums)
        {
            if(l<5){
                if(!offerAlbums.contains(album)){
                    topFreeDisplayAlbums.add(album);
                    l++;
                }

            }else
            {
                break;
            }
        }

        // topFreeAlbums holds every album, so this row is hidden only when the response had no
        // albums.
        if(topFreeAlbums.size()==0) {
            mRecyclerViewTopFree.setVisibility(View.GONE);
            topFreeMoreLbl.setVisibility(View.GONE);
            topFreeHeadingLbl.setVisibility(View.GONE);
        }else{
            mRecyclerViewTopFree.setVisibility(View.VISIBLE);
            topFreeMoreLbl.setVisibility(View.VISIBLE);
            topFreeHeadingLbl.setVisibility(View.VISIBLE);
        }
        // The offer row is hidden when no album had offer "1".
        if(offerAlbums.size()==0){
            mRecyclerViewOffer.setVisibility(View.GONE);
            offerMoreLbl.setVisibility(View.GONE);
            offerHeadingLbl.setVisibility(View.GONE);
        }else{
            mRecyclerViewOffer.setVisibility(View.VISIBLE);
            offerMoreLbl.setVisibility(View.VISIBLE);
            offerHeadingLbl.setVisibility(View.VISIBLE);
        }



        //offer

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

        int id = view.getId();
        // The intent is built before the id check. Each of the four labels adds its full list and
        // a fixed title before the activity starts.
        Intent intent = new Intent(mActivity, CommonMusicMoreActivity.class);
        if(id == R.id.offer_more_lbl){

            intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) offerAlbums);
            intent.putExtra("title", "Offers");

        }else if(id == R.id.top_selling_more_lbl){

            intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) topSellingAlbums);
            intent.putExtra("title", "Top sellings");

        }else if(id == R.id.new_arrivals_more_lbl){

            intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) newArrivalAlbums);
            intent.putExtra("title", "New arrivals");

        }else if(id == R.id.top_free_more_lbl){

            intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) topFreeAlbums);
            intent.putExtra("title", "Top free");
        }
       
        startActivity(intent);
    }
}
