/*
 * Fetches an album list from a remote JSON endpoint with Volley, parses it with Gson, and shows
 * the distinct genres it contains in a RecyclerView. The lists are created in onCreate, the views
 * are wired in onCreateView, and the request goes out from there only when a network is available,
 * so until the response arrives the list is empty and nothing can be tapped. The response callback
 * replaces albumList and rebuilds genres and the adapter. Tapping a genre fills filteredAlbums
 * with the albums of that genre and opens CommonMusicMoreActivity with them and the genre as
 * title.
 */
package com.lorritor.paulinemusic.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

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
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.adapter.GenreAdapter;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.AllAlbums;
import com.lorritor.paulinemusic.listener.RecyclerItemClickListener;
import com.lorritor.paulinemusic.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GenreFragment extends Fragment {

    public static final String TAG = "GenreFragment";

    private Activity mActivity;
    private List<Album> albumList;
    private List<Album> filteredAlbums;
    /**
     * Holds the distinct genres in the order the adapter shows them, so a list position indexes
     * straight into it.
     */
    private List<String> genres;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as the context for the layout manager, the toast, the request queue and the
        // adapter.
        mActivity = getActivity();
        albumList = new ArrayList<>();
        genres = new ArrayList<>();
        filteredAlbums = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_genre, container, false);

        findViewsById(root);

        return root;
    }

    private void findViewsById(View root) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        mRecyclerView = root.findViewById(R.id.recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        toolbar.setTitle("Genre");
        toolbar.setTitleTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.mipmap.ic_menu_black_new);
        toolbar.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // genres is the same list instance passed to GenreAdapter, so the tapped
                        // position maps to the genre on screen.
                        String currentGenre = genres.get(position);
                        // The list is reused, so clearing it stops albums from an earlier tap
                        // carrying over.
                        filteredAlbums.clear();
                        for(Album album : albumList){
                            if (album.getGenre().equals(currentGenre)){
                                filteredAlbums.add(album);
                            }
                        }

                        Intent intent = new Intent(mActivity, CommonMusicMoreActivity.class);
                        // The cast holds because filteredAlbums was created as an ArrayList in
                        // onCreate.
                        intent.putParcelableArrayListExtra("filtered_albums", (ArrayList<? extends Parcelable>) filteredAlbums);
                        intent.putExtra("title", currentGenre);
                        startActivity(intent);
                    }
                }));

        // Without a network the request is skipped, so the list stays empty until the view is
        // built again.
        if (NetworkUtils.isNetworkAvailable(mActivity)) sendAlbumsRequest();
        else {
            Toast.makeText(mActivity, "No Internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void sendAlbumsRequest() {

        if (albumList == null) {
            albumList = new ArrayList<>();
        }
        albumList.clear();

        // A new queue is built per request and stopped in both callbacks, since it serves a single
        // response.
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        String url = "https://music.example/api/v1/albums/list";

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.i("response=>", response);
                // Gson only fills fields annotated with @Expose; other JSON members are ignored.
                Type albumsType = new TypeToken<AllAlbums>() {}.getType();
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();

                AllAlbums allAlbums = gson.fromJson(response, albumsType);
                Log.w("EBookRsp", allAlbums.toString());

                // The parsed AllAlbums replaces albumList outright, which compiles only because
                // AllAlbums is assignable to List<Album>.
                albumList = allAlbums;

                categorizeGenre(albumList);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; genres and the adapter keep their previous contents.
                queue.stop();
                Log.e("error=>", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();

                // Basic authentication: the credential string is UTF-8 encoded and Base64 encoded,
                // and NO_WRAP keeps the result on one line without a trailing newline so it stays
                // a valid header value.
                String auth = "app:API_PASSWORD_PLACEHOLDER";
                String encodedAuth = null;
                try {
                    encodedAuth = Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String authHeader = "Basic " + encodedAuth;
                headers.put("Authorization", authHeader);
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json; charset=utf-8");

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        queue.add(request);

    }

    /**
     * Builds the distinct genres in order of first appearance, plus a per-genre album count kept
     * in a TreeMap that is only logged. For genres Rock, Jazz, Rock it yields [Rock, Jazz] and
     * {Jazz=1, Rock=2}; each contains check scans the list so far.
     */
    private void categorizeGenre(List<Album> albumList) {

        List<String> tmpGenres = new ArrayList<>();
        Map<String, Integer> tmpGenreCountMap = new TreeMap<>();

        for (Album album : albumList) {
            String currentGenre = album.getGenre();
            if (!tmpGenres.contains(currentGenre)){
                tmpGenres.add(currentGenre);
                tmpGenreCountMap.put(currentGenre, 1);
            }else {
                int tmpCount = tmpGenreCountMap.get(currentGenre);
                tmpCount++;
                tmpGenreCountMap.put(currentGenre, tmpCount);
            }
        }

        Log.w("genreList=> ", tmpGenres.toString());
        Log.w("genreCountMap=> ", tmpGenreCountMap.toString());

        // Refilled in place so the click listener and the new adapter both read the same updated
        // instance.
        genres.clear();
        genres.addAll(tmpGenres);

        GenreAdapter adapter = new GenreAdapter(genres, mActivity);
        mRecyclerView.setAdapter(adapter);
    }

}
