/*
 * Lists genre names over background images picked by row position from a fixed set of drawables.
 * Each row's ViewHolder caches the background ImageView and the label, and onBindViewHolder sets
 * both from the genre at that position.
 */
package com.lorritor.paulinemusic.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritor.paulinemusic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ViewHolder> {

    private List<String> genres;
    private Activity mActivity;
    /**
     * These arrays and the list are static, so every GenreAdapter shares them, and each new
     * instance resets them in its constructor.
     */
    private static int[] colors;
    private static int[] backgrounds;

    private static List<Integer> randomList;

    public GenreAdapter(List<String> genres, Activity activity) {
        this.genres = genres;
        this.mActivity = activity;
        colors = new int[]{R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5, R.color.color6, R.color.color7};
        backgrounds = new int[]{R.drawable.music1, R.drawable.music2, R.drawable.music3, R.drawable.music4, R.drawable.music5, R.drawable.music6, R.drawable.music1};
        randomList = new ArrayList<>();
        randomList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.genre_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        String genre = genres.get(position);

        Log.w("random", "" + getRandomNumber(1, 6));

        // The background cycles through seven drawables by position modulo the array length.
        // Position 9 gives 9 % 7 = 2, which is music3, and position 6 maps to index 6, which is
        // music1 again.
        holder.bgImg.setImageDrawable(mActivity.getResources().getDrawable(backgrounds[position % backgrounds.length]));
        holder.genreLbl.setText(genre);
    }

    /**
     * Returns an integer in min..max inclusive. For 1 and 6, nextInt(6) yields 0 to 5, and adding
     * 1 gives 1 to 6.
     */
    private int getRandomNumber(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout parentLayout;
        ImageView bgImg;
        TextView genreLbl;

        public ViewHolder(View itemView) {
            super(itemView);

            bgImg = itemView.findViewById(R.id.bg_img);
            genreLbl = itemView.findViewById(R.id.genre_lbl);
        }
    }

}
