/*
 * Builds a debug screen that lists API requests read from three bundled JSON assets, each group
 * preceded by a title row. A tapped request is passed, with a bulb id taken from the fragment
 * arguments, to the main activity's request execution screen. A header view of extra buttons sits
 * above the list. Its callbacks open other screens, toggle discovery mode, clear each bulb's
 * replay schedule timestamp or crash the app. The adapter is created in onCreateView, and item
 * clicks read from it, so clicks depend on that having run.
 */
package com.dralenix.ui.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.dralenix.R;
import com.dralenix.adapters.ApiRequestsListAdapter;
import com.dralenix.helpers.AssetsHelper;
import com.dralenix.helpers.FabricHelper;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beonapi.Api;
import com.dralenix.models.beonapi.ApiRequest;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.ui.views.AdditionalApiButtonsView;
import com.dralenix.utils.Logg;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ApiRequestsListFragment extends MainActivityFragment implements AdditionalApiButtonsView.AdditionalApiButtonsViewListener {

    public static final String TAG = "ApiRequestsListFragment";

    private static final String CSR_MESH_API_JSON_NAME = "csr_mesh_api";
    private static final String BEON_API_JSON_NAME = "beon_api";
    private static final String COPROCESSOR_API_JSON_NAME = "coprocessor_api";
    private static final String API_JSON_NAME = "api.json";
    /**
     * Argument key for the bulb id; when it is absent, getString falls back to null and that null
     * is forwarded with the chosen request.
     */
    public static final String CHECKED_BULB_ID_KEY = "CHECKED_BULB_ID_KEY";

    private ApiRequestsListAdapter apiRequestsListAdapter = null;

    @BindView(R.id.api_requests_list_view)
    ListView apiRequestsList;

    /**
     * Stays null when no bulb id was given or when reading the arguments threw.
     */
    private String checkedBulbId;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.api_requests_list_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The list is parsed synchronously from assets before the adapter is built, so all three
        // groups appear at once.
        List<IApiListItem> apiList = getApiList();
        apiRequestsListAdapter = new ApiRequestsListAdapter(getMainActivity(), apiList);
        apiRequestsList.setAdapter(apiRequestsListAdapter);
        // getArguments() returns null when the fragment was created without arguments; the
        // resulting exception is caught and logged, and checkedBulbId stays null.
        try {
            checkedBulbId = getArguments().getString(CHECKED_BULB_ID_KEY, null);
        } catch (Exception e) {
            Logg.exception(e);
        }

        AdditionalApiButtonsView additionalApiButtonsView = new AdditionalApiButtonsView(getContext());
        // The header's switch starts from the current discovery-mode setting held by
        // MeshServiceHelper.
        additionalApiButtonsView.updateViews(MeshServiceHelper.getInstance().canUseDiscoveryMode());
        additionalApiButtonsView.setListener(this);
        // Adding a header shifts every ListView position up by one relative to the adapter, which
        // onItemClick undoes.
        apiRequestsList.addHeaderView(additionalApiButtonsView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Api Screen");
    }

    @OnItemClick
    public void onItemClick(int position) {
        // skip the header view
        int realPos = position - 1;
        // For example, tapping list position 3 reads adapter item 2, the second request of the
        // first group.
        ApiRequest apiRequest = (ApiRequest) apiRequestsListAdapter.getItem(realPos);
        getMainActivity().showExecuteApiRequestScreen(apiRequest, checkedBulbId);
    }

    @Override
    public void onAssociateDeviceButtonClick() {
        getMainActivity().showDevAssociateDeviceScreen();
    }

    @Override
    public void onTestBulbsCrashingButtonClick() {
        getMainActivity().showTestBulbsCrashingScreen();
    }

    @Override
    public void onResetReplayScheduleTimestampButtonClick() {
        // Only the in-memory units of the current mesh network's bulbs are cleared here; nothing
        // else is notified.
        for (BeonBulb bulb : getMeshNetwork().getBulbs()) {
            bulb.getBeonUnit().setReplayScheduleTimestamp(null);
        }
    }

    @Override
    public void onRetrySettingsButtonClick() {
        getMainActivity().showRetryParametersFragment();
    }

    @Override
    public void onUseDiscoveryModeSwitchStateChanged(boolean isChecked) {
        MeshServiceHelper.getInstance().setUseDiscoveryMode(isChecked);
    }

    @Override
    public void onOnboardingFlowButtonClick() {
        getMainActivity().showOnboardingFlowSettings();
    }

    @Override
    public void onCrashAppButtonClick() {
        FabricHelper.getInstance().crashApp();
    }

    /**
     * Each asset is parsed by Gson into an Api, then a title item and that Api's requests are
     * appended in order, giving title, requests, title, requests, title, requests. addAll into
     * this list compiles only because the requests are IApiListItem instances.
     */
    private List<IApiListItem> getApiList() {
        List<IApiListItem> apiList = new ArrayList<>();

        Gson gson = new Gson();

        String jsonString;
        Api mhApi;
        ApiListItem apiListItem;

        jsonString = AssetsHelper.loadStringFromAsset(getActivity(), CSR_MESH_API_JSON_NAME);
        mhApi = gson.fromJson(jsonString, Api.class);
        apiListItem = new ApiListItem("CSR Mesh");
        apiList.add(apiListItem);
        apiList.addAll(mhApi.getRequests());

        jsonString = AssetsHelper.loadStringFromAsset(getActivity(), BEON_API_JSON_NAME);
        mhApi = gson.fromJson(jsonString, Api.class);
        apiListItem = new ApiListItem("Beon Api");
        apiList.add(apiListItem);
        apiList.addAll(mhApi.getRequests());

        jsonString = AssetsHelper.loadStringFromAsset(getActivity(), COPROCESSOR_API_JSON_NAME);
        mhApi = gson.fromJson(jsonString, Api.class);
        apiListItem = new ApiListItem("SoundCoprocessor Api");
        apiList.add(apiListItem);
        apiList.addAll(mhApi.getRequests());

        return apiList;
    }
}
