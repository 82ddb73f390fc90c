/*
 * Renders navigation drawer entries in the item_drawer row layout. Each row shows a title and an
 * icon taken from the DrawerItem at that position in the given list.
 */
package com.lorritor.paulinemusic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.DrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private ArrayList<DrawerItem> drawerItems;

    public DrawerAdapter(ArrayList<DrawerItem> drawerItems) {
        this.drawerItems = drawerItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Inflating with the parent's context lets the adapter work without holding an Activity
        // reference.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        v = inflater.inflate(R.layout.item_drawer, parent, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The divider is looked up and hidden on every bind, so no drawer row shows it whatever
        // the layout's default visibility is.
        FrameLayout divider = holder.itemView.findViewById(R.id.item_divider);
        divider.setVisibility(View.GONE);

        holder.title.setText(drawerItems.get(position).getTitle());
        holder.icon.setImageDrawable(drawerItems.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return drawerItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;

        public ViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.textViewDrawerItemTitle);
            icon = v.findViewById(R.id.imageViewDrawerIcon);
        }

    }


}
