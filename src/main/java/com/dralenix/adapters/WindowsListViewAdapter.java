/*
 * Lists time windows. Each row shows the window's length, built from its time pair, and a hint
 * text for its interval. getView recycles rows through a ViewHolder kept in the view's tag and
 * reads each Window through getItem.
 */
package com.dralenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.models.Window;

import java.text.MessageFormat;
import java.util.List;

public class WindowsListViewAdapter extends BaseAdapter {

    private Context context;
    private List<Window> windows;
    private LayoutInflater inflater = null;

    public WindowsListViewAdapter(Context context, List<Window> windows) {
        super();
        this.context = context;
        this.windows = windows;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return windows.size();
    }

    @Override
    public Window getItem(int position) {
        return windows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.windows_list_row, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Window window = getItem(position);

        // The two parts of the pair are joined by one space, so a pair of 15 and "min" reads "15
        // min". MessageFormat formats numeric parts for the default locale, so 1500 shows as
        // "1,500" in English locales.
        holder.windowLength.setText(MessageFormat.format("{0} {1}", window.getTime().first, window.getTime().second));
        // Set on every bind, so a recycled row never keeps the hint of the window it showed
        // before.
        holder.hint.setText(window.getTimeIntervalHint());

        return convertView;
    }

    private static class ViewHolder {
        public final TextView windowLength;
        public final TextView hint;

        public ViewHolder(View view) {
            windowLength = (TextView) view.findViewById(R.id.windowLength);
            hint = (TextView) view.findViewById(R.id.intervalHint);
        }
    }
}
