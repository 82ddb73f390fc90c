package com.lorritor.paulinemusic;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.koushikdutta.ion.Ion;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.lorritor.paulinemusic.adapter.MusicListRecyclerAdapter;
import com.lorritor.paulinemusic.api.BackendService;
import com.lorritor.paulinemusic.bean.Album;
import com.lorritor.paulinemusic.bean.HttpStatus;
import com.lorritor.paulinemusic.bean.MusicQueue;
import com.lorritor.paulinemusic.bean.MySong;
import com.lorritor.paulinemusic.bean.PaymentBean;
import com.lorritor.paulinemusic.bean.Song;
import com.lorritor.paulinemusic.bean.SongDetail;
import com.lorritor.paulinemusic.bean.Songs;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.bean.UserAlbum;
import com.lorritor.paulinemusic.bean.UserAlbums;
import com.lorritor.paulinemusic.bean.UserIdPost;
import com.lorritor.paulinemusic.bean.UserSong;
import com.lorritor.paulinemusic.database.DBHelper;
import com.lorritor.paulinemusic.databinding.ActivityMusicDetailBinding;
import com.lorritor.paulinemusic.listener.CallbackListener;
import com.lorritor.paulinemusic.manager.MediaController;
import com.lorritor.paulinemusic.paytm.CheckSumServiceHelper;
import com.lorritor.paulinemusic.service.RetrofitApiFunctions;
import com.lorritor.paulinemusic.utils.Constants;
import com.lorritor.paulinemusic.utils.CustomProgressDialog;
import com.lorritor.paulinemusic.utils.PhoneMediaControl;
import com.lorritor.paulinemusic.utils.SharedPreference;
import com.lorritor.paulinemusic.utils.URLUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import timber.log.Timber;

