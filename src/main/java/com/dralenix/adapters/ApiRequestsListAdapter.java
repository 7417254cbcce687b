/*
 * ListView adapter that shows each IApiListItem as a single TextView row holding its name, with
 * the position used as the item id. Rows are built from the row_api_request layout and reused
 * through convertView.
 */
package com.dralenix.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.ui.api.IApiListItem;

import java.util.List;

/**
 * Requests under their group titles. Title rows are shown bold and can't be clicked.
 */
public class ApiRequestsListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as given, so later changes show up after notifyDataSetChanged.
     */
    private List<IApiListItem> items;
    private LayoutInflater inflater;

    public ApiRequestsListAdapter(Activity activity, List<IApiListItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for a title row makes the ListView ignore clicks and selection on it.
        return !items.get(position).isTitle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is cast straight to TextView, so the row_api_request layout must have
        // a TextView as its root.
        TextView nameTextView = (TextView) convertView;
        if (nameTextView == null) {
            nameTextView = (TextView) inflater.inflate(R.layout.row_api_request, parent, false);
        }
        IApiListItem item = items.get(position);
        nameTextView.setText(item.getName());
        // The typeface is set on every bind, because a recycled row may still be bold from a
        // title.
        nameTextView.setTypeface(null, item.isTitle() ? Typeface.BOLD : Typeface.NORMAL);
        return nameTextView;
    }
}
