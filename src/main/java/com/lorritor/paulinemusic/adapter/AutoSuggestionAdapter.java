/*
 * Backs an autocomplete field with suggestion strings filtered by a case-insensitive prefix.
 * ItemFilter builds a new list of matches from the full autoSuggestions list. publishResults swaps
 * that list into filteredData and refreshes the dropdown. getCount, getItem and getView all read
 * filteredData, so the dropdown shows only the current matches while the full list is kept for the
 * next filter pass.
 */
package com.lorritor.paulinemusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lorritor.paulinemusic.R;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestionAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private int layoutResourceId;
    private List<String> autoSuggestions;
    private List<String> filteredData;
    private ItemFilter itemFilter;

    public AutoSuggestionAdapter(Context mContext, int layoutResourceId, List<String> autoSuggestions) {
        super(mContext, layoutResourceId, autoSuggestions);
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.autoSuggestions = autoSuggestions;
        // Until the first filter result is published, both fields point to the same list, so every
        // suggestion is shown.
        this.filteredData = this.autoSuggestions;
        this.itemFilter = new ItemFilter();
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            // If any step here throws, such as a missing suggestion_lbl view, the exception is
            // printed and the row is returned without its text set.
            String strSuggestion = filteredData.get(position);
            TextView suggestionlbl = convertView.findViewById(R.id.suggestion_lbl);
            suggestionlbl.setText(strSuggestion);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public String getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the filtered order and change when the
        // matches change.
        return position;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();
                final List<String> list = autoSuggestions;

                int count = list.size();
                final List<String> filteredList = new ArrayList<>(count);

                String filterableString;

                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i);
                    if (filterableString.toLowerCase().startsWith(filterString)) {
                        filteredList.add(filterableString);
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();

                return results;

            } else {
                return null;
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result, which comes from a null constraint, leaves the previous filteredData
            // in place. A result whose values are null falls back to the full list.
            if (results != null) {
                filteredData = (ArrayList<String>) results.values;
                if (filteredData == null) filteredData = autoSuggestions;

                notifyDataSetChanged();
            }

        }
    }
}
