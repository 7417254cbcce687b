/*
 * Shows a list of bulbs that can be added and reports the one the user taps. The constructor
 * copies only the bulbs that are online at that moment. Later changes to the given list, or to a
 * bulb's online state, are therefore not reflected. onCreate inflates the layout, binds the views
 * and attaches DeviceAdapter, which reads that filtered list. A tap calls OnBulbSelectListener and
 * then closes the dialog.
 */
package com.dralenix.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralenix.R;
import com.dralenix.models.beon.BeonBulb;

import java.util.ArrayList;
import java.util.List;

public class AddBulbsDialog extends AlertDialog {

    public interface OnBulbSelectListener {

        void onBulbSelect(BeonBulb bulb);
    }

    private OnBulbSelectListener listener;

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.errorMessage)
    protected TextView errorMessage;

    private List<BeonBulb> bulbs = new ArrayList<>();

    public AddBulbsDialog(Context context, List<BeonBulb> bulbs, OnBulbSelectListener listener) {
        super(context);
        // The bulbs argument must not be null; an empty or fully offline list leaves the dialog
        // showing only the error message.
        for (BeonBulb bulb : bulbs) {
            if (!bulb.isOffline()) {
                this.bulbs.add(bulb);
            }
        }
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to come before setContentView, or Android throws when the window
        // already has content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.add_bulbs_dialog);
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new DeviceAdapter());

        // The recycler view is still attached with zero items, so the message is the only visible
        // content.
        if (bulbs.isEmpty()) {
            errorMessage.setText(R.string.no_devices_were_found_to_add);
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

        public DeviceAdapter() {

        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.add_bulbs_dialog_list_item, parent, false);
            DeviceViewHolder vh = new DeviceViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            holder.bulbName.setText(getItem(position).getName());
            // The listener may be null; the dialog is dismissed in either case, so each dialog
            // reports at most one selection.
            holder.bulbName.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onBulbSelect(getItem(position));
                }
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return bulbs.size();
        }

        public BeonBulb getItem(int position) {
            return bulbs.get(position);
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {

            TextView bulbName;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                bulbName = (TextView) itemView.findViewById(R.id.bulb_name);
            }
        }
    }
}
