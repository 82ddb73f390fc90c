/*
 * Shows subscription plans as cards and lets the user pick one at a time. The picked card is
 * stored as a position-to-true entry in a SparseBooleanArray. Binding reads that entry to show a
 * tick and a primary-coloured background, or a white card without a tick otherwise. A tap clears
 * the array, marks the tapped position, rebinds every card and reports the whole list and the
 * position to the registered OnItemClickListener.
 */
package com.lorritor.paulinemusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.Subscriber;

import java.util.List;

public class SubscriberRecyclerViewAdapter extends RecyclerView.Adapter<SubscriberRecyclerViewAdapter.CardViewHolder> {

    /**
     * Keyed by adapter position; after any tap it holds exactly one true entry.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();

    private List<Subscriber> subscribers;
    Context context;
    OnItemClickListener mOnItemClickListener;

    public SubscriberRecyclerViewAdapter(Activity context, List<Subscriber> subscribers) {
        this.context = context;
        this.subscribers = subscribers;
    }


    @Override
    public int getItemCount() {
        return subscribers.size();
    }


    @Override
    public void onBindViewHolder(final CardViewHolder cardViewHolder, final int position) {
        cardViewHolder.dayCount.setText(subscribers.get(position).getDays());
        cardViewHolder.price.setText("Price ₹" + subscribers.get(position).getPrice());
        cardViewHolder.month.setText(subscribers.get(position).getTitle());
        // Set again on each bind, so the listener always captures the position of the current
        // binding.
        cardViewHolder.relativeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriberRecyclerViewAdapter.this.notifyDataSetChanged();
                // Clearing before reading makes get() return false every time, so the tapped card
                // is always marked true. Tapping position 2 while 0 is picked leaves only 2
                // picked, and tapping a picked card keeps it picked.
                SubscriberRecyclerViewAdapter.this.checked.clear();
                boolean isChecked = SubscriberRecyclerViewAdapter.this.checked.get(position, false);
                SubscriberRecyclerViewAdapter.this.checked.put(position, !isChecked);
                SubscriberRecyclerViewAdapter.this.setChecked(SubscriberRecyclerViewAdapter.this.checked);
                // There is no null check here, so SetOnItemClickListener must have been called
                // before the first tap.
                mOnItemClickListener.onItemClick(v, subscribers, position);
            }
        });


        // Both branches set the tick and the colour, so a recycled card never keeps the look of
        // its previous position.
        if (SubscriberRecyclerViewAdapter.this.checked.get(position, false)) {
            cardViewHolder.tickMark.setVisibility(View.VISIBLE);
            cardViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

        } else {
            cardViewHolder.tickMark.setVisibility(View.INVISIBLE);
            cardViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }


    /**
     * Keeps the given array itself rather than a copy, and rebinds every card so the tick moves.
     */
    public void setChecked(SparseBooleanArray checked) {
        this.checked = checked;
        SubscriberRecyclerViewAdapter.this.notifyDataSetChanged();
    }


    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_row, viewGroup, false);
        return new CardViewHolder(itemView);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, List<Subscriber> subscribers, int pos);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void SetOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout tickMark;
        private RelativeLayout relativeMain;
        private TextView dayCount;
        public TextView days;
        private TextView price;
        private CardView cardView;
        private TextView month;

        public CardViewHolder(View view) {
            super(view);
            tickMark = itemView.findViewById(R.id.multiselect_tickMark);
            relativeMain = itemView.findViewById(R.id.relative_main);
            dayCount = itemView.findViewById(R.id.dayCount);
            days = itemView.findViewById(R.id.days);
            price = itemView.findViewById(R.id.price);
            month = itemView.findViewById(R.id.month);
            cardView = itemView.findViewById(R.id.card_view);

        }


        /**
         * Only logs; taps on a card are handled by the listener set on relativeMain during
         * binding.
         */
        @Override
        public void onClick(View v) {
            Log.e("oclll", "");

        }
    }


}
