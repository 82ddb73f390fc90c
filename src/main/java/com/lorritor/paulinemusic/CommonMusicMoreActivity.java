/*
 * Shows the albums passed in the "filtered_albums" intent extra as a vertical RecyclerView list,
 * with the toolbar titled from the "title" extra. onCreate sets up the toolbar, then the list,
 * then hands the album list to CommonMusicMoreAdapter. The static mActivity field gives other code
 * the live instance.
 */
package com.lorritor.paulinemusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorritor.paulinemusic.adapter.CommonMusicMoreAdapter;
import com.lorritor.paulinemusic.bean.Album;

import java.util.ArrayList;
import java.util.List;

public class CommonMusicMoreActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private List<Album> albumList;
    private CommonMusicMoreAdapter mAdapter;
    private Toolbar toolbar;
    private String title;
    /**
     * Holds the most recently created instance until it is destroyed. Each onCreate replaces it.
     */
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_music_more);
        mActivity = this;
        albumList = new ArrayList<>();
        albumList.clear();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.mipmap.hd);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        final Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent this returns null, which replaces the empty list made
            // above, and the adapter then receives null.
            albumList = intent.getParcelableArrayListExtra("filtered_albums");
            title = intent.getStringExtra("title");
            toolbar.setTitle(title);
        }
        mAdapter = new CommonMusicMoreAdapter(albumList, CommonMusicMoreActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points at this instance, so destroying an older
        // instance does not drop a newer one's reference.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
