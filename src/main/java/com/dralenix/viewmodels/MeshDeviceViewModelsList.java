/*
 * Holds the view models for a set of bulbs and finds them by list position or by bulb device id.
 */
package com.dralenix.viewmodels;

import com.dralenix.models.beon.BeonBulb;

import java.util.ArrayList;
import java.util.List;

public class MeshDeviceViewModelsList
{
    private List<MeshDeviceViewModel> devices = new ArrayList<>();

    public MeshDeviceViewModelsList() {
    }

    public MeshDeviceViewModelsList(List<MeshDeviceViewModel> devices) {
        // Uses the given list itself, so init appends into the caller's list.
        this.devices = devices;
    }

    /**
     * Appends without clearing, so calling it twice duplicates every bulb.
     */
    public void init(List<BeonBulb> beonBulbs) {
        for (BeonBulb beonBulb: beonBulbs) {
            this.devices.add(new MeshDeviceViewModel(beonBulb));
        }
    }

    public MeshDeviceViewModel get(int position) {
        return this.devices.get(position);
    }

    public int size() {
        return this.devices.size();
    }

    /**
     * Linear scan that returns the first match, or null when no bulb has that id.
     */
    public MeshDeviceViewModel getViewModel(int deviceId) {
        for(MeshDeviceViewModel viewModel: this.devices) {
            if (viewModel.getBeonBulb().getDeviceId() == deviceId) {
                return viewModel;
            }
        }

        return null;
    }

    public BeonBulb getModel(int deviceId) {
        for(MeshDeviceViewModel viewModel: this.devices) {
            BeonBulb bulb = viewModel.getBeonBulb();
            if (bulb.getDeviceId() == deviceId) {
                return bulb;
            }
        }

        return null;
    }

    /**
     * Returns the backing list itself, so changes made through it show up here.
     */
    public List<MeshDeviceViewModel> getArralList() {
        return devices;
    }
}