public class MusicDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Album taken from the launching intent. It is static so static helpers such as
     * addAlbumSongsToDB and getAlbumName can read it, and each onCreate replaces it.
     */
    public static Album album;
    /**
     * Sum of the prices of this album's songs that have no local record yet. getAlbumDetails sets
     * it and addAlbumSongsToDB lowers it as single songs are bought; its text form is also written
     * into the album's price.
     */
    private static int total;

    /**
     * Static so that static helpers and payment callbacks can change its text. The text "DOWNLOAD
     * ALL" works as a marker that every song is owned: onClick and the app bar listener both check
     * for it.
     */
    private static Button btnPurchaseAlbum;
    /**
     * Container around the purchase controls. It is hidden once the local song count reaches the
     * album's song count.
     */
    public static RelativeLayout btnPurchaseLinear;
    private AutofitTextView songsLbl;

    private ActivityMusicDetailBinding mBinding;
    private Toolbar toolBar;
    private AutofitTextView languageLbl;
    private TextView publishedDateLbl;
    private AutofitTextView genreLbl;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private RelativeLayout addLayout;

    /**
     * Most recently created instance. Static code such as startOnlinePlay and getAllSongs uses it
     * to show dialogs, start the player screen and finish this one.
     */
    public static Activity mActivity;
    /**
     * This album's songs as last loaded by setAdapterToRecyclerView. The adapter and the static
     * helpers read the same list object, and its size is compared with the local owned-song count.
     */
    private static List<Song> songs;

    private ImageView coverImg;
    private ImageView bgImg;

    private TextView urlText;
    /**
     * Purchase confirmation dialog created in showDialog. onStartTransaction dismisses it, so a
     * payment must start from that dialog.
     */
    private static AlertDialog dialog;

    /**
     * Receiver for the download most recently started by startDownload. onStart registers it again
     * and onStop unregisters it.
     */
    private static BroadcastReceiver downloadReceiver;

    /**
     * Cached system DownloadManager. startDownload sets it, and checkDownloadStatus fetches it
     * only if it is still null.
     */
    private static DownloadManager manager;
    private MusicListRecyclerAdapter recyclerAdapter;
    private DBHelper dbHelper;
    private Cursor cursor;
    /**
     * Shared progress dialog. getAllSongs shows it, and startOnlinePlay or getAllSongs dismisses
     * it.
     */
    public static CustomProgressDialog customProgressDialog;
    private FloatingActionButton playAllSongs;
    private ArrayList<SongDetail> songsList;
    /**
     * Player handed in from outside through setMediaPlayer. It is stopped on pause and on back.
     */
    private static MediaPlayer mediaPlayer;
    public static PaytmPGService paytmPGService;
    /**
     * First set from the order creation response, then overwritten by the ORDERID the gateway
     * returns.
     */
    String orderId;
    BackendService backendService;
    SharedPreference sharedPreference;
    public RetrofitApiFunctions retrofit;


    /**
     * Setup order matters. The album is read before bindData because the binding displays it,
     * mActivity is set before findViewsById because that method passes it to the layout manager
     * and to Ion, and songs is reset before displayAlbum starts the network calls that fill it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backendService=BackendService.getInstance();
        // The intent must carry a parcelable Album under "album". Later code dereferences album
        // without checking for null.
        album = getIntent().getParcelableExtra("album");
        sharedPreference =new SharedPreference();
        songsList = new ArrayList<>();
        dbHelper = new DBHelper(mActivity);
        // Also published through Constants.albumConstant so other classes can read the current
        // album.
        Constants.albumConstant =album;
        bindData();
        mActivity = this;
        // A fresh empty list, so this screen never shows songs from an earlier instance before
        // setAdapterToRecyclerView refills it.
        songs =new ArrayList<>();
        findViewsById();

        displayAlbum();

    }

    private void bindData() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_music_detail);
        mBinding.setSharedAlbum(album);
    }

    /**
     * Looks up the views, sets up the toolbar, the collapse behaviour and the list, loads the
     * cover image, and routes the purchase button and contact label to onClick.
     */
    private void findViewsById() {
        coverImg = findViewById(R.id.cover_img);
        bgImg = findViewById(R.id.bg_img);
        publishedDateLbl = findViewById(R.id.published_date_lbl);
        genreLbl = findViewById(R.id.genre_lbl);
        languageLbl = findViewById(R.id.language_lbl);
        btnPurchaseAlbum = findViewById(R.id.purchase_album_btn);
        btnPurchaseLinear = findViewById(R.id.linear);
        songsLbl = findViewById(R.id.songs_lbl);
        mRecyclerView = findViewById(R.id.recycler_view);
        urlText = findViewById(R.id.email_contact_lbl);
        progressBar=findViewById(R.id.progressBar);
        addLayout=findViewById(R.id.addLayout);

        setToolBarDetails();

        final CollapsingToolbarLayout collapsingToolbarLayout =
                findViewById(R.id.collapsing_toolbar);

        final AppBarLayout appBarLayout =
                findViewById(R.id.appbar);
        // scrollRange is read on the first callback, when the layout knows its total range. The
        // bar is fully collapsed when the offset equals minus that range; for example, a range of
        // 600 and an offset of -600 hide the purchase controls and show the album title. On the
        // first callback after that, isShow is still true, so the button is shown again (unless it
        // reads "DOWNLOAD ALL") and the title is cleared; isShow then keeps this from repeating on
        // every scroll tick.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout barLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = barLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    btnPurchaseAlbum.setVisibility(View.INVISIBLE);
                    btnPurchaseLinear.setVisibility(View.GONE);
                    toolBar.setTitle(album.getTitle());
                    collapsingToolbarLayout.setTitle(album.getTitle());
                    isShow = true;
                } else if (isShow) {
                    if (!btnPurchaseAlbum.getText().toString().equalsIgnoreCase("DOWNLOAD ALL")) {
                        btnPurchaseAlbum.setVisibility(View.VISIBLE);
                    }
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });


        customProgressDialog = CustomProgressDialog.getInstance();
        playAllSongs = findViewById(R.id.playAllSongs);
        // Play all continues only when storage read permission is already held. Otherwise the
        // permission request is made, and onRequestPermissionsResult calls musicClickToCall after
        // a grant.
        playAllSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkPermissionREAD_EXTERNAL_STORAGE(MusicDetailActivity.this))
                {
                    musicClickToCall();
                }



            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // The same cover URL is loaded twice, once into the foreground cover and once into the
        // background image.
        Ion.with(mActivity)
                .load(album.getCoverImg())
                .intoImageView(coverImg);
        Ion.with(mActivity)
                .load(album.getCoverImg())
                .intoImageView(bgImg);
        urlText.setOnClickListener(this);

        btnPurchaseAlbum.setOnClickListener(this);
    }

    /**
     * Does nothing if no subscriber details are stored. Active subscribers go straight to
     * getAllSongs. For other users each song is checked through the adapter's checkLocalSong,
     * stopping at the first result that has album art. The subscription screen opens only when the
     * loop ends with a null result, which means the last song checked is not local or the list is
     * empty. recyclerAdapter is non-null whenever songs is non-empty, because
     * setAdapterToRecyclerView fills both.
     */
    private void musicClickToCall() {

        UserIdPost userIdPost =sharedPreference.getSubscriberDetails(mActivity);
        if(userIdPost!=null){
            if(!userIdPost.isIs_active_subscription())
            {
                SongDetail mDetail=null;
                for (Song song : songs) {
                    mDetail = recyclerAdapter.checkLocalSong(song);
                    if(mDetail!=null && mDetail.albumArt!=null)
                    {
                        break;
                    }

                }
                if(mDetail==null)
                {
                    Intent intent=new Intent(mActivity,SubcriberActivity.class);
                    startActivity(intent);
                }

            }
            else {
                // The empty array only fills the varargs parameter; doInBackground ignores it and
                // reads the static songs.
                new getAllSongs().execute(new ArrayList[]{});
            }
        }
    }

    /**
     * Request code used both by the direct permission request and by the rationale dialog's
     * request, and matched in onRequestPermissionsResult.
     */
    public final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Returns true when the permission is granted, or when the device runs below API 23, where
     * permissions are granted at install. Otherwise it starts a request, through a rationale
     * dialog when the system asks for one, and returns false; the caller continues later in
     * onRequestPermissionsResult. The context must be an Activity because it is cast to one.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {

                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * Only the first result is checked because only one permission is requested. A denial or an
     * empty result does nothing, and any other request code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    musicClickToCall();

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Rationale dialog for a permission. The positive button requests the permission with the
     * storage request code; cancelling leaves it ungranted and nothing follows.
     */
    public void showDialog(final String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Registers the existing download receiver again when the screen becomes visible, so a
     * completion that arrives while it is shown is still seen. This pairs with the unregister in
     * onStop, and nothing happens before the first download has created a receiver.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AsyncTask.execute(() -> {
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if(downloadReceiver != null) {
                registerReceiver(downloadReceiver, intentFilter);
            }

        });
    }

    /**
     * Stops both this screen's player and the adapter's player when leaving. An
     * ArrayIndexOutOfBoundsException thrown by the adapter's stop is ignored so the pause can
     * finish.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            stopMediaPlayer();
        }
        if(recyclerAdapter!=null) {
            try {
                recyclerAdapter.stopMusicPlayerFromActivity();
            }catch (ArrayIndexOutOfBoundsException ignored){
            }
        }

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered
     * with this context, so failures are caught and printed instead of stopping onStop.
     */
    @Override
    protected void onStop() {
        try {
            if (downloadReceiver != null) {
                unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Alpha 1 out of 255 leaves the accent background almost fully transparent over the collapsing
     * header. The up arrow goes through onBackPressed, which also stops the player.
     */
    private void setToolBarDetails() {
        toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorAccent));
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(" ");
        actionBar.setBackgroundDrawable(colorDrawable);
        colorDrawable.setAlpha(1);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets the player playlist on an IO thread and handles the result on a new thread, not the
     * main thread. If mActivity is already set, the activity argument is not used. On true it
     * dismisses the progress dialog (getting the shared instance if the field is null), finishes
     * this screen and any open CommonMusicMoreActivity, and opens DMPlayerBaseActivity. On false
     * nothing happens and the dialog stays up; errors are only logged.
     */
    public static void startOnlinePlay(SongDetail songDetail, ArrayList<SongDetail> songsList, boolean artFromUrl, Activity activity) {
        if (MusicDetailActivity.mActivity == null) {
            MusicDetailActivity.mActivity = activity;
        }
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                emitter.onSuccess(MediaController.getInstance().setPlaylist(songsList, songDetail, PhoneMediaControl.SonLoadFor.All.ordinal(), -1));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean playlistSet) {
                        if (playlistSet) {
                            if (customProgressDialog != null) {
                                customProgressDialog.dismissProgressDialog();

                            } else {
                                customProgressDialog = CustomProgressDialog.getInstance();
                                customProgressDialog.dismissProgressDialog();

                            }
                            Intent intent = new Intent(MusicDetailActivity.mActivity, DMPlayerBaseActivity.class);
                            intent.putExtra("expand", false);
                            intent.putExtra("finish", true);
                            intent.putExtra("flag", artFromUrl);
                            if (MusicDetailActivity.mActivity != null) {
                                MusicDetailActivity.mActivity.finish();
                            }
                            if (CommonMusicMoreActivity.mActivity != null) {
                                CommonMusicMoreActivity.mActivity.finish();
                            }
                            // finish() only schedules the activity to close, so the same activity
                            // can still start the player screen.
                            MusicDetailActivity.mActivity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("error", "" + e);
                    }
                });
    }

    /**
     * The progress bar shown here stays up until setAdapterToRecyclerView hides it. A stored user
     * is required because getUser is dereferenced. Stored subscriber details are reused when
     * present, and their user id is replaced with the current user's.
     */
    private void displayAlbum() {

        progressBar.setVisibility(View.VISIBLE);
        publishedDateLbl.setText(album.getYear());
        genreLbl.setText("Genre: " + album.getGenre());
        languageLbl.setText("Language: " + album.getLanguage());
        SharedPreference sharedPreference = new SharedPreference();
        long uid = sharedPreference.getUser(mActivity).getUserId();
        UserIdPost userIdPost = sharedPreference.getSubscriberDetails(getApplicationContext());
        if (userIdPost == null) {
            userIdPost = new UserIdPost();
        }
        userIdPost.setUser_id(uid);
        getUserSongs(userIdPost);

    }

    /**
     * Goes through every album the user owns and, for the album whose hash equals this screen's
     * album, records each of its song hashes locally through addAlbumSongsToDB. getAlbumDetails is
     * called only after that, so the owned count it reads includes these songs. On an error or a
     * response code the calls are only logged, album details are never fetched, and the progress
     * bar stays visible.
     */
    private void getUserSongs(UserIdPost userIdPost) {
        backendService.getUserSongs(userIdPost, new CallbackListener<UserAlbums>() {
            @Override
            public void onSuccess(UserAlbums response) {
                Log.e("ssssssss",""+response);

                for (final UserAlbum userAlbum : response) {

                    for (UserSong user:userAlbum.getSongs())
                    {

                        if(userAlbum.getHash().equals(album.getHash()))
                        {
                            addAlbumSongsToDB(mActivity, user.getHash());

                        }

                    }
                }
                getAlbumDetails(userIdPost.getUser_id());
            }

            @Override
            public void onResponseCode(Integer code) {
                Log.e("ssssssss","fffffffff"+code);

            }

            @Override
            public void onError(int errorCode) {
                Log.e("ssssssss","fffffffff"+errorCode);

            }
        });
    }



    /**
     * The album id is parsed from a string, so a non-numeric id throws NumberFormatException
     * before any request is made. The response is the album's full song list.
     */
    private void getAlbumDetails(long uid) {
        UserIdPost userIdPost=sharedPreference.getSubscriberDetails(this);
        if (userIdPost == null) {
            userIdPost = new UserIdPost();
        }
        userIdPost.setAlbum_id(Long.parseLong(album.getId()));
        userIdPost.setUser_id(uid);

        backendService.getAlbumDetails(userIdPost, new CallbackListener<Songs>() {
            @Override
            public void onSuccess(Songs response) {

                Log.e("songs", "" + response);
                songsLbl.setText(response.size() + " songs");

                DBHelper db = new DBHelper(mActivity);
                // Number of this album's songs recorded locally as owned, keyed by album hash.
                int mysongCount = db.getSongCount(album.getHash());
                Log.w("mysongCount", "" + mysongCount);
                Log.w("mysongSize", "" + response.size());
                int total = 0;
                // An owned count equal to the list size means every song is owned. The button then
                // becomes an invisible "DOWNLOAD ALL" marker, and the container is also hidden
                // when any song is already "PLAY" or "DOWNLOADING...".
                if (mysongCount == response.size()) {
                    btnPurchaseAlbum.setVisibility(View.VISIBLE);
                    btnPurchaseAlbum.setVisibility(View.INVISIBLE);
                    btnPurchaseAlbum.setText("DOWNLOAD ALL");
                    for (Song song : response) {
                        MySong s = db.getMySong(song.getHash());
                        if (s != null && (s.getStatus().equalsIgnoreCase("PLAY") || s.getStatus().equalsIgnoreCase("DOWNLOADING..."))) {
                            btnPurchaseAlbum.setVisibility(View.INVISIBLE);
                            btnPurchaseLinear.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Adds up the prices of songs with no local record. For example, songs priced
                    // "10", "20" and "30" with the first one owned give a total of 50, and the
                    // button reads the currency symbol followed by 50. Each price must parse as an
                    // integer, and a total of 0 leaves the button text unchanged.
                    for (Song song : response) {
                        MySong mySong = db.getMySong(song.getHash());
                        if (mySong == null) {
                            int price = Integer.parseInt(song.getPrice());
                            total += price;
                        }
                    }
                    MusicDetailActivity.total = total;
                    if (total != 0) {
                        btnPurchaseAlbum.setText(mActivity.getResources().getString(R.string.indian_currency_symbol)+" " + total);
                    }
                }
                // The album price becomes the unpaid total, and showDialog shows it when the whole
                // album is bought.
                album.setPrice("" + MusicDetailActivity.total);

                setAdapterToRecyclerView(response);
            }

            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onResponseCode(Integer code) {

            }
        });

    }

    /**
     * Posts the user id, the album hash and the hashes of unowned songs to the order endpoint,
     * using a new Volley queue on each call. A response that parses yields order_id and starts the
     * payment transaction; a JSON failure is only printed, so no payment starts. A network error
     * shows a toast.
     */
    public void getOrderId(final String user_id, List<String> hash, final Activity activity, final String price, final Song song, final MusicListRecyclerAdapter.ViewHolder holder, final boolean b) {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            String URL = "https://api.musicstore.example/api/v1/order/music/create";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("user_id", user_id);
            jsonBody.put("album_hash", album.getHash());
            // The JSONArray keeps the order of the hash list.
            JSONArray jsonArray = new JSONArray(hash);
            jsonBody.put("songs_hash", jsonArray);

            final String requestBody = jsonBody.toString();
            Log.w("body", requestBody.toString());

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("order-response=>", response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        orderId = jsonObject.getString("order_id");
                        Log.w("orderId", orderId);
                        onStartTransaction(activity, orderId, price, song, holder, b);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error=>", error.toString());
                    Toast.makeText(activity, "order error", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();

                    // Builds a Basic Authorization header from a fixed credential pair. NO_WRAP
                    // keeps the Base64 text on one line, as a header needs. UTF-8 is always
                    // available on Android, so the catch branch is not expected to run.
                    String creds = "app:YOUR_API_KEY";
                    String encoded;
                    try {
                        encoded = Base64.encodeToString(creds.getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        encoded = null;
                    }
                    headers.put("Authorization", "Basic " + encoded);

                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "application/json; charset=utf-8");
                    return headers;
                }

                // Sends the JSON body as UTF-8 bytes. getBodyContentType and the Content-Type
                // header both declare the same JSON type.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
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
     * Copies each key's string value into a map. Bundle.getString returns null for a value that is
     * not a String, so such entries map to null.
     */
    public Map<String, String> bundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        Set<String> setKeys = bundle.keySet();
        for (String key : setKeys) {
            String value = bundle.getString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Builds the gateway parameters from the stored user, the order id and the amount. The
     * checksum is computed over a key-sorted TreeMap copy before CHECKSUMHASH is added, so the
     * hash does not cover itself. If checksum generation throws, the order still goes ahead
     * without it. The static dialog must exist, because it is dismissed after the payment screen
     * starts.
     */
    private void onStartTransaction(final Activity activity, String orderId, String amount, Song song, MusicListRecyclerAdapter.ViewHolder holder, boolean b) {

        HashMap<String, String> paramMap = new HashMap<String, String>();
        SharedPreference sharedPreference = new SharedPreference();
        User user = sharedPreference.getUser(activity);
        paramMap.put("EMAIL", user.getEmail());
        paramMap.put("MOBILE_NO", user.getPhone());
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("CUST_ID", String.valueOf(user.getUserId()));
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail120");
        paramMap.put("WEBSITE", "DEFAULT");
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
        paramMap.put("TXN_AMOUNT", amount);
        paramMap.put("THEME", "merchant");
        try {
            String checksumHash = CheckSumServiceHelper.genrateRefundCheckSum("YOUR_PAYTM_MERCHANT_KEY", new TreeMap<>(paramMap));
            paramMap.put("CHECKSUMHASH", checksumHash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        placeOrder(b, activity, song, holder, paramMap);
        dialog.dismiss();

    }

    /**
     * Runs the transaction on the production gateway service. Every failure and cancel callback
     * finishes this activity, and only onTransactionResponse goes on: it records the returned
     * ORDERID, turns the response bundle into a PaymentBean and reports it to the backend.
     */
    private void placeOrder(final boolean b, Activity activity, final Song song, final MusicListRecyclerAdapter.ViewHolder holder, HashMap<String, String> paramMap) {
        PaytmPGService paytmService = PaytmPGService.getProductionService();
        PaytmOrder Order = new PaytmOrder(paramMap);
        paytmService.initialize(Order, null);
        paytmService.startPaymentTransaction(activity, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                Timber.e("someUIErrorOccurred: %s", inErrorMessage);
                finish();
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                orderId = inResponse.getString("ORDERID");
                Map<String, String> paymentBean = bundleToMap(inResponse);
                paymentStatusUpdate(b, activity, song, holder, getMap(paymentBean));

            }

            @Override
            public void networkNotAvailable() {
                Timber.e("networkNotAvailable");
                finish();
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                Timber.e("clientAuthenticationFailed: %s", inErrorMessage);
                finish();
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

                finish();
            }

            @Override
            public void onBackPressedCancelTransaction() {
                Toast.makeText(activity, "Back pressed. Transactions cancelled", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                Timber.e("onTransactionCancel: %s | %s", inErrorMessage, inResponse);
                finish();
            }
        });
    }

    /**
     * Copies a fixed set of gateway response keys into a PaymentBean. A missing key becomes null.
     */
    PaymentBean getMap(Map<String, String> bundleData) {
        PaymentBean paymentBean = new PaymentBean();
        paymentBean.setSTATUS(bundleData.get("STATUS"));
        paymentBean.setBANKNAME(bundleData.get("BANKNAME"));
        paymentBean.setORDERID(bundleData.get("ORDERID"));
        paymentBean.setTXNAMOUNT(bundleData.get("TXNAMOUNT"));
        paymentBean.setTXNDATE(bundleData.get("TXNDATE"));
        paymentBean.setMID(bundleData.get("MID"));
        paymentBean.setTXNID(bundleData.get("TXNID"));
        paymentBean.setRESPCODE(bundleData.get("RESPCODE"));
        paymentBean.setPAYMENTMODE(bundleData.get("PAYMENTMODE"));
        paymentBean.setBANKTXNID(bundleData.get("BANKTXNID"));
        paymentBean.setCURRENCY(bundleData.get("CURRENCY"));
        paymentBean.setGATEWAYNAME(bundleData.get("GATEWAYNAME"));
        paymentBean.setRESPMSG(bundleData.get("RESPMSG"));
        return paymentBean;
    }

    /**
     * The toast shows the gateway message whatever the outcome. The purchase is recorded only when
     * the backend answers HTTP 200 and the gateway STATUS is TXN_SUCCESS. b true means the whole
     * album, so every song in songs is recorded and the button becomes "DOWNLOAD ALL"; otherwise
     * only the given song is recorded. Exceptions, for example from a null STATUS, are caught and
     * printed, and a failed call is only printed.
     */
    private void paymentStatusUpdate(final boolean b, final Activity activity, final Song song, final MusicListRecyclerAdapter.ViewHolder holder, final PaymentBean paymentBean) {
        retrofit = RetrofitApiFunctions.getInstance();
        Call<ResponseBody> userCall = retrofit.getApiNonAuthService().paymentStatusUpdate(paymentBean);
        userCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                try {
                    Toast.makeText(activity, "Payment - " + paymentBean.getRESPMSG(), Toast.LENGTH_LONG).show();
                    if (response.code() == HttpStatus.OK.value()) {
                        if (paymentBean.getSTATUS().equals("TXN_SUCCESS")) {
                            if (b) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnPurchaseAlbum.setText("DOWNLOAD ALL");
                                    }
                                });
                                for (final Song song : songs) {
                                    addAlbumSongsToDB(activity, song.getHash());
                                }
                            } else {
                                addAlbumSongsToDB(activity, song.getHash());
                            }
                            // Lets the adapter update the purchased row, or all rows when b is
                            // true. holder is null for album purchases started from the button.
                            MusicListRecyclerAdapter.setStatus(holder, activity, b);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DriverManager.println("====" + t.getMessage());
            }

        });
    }

    /**
     * Inserts a "DOWNLOAD" record only when the hash has none, and raises the album's owned count
     * (insert at zero, update otherwise), so a repeated hash leaves the count as it was. When the
     * count reaches the size of songs the purchase controls switch to "DOWNLOAD ALL"; otherwise
     * the bought song's price comes off total, for example 50 minus 20 leaves 30. During the
     * startup sync songs is still empty, so the lookup finds nothing and total stays the same.
     */
    private static void addAlbumSongsToDB(Activity activity, String hash) {
        DBHelper db = new DBHelper(activity);
        MySong mySong = db.getMySong(hash);
        if (mySong == null) {
            mySong = new MySong();
            mySong.setHash(hash);
            mySong.setStatus("DOWNLOAD");
            db.addMySong(mySong);
            int songCount = db.getSongCount(album.getHash());
            if (songCount == 0) {
                db.addSongCount(album.getHash(), 1);
            } else {
                db.updateSongCount(album.getHash(), (songCount + 1));
            }
        }

        int songCount = db.getSongCount(album.getHash());
        if (songs.size() == songCount) {
            btnPurchaseAlbum.setText("DOWNLOAD ALL");
            btnPurchaseLinear.setVisibility(View.GONE);
        } else {
            Song song = getCurrentlyPurchasedSong(hash);
            if (song != null) {
                total = total - Integer.parseInt(song.getPrice());
                btnPurchaseAlbum.setText(activity.getResources().getString(R.string.indian_currency_symbol)+" " + total);
                album.setPrice("" + total);
            }
        }
    }

    /**
     * Linear search of the loaded songs by hash. Returns null when the hash is not in the current
     * list.
     */
    private static Song getCurrentlyPurchasedSong(String hash) {
        for (Song song : songs) {
            if (song.getHash().equals(hash)) {
                return song;
            }
        }
        return null;
    }

    /**
     * Purchase confirmation dialog. b true shows the album title and unpaid total, otherwise the
     * first song in list with its price, so list must not be empty in that case. The unowned
     * hashes are collected once when the dialog opens. The continue button sends them to
     * getOrderId with the album price or the song price, and any exception is printed. The dialog
     * is kept in the static field for onStartTransaction to dismiss.
     */
    public void showDialog(final String user_id, final List<Song> list, final Activity activity, final MusicListRecyclerAdapter.ViewHolder holder, final boolean b) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_view_song_purchase, null, false);
        TextView titleLbl = (TextView) dialogView.findViewById(R.id.title_lbl);
        TextView priceLbl = (TextView) dialogView.findViewById(R.id.price_lbl);
        Button continueBtn = (Button) dialogView.findViewById(R.id.continue_purchase_btn);

        if (b) {
            titleLbl.setText(album.getTitle());
            priceLbl.setText(activity.getResources().getString(R.string.indian_currency_symbol)+" " + album.getPrice());
        } else {
            titleLbl.setText(list.get(0).getTitle());
            priceLbl.setText(activity.getResources().getString(R.string.indian_currency_symbol)+" " + list.get(0).getPrice());
        }



        List<String> hashList = new ArrayList<>();
        DBHelper db = new DBHelper(activity);
        for (Song song : list) {
            MySong mySong = db.getMySong(song.getHash());
            if (mySong == null) {
                hashList.add(song.getHash());
            }
        }

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (b) {
                        new DownloadListenerReceiver();
                        getOrderId(user_id, hashList, activity, album.getPrice(), list.get(0), holder, b);
                    } else {
                        getOrderId(user_id, hashList, activity, list.get(0).getPrice(), list.get(0), holder, b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();

    }



    public static void setMediaPlayer(MediaPlayer mediaPlayer) {
        MusicDetailActivity.mediaPlayer = mediaPlayer;
    }





    /**
     * Stops and releases the player only while it is playing; a paused player stays assigned. An
     * IllegalStateException from a player in the wrong state is printed and ignored.
     */
    private void stopMediaPlayer() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills songs and Constants.songsConstant in place, so every holder of those list objects
     * sees the new contents. It then builds a new adapter, hides the progress bar and shows the
     * bottom layout.
     */
    private void setAdapterToRecyclerView(Songs response) {
        songs.clear();
        Constants.songsConstant.clear();
        songs.addAll(response);
        Constants.songsConstant.addAll(response);
        progressBar.setVisibility(View.GONE);
        recyclerAdapter = new MusicListRecyclerAdapter(songs, mActivity, album.getId());
        mRecyclerView.setAdapter(recyclerAdapter);
        addLayout.setVisibility(View.VISIBLE);
        recyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Asks the backend for a song's file URL and passes it through URLUtils.getUpdatedURL. The
     * song must already have a local record from its purchase, because mySong is dereferenced; the
     * record becomes "DOWNLOADING..." with the URL. A hash not yet queued is appended and started;
     * one already queued gets the new URL, moves to the front and starts. Request errors are only
     * logged, and the record status stays unchanged.
     */
    public static void sendDownloadURLRequest(final Activity activity, final String hash, final int position, final String albumId) {
        try {
            final long user_id = new SharedPreference().getUser(activity).getUserId();

            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            String URL="https://api.musicstore.example/api/v1/song/download";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("user_id", user_id);
            jsonBody.put("hash", hash);

            final String requestBody=jsonBody.toString();

            StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("download-url-response=>",response);
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String downloadUrl = URLUtils.getUpdatedURL(jsonObject.getString("song_file"));
                        Log.w("downloadUrl",downloadUrl);
                        DBHelper db = new DBHelper(activity);
                        MySong mySong = db.getMySong(hash);
                        mySong.setStatus("DOWNLOADING...");
                        mySong.setDownloadUrl(downloadUrl);
                        db.updateMySong(mySong);

                        MusicQueue queue = ApplicationPMPlayer.getMusicQueue(hash);
                        if (queue == null) {
                            queue = new MusicQueue();
                            queue.setHash(hash);
                            queue.setDownloadUrl(downloadUrl);
                            queue.setPosition(position);
                            queue.setAlbumId(albumId);
                            ApplicationPMPlayer.addToQueue(queue);

                            startDownload(activity, queue);
                        } else {
                            queue.setDownloadUrl(downloadUrl);
                            ApplicationPMPlayer.removeFromQueue(queue);
                            ApplicationPMPlayer.addToQueue(0, queue);
                            startDownload(activity, queue);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error=>",error.toString());

                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();

                    String creds = "app:YOUR_API_KEY";
                    String encoded;
                    try {
                        encoded = Base64.encodeToString(creds.getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        encoded = null;
                    }
                    headers.put("Authorization", "Basic " + encoded);
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            requestQueue.add(stringRequest);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns early when ApplicationPMPlayer.addToHashList reports true for this hash. Otherwise
     * it creates the music folder if needed and registers a new receiver that replaces the static
     * one. It then enqueues a visible, media-scanned MP3 download over mobile or Wi-Fi, named
     * after the file name guessed from the URL. The id returned by enqueue is stored on the
     * receiver, so it reacts only to its own completion.
     */
    private static void startDownload(Activity activity, MusicQueue musicQueue) {


        int position = musicQueue.getPosition();
        String downloadUrl = musicQueue.getDownloadUrl();
        String hash = musicQueue.getHash();
        String albumId = musicQueue.getAlbumId();
        if (ApplicationPMPlayer.addToHashList(hash)) {
            return;
        }
        Log.w("testPositionInStart", "" + position);
        String fileName = URLUtil.guessFileName(downloadUrl, null, MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        File musicDir = new File(Environment.getExternalStorageDirectory(), "pauline_music");
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }

        downloadReceiver = new DownloadListenerReceiver(activity, downloadUrl, hash, position, albumId);
        activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        request.setMimeType("audio/MP3");

        manager = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(musicDir.getAbsolutePath()), fileName)));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(fileName);
        ((DownloadListenerReceiver) downloadReceiver).enqueuedId = manager.enqueue(request);

    }

    /**
     * Reads the status of one download by id. Success marks the record "PLAY" with its file path
     * and updates the row. Failure turns the reason into text, shows it, and sets the record back
     * to "DOWNLOAD". Both of these then advance the shared queue; paused, pending and running only
     * show a toast. When no row matches, only the cursor is closed.
     */
    private static void checkDownloadStatus(Activity activity, long downloadId, String fileName, String hash, int position, String albumId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        if (manager == null) {
            manager = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
        }
        Cursor cursor = manager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(columnReason);

            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    DBHelper db = new DBHelper(activity);
                    MySong mySong = db.getMySong(hash);
                    mySong.setStatus("PLAY");
                    mySong.setPath("/storage/emulated/0/storage/emulated/0/pauline_music/" + fileName);
                    db.updateMySong(mySong);
                    MusicListRecyclerAdapter.setSongDownloaded(position, activity, albumId, "PLAY");
                    // start the next queued download, if any
                    if (ApplicationPMPlayer.musicQueues.size() != 0) {
                        // The head of the queue is removed as the finished item. Only when that
                        // removal succeeds and another entry remains is that entry's URL
                        // requested, which leads back into startDownload.
                        if (ApplicationPMPlayer.removeFromQueue(ApplicationPMPlayer.musicQueues.get(0))) {
                            if (ApplicationPMPlayer.musicQueues.size() != 0) {
                                MusicQueue queue = ApplicationPMPlayer.musicQueues.get(0);
                                sendDownloadURLRequest(activity, queue.getHash(), queue.getPosition(), queue.getAlbumId());
                            }
                        }
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    String failedReason = "";
                    switch(reason){
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            failedReason = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            failedReason = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            failedReason = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            failedReason = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            failedReason = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            failedReason = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            failedReason = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            failedReason = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            failedReason = "ERROR_UNKNOWN";
                            break;
                        // COLUMN_REASON holds the HTTP status code for HTTP failures, so 404 is
                        // matched next to the ERROR_ constants.
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            failedReason = "MUSIC_LINK NOT FOUND";
                            break;
                    }
                    Toast.makeText(activity, "DOWNLOAD FAILED: " + failedReason, Toast.LENGTH_LONG).show();
                    Log.w("failedReason",failedReason);
                    DBHelper db1 = new DBHelper(activity);
                    MySong mySong1 = db1.getMySong(hash);
                    mySong1.setStatus("DOWNLOAD");
                    db1.updateMySong(mySong1);
                    MusicListRecyclerAdapter.setSongDownloaded(position, activity, albumId, "DOWNLOAD");
                    // A failed download advances the queue the same way as a successful one, so
                    // one failure does not stop the rest.
                    if (ApplicationPMPlayer.musicQueues.size() != 0) {
                        if (ApplicationPMPlayer.removeFromQueue(ApplicationPMPlayer.musicQueues.get(0))) {
                            if (ApplicationPMPlayer.musicQueues.size() != 0) {
                                MusicQueue queue = ApplicationPMPlayer.musicQueues.get(0);
                                sendDownloadURLRequest(activity, queue.getHash(), queue.getPosition(), queue.getAlbumId());
                            }
                        }
                    }

                    break;
                case DownloadManager.STATUS_PAUSED:
                    String pausedReason = "";
                    switch(reason){
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            pausedReason = "PAUSED_QUEUED_FOR_WIFI";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            pausedReason = "PAUSED_UNKNOWN";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            pausedReason = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            pausedReason = "PAUSED_WAITING_TO_RETRY";
                            break;
                    }
                    Toast.makeText(activity, "PAUSED: " + pausedReason, Toast.LENGTH_LONG).show();
                    Log.w("pausedReason",pausedReason);


                    break;
                case DownloadManager.STATUS_PENDING:
                    Toast.makeText(activity, "PENDING", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(activity, "RUNNING", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
        cursor.close();
    }

    /**
     * Copies the source into destinationPath, keeping its name, by a channel transfer, then
     * deletes the source. It returns true even when the delete fails, and false only when an
     * IOException happens.
     */
    private static boolean moveFile(File sourcePath, File destinationPath) {
        File file = new File(destinationPath, sourcePath.getName());
        try {
            if (!file.exists())
                file.createNewFile();
            FileChannel destinationChannel = new FileOutputStream(file).getChannel();
            FileChannel sourceChannel = new FileInputStream(sourcePath).getChannel();
            sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
            sourceChannel.close();
            destinationChannel.close();
            if (sourcePath.delete())
                Log.w("originalFile", "deleted");
            else {
                Log.w("originalFile", "not deleted");
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static String getAlbumName() {
        return album.getTitle();
    }


    /**
     * Completion receiver bound to one download. It keeps the song's hash, list position, album id
     * and guessed file name so the status check can update the right record and row. The
     * no-argument constructor leaves activity null and enqueuedId at -1.
     */
    public static class DownloadListenerReceiver extends BroadcastReceiver {

        private String fileName;
        private Activity activity;
        private String hash;
        private int position;
        private String albumId;
        // Each receiver handles only the completion of the download it was made for.
        private long enqueuedId = -1;
        Map<String, String> map;

        public DownloadListenerReceiver() {
            map = new HashMap<>();
        }

        public DownloadListenerReceiver(Activity activity, String downloadUrl, String hash, int position, String albumId) {
            map = new HashMap<>();
            map.put("1", "one");
            map.put("2", "two");
            this.activity = activity;
            // The file name is guessed the same way as in startDownload, so both agree on the
            // saved file's name.
            fileName = URLUtil.guessFileName(downloadUrl, null, MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
            this.hash = hash;
            this.position = position;
            this.albumId = albumId;
        }

        /**
         * Ignores other actions. The download id defaults to 0 when missing. It returns early when
         * the id is not this receiver's own, or when ApplicationPMPlayer.addDownloadId reports
         * true for it (logged as "exists"), before the status check runs.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                Log.w("downloadId=", "" + downloadId);
                Log.w("fileName=", "" + fileName);
                if (downloadId != enqueuedId || ApplicationPMPlayer.addDownloadId(downloadId)) {
                    Log.w("downloadId", "exists");
                    return;
                }
                checkDownloadStatus(activity, downloadId, fileName, hash, position, albumId);


            }
        }
    }

    private static void hidePurchaseButtonIfNeeded(Activity activity) {
        DBHelper db = new DBHelper(activity);

    }

    /**
     * The player is stopped after the superclass handles back. finishAfterTransition lets a
     * shared-element return transition play.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null) {
            stopMediaPlayer();
        }
        ActivityCompat.finishAfterTransition(this);

    }

    /**
     * The contact label opens its text in a browser. The purchase button opens the album purchase
     * dialog for the current user unless it already reads "DOWNLOAD ALL"; holder is null because
     * no single row is involved.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.email_contact_lbl:
                moveToBrowser(urlText.getText().toString());
                break;
            case R.id.purchase_album_btn:
                long user_id = new SharedPreference().getUser(mActivity).getUserId();
                if (!btnPurchaseAlbum.getText().toString().equalsIgnoreCase("DOWNLOAD ALL")) {
                    showDialog(String.valueOf(user_id), songs, mActivity, null, true);
                }
                break;
        }
    }

    private void moveToBrowser(String url) {
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "http://" + url;
        }
        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
        openUrlIntent.setData(Uri.parse(url));
        startActivity(openUrlIntent);
    }

    /**
     * First pass: every song whose record is "DOWNLOAD" is queued with its list index and marked
     * in the adapter, so each song must have a local record. Second pass: only the first such
     * song's URL is requested; checkDownloadStatus starts each later one when the one before it
     * finishes or fails.
     */
    private void downloadAllSongs() {
        btnPurchaseAlbum.setVisibility(View.INVISIBLE);
        DBHelper db = new DBHelper(mActivity);
        for (Song song : songs) {
            MySong mySong = db.getMySong(song.getHash());
            if (mySong.getStatus().equalsIgnoreCase("DOWNLOAD")) {
                int position = songs.indexOf(song);
                Log.w("testPositionIn", "" + position);
                MusicQueue queue = new MusicQueue();
                queue.setHash(song.getHash());
                queue.setPosition(position);
                queue.setAlbumId(album.getId());
                ApplicationPMPlayer.addToQueue(queue);
                MusicListRecyclerAdapter.changeStatus(mActivity, position);

            }
        }
        Log.w("musicQueueSize", "" + ApplicationPMPlayer.musicQueues.size());
        for (Song song : songs) {
            MySong mySong = db.getMySong(song.getHash());
            if (mySong.getStatus().equalsIgnoreCase("DOWNLOAD")) {
                int position = songs.indexOf(song);

                if (ApplicationPMPlayer.musicQueues.size() > 0) {
                    sendDownloadURLRequest(mActivity, song.getHash(), position, album.getId());
                    break;
                }
            }
        }
    }

    /**
     * Builds the playable list for play all. It shows the progress dialog, turns each song with a
     * music file into a SongDetail in the background, and hands the first one and the list to
     * startOnlinePlay, which dismisses the dialog on success. With no playable songs the dialog is
     * dismissed right away.
     */
    public class getAllSongs extends AsyncTask<ArrayList<SongDetail>, Void, ArrayList<SongDetail>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog.showProgressDialog("Loading", mActivity);
        }

        @Override
        protected ArrayList<SongDetail> doInBackground(ArrayList<SongDetail>... arrayLists) {

            ArrayList<SongDetail> songsList = new ArrayList<>();

            if (MusicDetailActivity.songs.size() != 0) {
                if (recyclerAdapter != null) {
                    for (Song song : MusicDetailActivity.songs) {
                        // Songs without a file URL are skipped because they cannot be streamed.
                        if (song.getMusicFile() == null || song.getMusicFile().isEmpty()) {
                            continue;
                        }

                        SongDetail songDetail = new SongDetail();
                        // The song id must be a numeric string.
                        songDetail.setId(Integer.parseInt(song.getId()));
                        songDetail.setAlbum_id(Integer.parseInt(song.getId()));
                        songDetail.setArtist(song.getArtist());
                        songDetail.setTitle(song.getTitle());
                        songDetail.setPath(song.getMusicFile());
                        songDetail.setAlbumArt(album.getCoverImg());

                        //mp3 music duration in seconds
                        String length = song.getLength();
                        // length must be in "m:ss" form. For example, "3:45" gives 3 × 60 + 45 =
                        // 225 seconds, 225000 ms, and the stored duration "225".
                        String[] minutesAndSeconds = length.split(":");
                        String min = minutesAndSeconds[0];
                        String sec = minutesAndSeconds[1];
                        long lengthInSeconds = Long.parseLong(min) * 60 + Long.parseLong(sec);
                        long durationInMillis = TimeUnit.SECONDS.toMillis(lengthInSeconds);
                        songDetail.setDuration(String.valueOf(durationInMillis / 1000));

                        songsList.add(songDetail);
                    }
                }

            } else {
                customProgressDialog.dismissProgressDialog();
            }
            return songsList;
        }

        @Override
        protected void onPostExecute(ArrayList<SongDetail> songDetails) {
            // An empty list means no playable songs, or none loaded yet, so the dialog is closed
            // instead of starting playback.
            if (songDetails.size() != 0) {

                startOnlinePlay(songDetails.get(0), songDetails, true, mActivity);

            } else {
                customProgressDialog.dismissProgressDialog();
            }
        }
    }

}
