/*
 * Shows each advertisement from an AllAdvertisements collection as a row with title, description
 * and a remote image, and opens the detail screen for the tapped ad. onCreateViewHolder inflates a
 * row and caches its views in ViewHolder. onBindViewHolder fills those views by position and
 * attaches the click handler. getItemCount ties the row count to the collection's size.
 */
package com.lorritor.paulinemusic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.lorritor.paulinemusic.AdDetailActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.Advertisement;
import com.lorritor.paulinemusic.bean.AllAdvertisements;

public class AdvertisementRecyclerAdapter extends RecyclerView.Adapter<AdvertisementRecyclerAdapter.ViewHolder> {


    private AllAdvertisements advertisements;
    private Activity mActivity;

    public AdvertisementRecyclerAdapter(AllAdvertisements advertisements, Activity activity) {
        this.advertisements = advertisements;
        this.mActivity = activity;
    }

    @Override
    public AdvertisementRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.ad_list_item, parent, false);
        ViewHolder holder=new ViewHolder(view);
        // With recycling turned off, RecyclerView does not reuse this holder for another position,
        // so a row's image load and click listener stay with the ad it was bound to.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AdvertisementRecyclerAdapter.ViewHolder holder, int position) {

        final Advertisement advertisement = advertisements.get(position);
        holder.adTitle.setText(advertisement.getTitle());
        holder.adDesc.setText(advertisement.getDescription());
        // Ion fetches the image asynchronously and sets it on adImg when it arrives, so the title
        // and description appear before the picture.
        Ion.with(mActivity)
                .load(advertisement.getImage())
                .intoImageView(holder.adImg);
        holder.adLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The listener captures the final advertisement of this bind, so the ad
                        // sent under "ad_bundle" is the one shown in this row. putExtra needs
                        // Advertisement to be Serializable or Parcelable.
                        Intent intent = new Intent(mActivity, AdDetailActivity.class);
                        intent.putExtra("ad_bundle", advertisement);
                        mActivity.startActivity(intent);
                    }
                }
        );


    }

    @Override
    public int getItemCount() {
        return advertisements.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout adLayout;
        ImageView adImg;
        TextView adTitle, adDesc;

        public ViewHolder(View itemView) {
            super(itemView);

            adLayout = itemView.findViewById(R.id.ad_layout);
            adImg = itemView.findViewById(R.id.ad_img);

            adTitle = itemView.findViewById(R.id.ad_title);
            adDesc = itemView.findViewById(R.id.ad_desc);

        }
    }

}
