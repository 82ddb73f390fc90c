/*
 * Shows one advertisement passed to it in the launching intent under the key "ad_bundle". onCreate
 * inflates the layout and reads that parcelable, then findViewsById looks up the views and fills
 * them from it, so the extra must be read first. The image loads through Ion, and the URL text is
 * underlined and opens an external viewer when tapped.
 */
package com.lorritor.paulinemusic;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.lorritor.paulinemusic.bean.Advertisement;

public class AdDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView adTitle;
    private TextView adDesc;
    private TextView adUrl;
    private ImageView adImg;
    private Advertisement advertisement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);
        // This must come before findViewsById, which reads the advertisement's fields. If the
        // extra is absent this is null, and the toolbar title call throws.
        advertisement = getIntent().getParcelableExtra("ad_bundle");
        findViewsById();

    }

    private void findViewsById() {
        toolbar = findViewById(R.id.toolbar);
        adTitle = findViewById(R.id.ad_title);
        adDesc = findViewById(R.id.ad_desc);
        adUrl = findViewById(R.id.ad_url);
        adImg = findViewById(R.id.ad_img);

        toolbar.setTitle(advertisement.getTitle());
        toolbar.setNavigationIcon(R.mipmap.hd);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Ion.with(this).load(advertisement.getImage()).intoImageView(adImg);
        adTitle.setText(advertisement.getTitle());
        adDesc.setText(advertisement.getDescription());
        adUrl.setText(advertisement.getUrl());
        // OR-ing keeps the view's existing paint flags and adds underlining.
        adUrl.setPaintFlags(adUrl.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        adUrl.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void moveToBrowser(String url) {
        if (!url.startsWith("https://") && !url.startsWith("http://")){
            url = "http://" + url;
        }
        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
        openUrlIntent.setData(Uri.parse(url));
        startActivity(openUrlIntent);
    }

    private void showMoreDescription() {
        // Integer.MAX_VALUE lifts the line limit, while hideMoreDescription caps it at five.
        adDesc.setMaxLines(Integer.MAX_VALUE);
    }
    private void hideMoreDescription() {
        adDesc.setMaxLines(5);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ad_url){

            // The target is read back from the shown text, which findViewsById set from the
            // advertisement's URL.
            moveToBrowser(adUrl.getText().toString());
        }
    }
}
