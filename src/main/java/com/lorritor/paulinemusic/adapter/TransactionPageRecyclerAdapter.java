/*
 * Lists orders with their number, relative creation time, title, price and status. Binding picks
 * one of three looks from the status string. PROCESSING shows a RECHECK button instead of the
 * label, SUCCESS shows the label in color8, and any other status shows it in colorPrimary. The
 * RECHECK button passes the order id to the hosting DMPlayerBaseActivity, so the adapter must be
 * built with that activity.
 */
package com.lorritor.paulinemusic.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.lorritor.paulinemusic.DMPlayerBaseActivity;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.Order;

import java.util.List;

public class TransactionPageRecyclerAdapter extends RecyclerView.Adapter<TransactionPageRecyclerAdapter.ViewHolder> {
    private List<Order> orders;
    private Activity mActivity;

    public TransactionPageRecyclerAdapter(Activity activity, List<Order> orders) {
        this.orders = orders;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.transaction_page_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Order order = orders.get(position);

        holder.orderIdLbl.setText("Order No: " + order.getOrderId());
        // createdAt holds seconds as text and is scaled to milliseconds for the relative time
        // view, so "90" becomes 90000. A non-numeric value makes parseLong throw
        // NumberFormatException and fails the bind.
        holder.dateLbl.setReferenceTime(Long.parseLong(order.getCreatedAt()) * 1000);
        holder.nameLbl.setText(order.getTitle());
        holder.priceLbl.setText(mActivity.getResources().getString(R.string.indian_currency_symbol) + " " + order.getPrice());


        // The comparisons are exact and case-sensitive, and a null status throws here. Every
        // branch sets the visibility of both views, so a recycled row shows the right one.
        if (order.getStatus().equals("PROCESSING")) {
            // GONE rather than INVISIBLE, so the label takes no space while the button is shown.
            holder.statusLbl.setVisibility(View.GONE);
            holder.btnStatus.setVisibility(View.VISIBLE);
            holder.btnStatus.setText("RECHECK");
        } else if (order.getStatus().equals("SUCCESS")) {
            holder.statusLbl.setVisibility(View.VISIBLE);
            holder.btnStatus.setVisibility(View.INVISIBLE);
            holder.statusLbl.setText(order.getStatus());
            holder.statusLbl.setTextColor(mActivity.getResources().getColor(R.color.color8));
        } else {
            holder.statusLbl.setVisibility(View.VISIBLE);
            holder.btnStatus.setVisibility(View.INVISIBLE);
            holder.statusLbl.setText(order.getStatus());
            holder.statusLbl.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
        }

        // The listener is attached to every row but can only be reached while the button is
        // visible, which is the PROCESSING case; the cast throws ClassCastException if the hosting
        // activity is not a DMPlayerBaseActivity.
        holder.btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DMPlayerBaseActivity) mActivity).recheck(order.getOrderId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only has to set them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView orderIdLbl;
        RelativeTimeTextView dateLbl;
        TextView priceLbl;
        TextView nameLbl;
        ImageView coverImg;
        Button btnStatus;
        TextView statusLbl;

        public ViewHolder(View itemView) {
            super(itemView);

            orderIdLbl = itemView.findViewById(R.id.order_id_lbl);
            dateLbl = itemView.findViewById(R.id.date_lbl);
            priceLbl = itemView.findViewById(R.id.price_lbl);
            nameLbl = itemView.findViewById(R.id.name_lbl);
            coverImg = itemView.findViewById(R.id.cover_img);
            btnStatus = itemView.findViewById(R.id.status_btn);
            statusLbl = itemView.findViewById(R.id.status_lbl);
        }
    }
}
