/*
 * Shows the input fields of one API request chosen elsewhere, runs that request, and logs the mesh
 * traffic it causes. onCreateView reads the request and a bulb id from the fragment arguments and
 * adds one EditText per parameter, with the bulb id filled in as deviceId. Pressing execute
 * gathers the entered values and calls the helper method whose name matches the request. It then
 * shows each response in the log and in a dialog. Between onResume and onPause, each mesh message
 * is also appended to the log.
 */
package com.dralenix.ui.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.messages.IPrintableMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.models.ApiInvocationHelper;
import com.dralenix.models.Parameter;
import com.dralenix.models.ParameterViewModel;
import com.dralenix.models.ParametersList;
import com.dralenix.models.beonapi.ApiRequest;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExecuteApiRequestFragment extends MainActivityFragment {
    public static String TAG = ExecuteApiRequestFragment.class.getSimpleName();
    /**
     * Bundle key under which the caller stores the ApiRequest parcelable in the fragment
     * arguments.
     */
    public static String CHECKED_REQUEST_ITEM_KEY = "checked_request_item";

    @BindView(R.id.log_stream_EditText)
    EditText logStreamView;

    /**
     * Feeds the log view; it is created in onResume and released in onPause, so each resume holds
     * exactly one subscription.
     */
    private Subscription logSubscription;
    /**
     * Response stream of the last executed request; execute drops any earlier one first, so only
     * one response stream is live at a time.
     */
    private Subscription subscription;
    private ApiInvocationHelper api;
    private List<ParameterViewModel> parametersViewModels = new ArrayList<>();
    private ApiRequest checkedApiRequest;
    /**
     * Starts empty, so the deviceId field stays blank when the arguments carry no bulb id.
     */
    private String checkedBulbId = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built on each attach from the three communication managers; execute invokes its methods
        // by name, so it must exist before the button can be pressed.
        api = new ApiInvocationHelper(getCsrCommunicationManager(), getBeonCommunicationManager(), getSoundCoprocessorCommunicationManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.parameters_list_root);
        handleArguments(getArguments());
        checkedApiRequest = getCheckedApiRequest(getArguments());
        // The request must be read before this line: a null request here would throw when its
        // parameters are read.
        parametersViewModels = convertToViewModels(checkedApiRequest.getParameters());

        try {
            // Read before addParameters below, since the deviceId field is filled from this value.
            // A missing key gives the empty default, and null arguments are caught and logged.
            checkedBulbId = getArguments().getString("CHECKED_BULB_ID_KEY", "");
        } catch (Exception e) {
            Logg.exception(e);
        }

        addParameters(linearLayout, parametersViewModels, true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Api Request Screen");

        logSubscription = getMeshCommunicationManager()
                .observableForAllMessages()
                .compose(Transformers.io())
                .subscribe(data -> {
                    CsrMeshMessage meshMessage = (CsrMeshMessage) data;

                    if (isMessageUseful(meshMessage)) {
                        // The payload is skipped for messages that isMessageUseful rejects, but
                        // the newline below is still appended, so each such message leaves a blank
                        // line in the log.
                        logStreamView.append(meshMessage.getString());
                    }

                    logStreamView.append("\n");
                }, throwable -> throwable.printStackTrace());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (logSubscription != null) logSubscription.unsubscribe();
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.execute_api_request_screen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private ApiRequest getCheckedApiRequest(Bundle arguments) {
        // Default returned only when reading fails, for example when the arguments are null and
        // the call throws. A successful read that finds no value still replaces it with null.
        ApiRequest checkedApiRequest = new ApiRequest();

        try {
            checkedApiRequest = arguments.getParcelable(CHECKED_REQUEST_ITEM_KEY);
        } catch (Exception e) {
            Logg.exception(e);
        }

        return checkedApiRequest;
    }

    private ParametersList getParametersList() {
        for (ParameterViewModel parametersViewModel : parametersViewModels)
            Logg.v(getClass().getName(), parametersViewModel.getValue());
        // Values are logged one per parameter, in view-model order, before the list is built from
        // the same view models.
        return new ParametersList(ParametersList.createFromViewModel(parametersViewModels));
    }

    private List<ParameterViewModel> convertToViewModels(List<Parameter> parameters) {
        List<ParameterViewModel> items = new ArrayList<>();

        // One view model per parameter, in the same order, so the fields appear in the order the
        // request lists its parameters.
        for (Parameter p : parameters) items.add(new ParameterViewModel(getActivity(), p));

        return items;
    }

    private boolean isMessageUseful(CsrMeshMessage meshMessage) {
        // Only messages with the CSR message id 100 are rejected; every other id is shown.
        return meshMessage.getCsrMessageId() != 100;
    }

    private void addParameters(LinearLayout linearLayout, List<ParameterViewModel> parametersViewModels, boolean setDeviceId) {
        for (ParameterViewModel viewModel : parametersViewModels) {
            EditText editText = viewModel.getEditText();

            // Only the parameter named exactly deviceId gets the bulb id; every other field keeps
            // the text its view model gives it.
            if (setDeviceId && viewModel.getName().equals("deviceId")) {
                editText.setText(checkedBulbId);
            }

            linearLayout.addView(editText);
        }
    }

    private void handleArguments(Bundle bundle) {
        if (bundle != null) {
            checkedApiRequest = bundle.getParcelable(ExecuteApiRequestFragment.CHECKED_REQUEST_ITEM_KEY);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.execute_api_request_button)
    public void execute() {
        // Cancels the previous response stream so a late reply from an earlier run cannot hide the
        // progress or open a dialog for this one.
        if (subscription != null) subscription.unsubscribe();
        ParametersList parametersList = getParametersList();

        try {
            // Integer.valueOf throws on a non-numeric deviceId, and the last catch hides
            // progress. Progress shows only for a nonzero device id, and dismissing it goes back.
            String deviceId = parametersList.getValue("deviceId");
            if (deviceId != null && !deviceId.isEmpty() && Integer.valueOf(deviceId) != 0L) {
                showProgress(getString(R.string.wait_message), di -> goBack());
            }

            // The API helper method is looked up by the request's name
            Method method = api.getClass().getDeclaredMethod(checkedApiRequest.getName(), ParametersList.class);
            // If the request name matches no method taking a ParametersList, the lookup throws
            // NoSuchMethodException, and the last catch hides progress and logs it. An exception
            // thrown inside the helper method arrives wrapped in an InvocationTargetException.
            Object invokeResult = method.invoke(api, parametersList);

            if (invokeResult != null) {
                // The invoked method is assumed to return an Observable of printable messages; a
                // null result means nothing to wait for, so progress is hidden at once.
                Observable<IPrintableMessage> responseObservable = (Observable<IPrintableMessage>) invokeResult;
                subscription = responseObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                message -> onBulbMessageReceived(message),
                                error -> onBulbMessageReceiveError(error)
                        );
            } else {
                hideProgress();
            }
        } catch (IllegalAccessException e) {
            // Only logged; nothing is shown to the user for this case.
            Logg.exception(e);
        } catch (InvocationTargetException e) {
            hideProgress();
            // The toast shows the exception thrown inside the helper method, not the reflective
            // wrapper.
            Toast.makeText(getActivity(), "Invalid data. " + e.getCause(), Toast.LENGTH_SHORT).show();
            Logg.exception(e);
        } catch (Exception e) {
            hideProgress();
            Logg.exception(e);
        }
    }

    public void onBulbMessageReceiveError(Throwable e) {
        hideProgress();
        // Every stream error is reported with the same timeout text, whatever its cause.
        Toast.makeText(getMainActivity(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
    }

    public void onBulbMessageReceived(IPrintableMessage message) {
        // Called for each emitted message, so progress is hidden on the first one and the
        // following messages still go to the log and a dialog.
        hideProgress();

        try {
            // Each response is set off by a dashed line so that it stands apart from the raw mesh
            // log lines.
            logStreamView.append("------\n" + message.getString() + "\n");
            MessageBoxHelper.show(getMainActivity(), message.getTitle(), message.getString());
        } catch (Exception e) {
            Logg.exception("", e);
        }
    }
}
