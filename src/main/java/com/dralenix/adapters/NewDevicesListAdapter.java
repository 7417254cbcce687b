/*
 * Abstract adapter for scanned devices. Each row shows the device name (or its UUID for developer
 * users), a progress spinner or a success/error icon, and a device-type icon. Callers change a
 * device's status by device id through setIsInProgress, setIsAssociated, setSynchronized and
 * setDeviceError; these change the listed ScanInfo objects in place and redraw. Subclasses decide
 * what success means through isSucceed, which setStatus reads on each bind. isLocked and
 * getPositionOf let callers check rows by position or id.
 */
package com.dralenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beonapi.ScanInfo;

import java.util.List;
import java.util.Objects;

public abstract class NewDevicesListAdapter extends BaseAdapter {

    private List<ScanInfo> scanInfos;
    /**
     * Read once in the constructor, so a later change to the developer flag in DatabaseManager is
     * not seen by this adapter.
     */
    private Boolean developer;
    private LayoutInflater inflater = null;

    /*
     * use view holder pattern to optimize performance of selector for List View
     */
    private static class ViewHolder {
        public final TextView nameText;
        public final ProgressBar progressBar;
        public final ImageView statusIcon;
        public final ImageView deviceIcon;


        public ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.bulb_name_TextView);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon);
        }
    }

    public NewDevicesListAdapter(Activity a, List<ScanInfo> scanInfos) {
        this.scanInfos = scanInfos;
        developer = DatabaseManager.getInstance().isDeveloper();

        // Attach inflater
        inflater = (LayoutInflater) a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return scanInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return scanInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.device_list_row, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The three helpers below set every view they touch on each bind, so a recycled row shows
        // no leftover state.
        final ScanInfo scanInfo = scanInfos.get(position);

        setText(holder.nameText, scanInfo);
        setStatus(holder.progressBar, holder.statusIcon, scanInfo);
        setDeviceIcon(holder.deviceIcon, scanInfo);

        return view;
    }

    public void setText(TextView nameTextView, ScanInfo scanInfo) {
        nameTextView.setText(scanInfo.getName());
        // Developer users see the device UUID in place of its name.
        if(developer) {
            nameTextView.setText(String.valueOf(scanInfo.getUuid()));
        } else {
            nameTextView.setText(scanInfo.getName());
        }
    }

    /**
     * A row is locked when it is associated, synchronized or in progress. The two nullable flags
     * count null as false. For example, associated null, in progress false and synchronized true
     * gives locked.
     */
    public boolean isLocked(int position) {
        ScanInfo scanInfo = getScanInfo(position);
        Boolean isAssociated = scanInfo.isAssociated() != null && scanInfo.isAssociated();
        Boolean isSynchronized = scanInfo.isSynchronized() != null && scanInfo.isSynchronized();
        return isAssociated || scanInfo.isInProgress()  || isSynchronized;
    }

    /**
     * Only clears the in-progress flag, so the row then shows whatever isSucceed returns. An
     * unknown id changes nothing and does not redraw.
     */
    public void setDeviceError(int deviceId) {
        ScanInfo scanInfo = findScanInfoByDeviceId(deviceId);
        if (scanInfo != null) {
            scanInfo.setIsInProgress(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Set device as associated
     */
    public void setIsAssociated(int deviceId) {
        ScanInfo scanInfo = findScanInfoByDeviceId(deviceId);
        if (scanInfo != null) {
            scanInfo.setIsInProgress(false);
            scanInfo.setIsAssociated(true);
            notifyDataSetChanged();
        }
    }

    public void setIsInProgress(int deviceId) {
        ScanInfo scanInfo = findScanInfoByDeviceId(deviceId);
        if (scanInfo != null) {
            scanInfo.setIsInProgress(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows keep their old status until the caller
     * triggers a redraw.
     */
    public void clearStatuses() {
        for (ScanInfo scanInfo : scanInfos) {
            scanInfo.clearStatus();
        }
    }

    /**
     * Set device as synchronized
     */
    public void setSynchronized(int deviceId) {
        // The analytics event is sent before the lookup, so it goes out even when no row has this
        // device id.
        GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Initialization Success Event");
        ScanInfo scanInfo = findScanInfoByDeviceId(deviceId);
        if (scanInfo != null) {
            scanInfo.setIsInProgress(false);
            scanInfo.setSynchronized(true);
            notifyDataSetChanged();
        }
    }

    private void setDeviceIcon(ImageView deviceIcon, ScanInfo scanInfo){
        // Only Light and BEON set an image; any other or a null appearance shows the row's own
        // bulb image, as a new row does.
        deviceIcon.setImageResource(R.drawable.bulb_gray_icon);
        if(scanInfo.getAppearance() != null){

            switch (scanInfo.getAppearance()){
                case Light:{
                    deviceIcon.setImageResource(R.drawable.bulb_gray_icon);
                    break;
                }
                case BEON:{
                    deviceIcon.setImageResource(R.drawable.keyfob_gray_icon);
                    break;
                }
            }
        }
    }

    private ScanInfo getScanInfo(int position) {
        return scanInfos.get(position);
    }

    /**
     * Scans the list in order and returns the first entry with a matching id, or null if none
     * matches.
     */
    private ScanInfo findScanInfoByDeviceId(int deviceId) {
        for (ScanInfo scanInfo : scanInfos) {
            if (scanInfo.getDeviceId() == deviceId) {
                return scanInfo;
            }
        }
        return null;
    }

    /**
     * Both indicators are hidden first. In progress then wins over any result; after that,
     * isSucceed returning null leaves both hidden, true shows the success icon and false shows the
     * error icon.
     */
    private void setStatus(ProgressBar progressBar,  ImageView statusIcon, ScanInfo scanInfo) {
        statusIcon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        if (scanInfo.isInProgress()) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        if (isSucceed(scanInfo) != null) {
            if (isSucceed(scanInfo)) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.success_icon);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.error_icon);
            }
        }
    }

    /**
     * The tri-state result read by setStatus: null means no result yet, true means success, false
     * means error.
     */
    protected abstract Boolean isSucceed(ScanInfo scanInfo);

    /**
     * Returns the index of the first row whose device id equals the given one, or null when none
     * does. Callers must check for null before unboxing.
     */
    public Integer getPositionOf(Integer deviceId) {
        for(int i = 0; i < scanInfos.size(); i++) {
            if (Objects.equals(scanInfos.get(i).getDeviceId(), deviceId)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Matches on ScanInfo.equals via Objects.equals and returns null when the object is absent.
     */
    public Integer getPositionOf(ScanInfo scanInfo) {
        for(int i = 0; i < scanInfos.size(); i++) {
            if (Objects.equals(scanInfos.get(i), scanInfo)) {
                return i;
            }
        }
        return null;
    }
}
