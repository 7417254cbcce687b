/*
 * Shows a list of bulbs being synchronized. Each row holds the bulb name and a status: a spinner
 * while in progress, or a success or error icon. The constructor wraps the given bulbs in
 * MeshDeviceViewModel entries, and getView reads each row's state from them. Callers move a row
 * through its states by position with setIsInProgress, setIsSucceed and setError, and each of
 * these redraws the list. Rows are recycled through a ViewHolder kept in the view's tag, so every
 * bind resets the status views before applying the current state.
 */
package com.dralenix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.viewmodels.MeshDeviceViewModel;
import com.dralenix.viewmodels.MeshDeviceViewModelsList;

import java.util.List;

public class SynchronizationListAdapter extends BaseAdapter {
    /**
     * Holds one view model per bulb, built once in the constructor. getItem, getView and the state
     * setters all index into it by the same list position.
     */
    private MeshDeviceViewModelsList viewModelsList = new MeshDeviceViewModelsList();
    private LayoutInflater inflater = null;

    public SynchronizationListAdapter(Activity activity, List<BeonBulb> devices) {
        viewModelsList.init(devices);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return viewModelsList.size();
    }

    @Override
    public Object getItem(int position) {
        return viewModelsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the inflater does not apply the layout parameters set on
            // the row's root element in the XML.
            convertView = inflater.inflate(R.layout.device_list_row, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MeshDeviceViewModel viewModel = viewModelsList.get(position);
        BeonBulb beonBulb = viewModel.getBeonBulb();

        holder.nameText.setText(beonBulb.getName());
        updateStatus(holder.statusIcon, holder.progressBar, viewModel);
        return convertView;
    }

    private void updateStatus(ImageView statusIcon, ProgressBar progressBar, MeshDeviceViewModel viewModel) {
        // Both views are hidden first because a recycled row may still show the spinner or icon of
        // the bulb it last displayed.
        statusIcon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        // In progress takes priority: the spinner shows, and the return keeps any success or error
        // flag from also showing an icon.
        if (viewModel.isInProgress()) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }

        if (viewModel.isSucceed()) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.success_icon);
        }

        // Checked after success, so a row flagged as both succeeded and errored ends with the
        // error icon.
        if (viewModel.isError()) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.error_icon);
        }

    }

    public void setError(int position) {
        // A position with no view model is ignored and the list is left unchanged. Otherwise
        // notifyDataSetChanged makes the list re-bind its visible rows so the new state appears.
        MeshDeviceViewModel viewModel = viewModelsList.getViewModel(position);
        if (viewModel != null) {
            viewModel.setIsError(true);
            notifyDataSetChanged();
        }
    }

    public void setIsSucceed(int position) {
        MeshDeviceViewModel viewModel = viewModelsList.getViewModel(position);
        if (viewModel != null) {
            viewModel.setIsSucceed(true);
            notifyDataSetChanged();
        }
    }

    public void setIsInProgress(int position) {
        MeshDeviceViewModel viewModel = viewModelsList.getViewModel(position);
        if (viewModel != null) {
            viewModel.setIsInProgress(true);
            notifyDataSetChanged();
        }
    }

    public boolean isFailed(int position) {
        // Reads the error flag from the same view model that setError sets.
        return viewModelsList.getViewModel(position).isError();
    }

    private static class ViewHolder {
        public final TextView nameText;
        public final ProgressBar progressBar;
        public final ImageView statusIcon;

        public ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.bulb_name_TextView);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            statusIcon = (ImageView) view.findViewById(R.id.status_icon);
        }
    }
}
