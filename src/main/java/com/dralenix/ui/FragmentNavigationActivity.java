/*
 * Hosts the app's screens as fragments, shown one at a time in the container
 * fl_fragment_container. Most show methods build a fragment, put its inputs into a Bundle under
 * string keys, and pass both to the three-argument showScreen. That method replaces the current
 * fragment, puts tagged screens on the back stack, and records the new fragment as bridgeManager.
 * A few flows open a separate activity instead, some of them for a result under the request codes
 * declared below. The back button goes to a registered listener, or sends the task to the
 * background when none is set.
 */
package com.dralenix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralenix.R;
import com.dralenix.listeners.BackButtonListener;
import com.dralenix.managers.BridgeManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.customschedule.ActivateScheduleProcessManager;
import com.dralenix.models.CustomReplaySchedule;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.models.beonapi.ApiRequest;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.ui.activation.ActivationActivity;
import com.dralenix.ui.api.ApiRequestsListFragment;
import com.dralenix.ui.api.DevAssociateDeviceScreen;
import com.dralenix.ui.api.ExecuteApiRequestFragment;
import com.dralenix.ui.api.OnboardingFlowSettings;
import com.dralenix.ui.api.RetrySettingsFragment;
import com.dralenix.ui.api.TestBulbsCrashingScreen;
import com.dralenix.ui.customschedule.ActivateScheduleProcessScreen;
import com.dralenix.ui.customschedule.ActivationScheduleFailureScreen;
import com.dralenix.ui.customschedule.BuildScheduleScreen;
import com.dralenix.ui.customschedule.EditScheduleScreen;
import com.dralenix.ui.discovering.AddingKeyfobFailedScreen;
import com.dralenix.ui.discovering.BulbsPreparingScreen;
import com.dralenix.ui.discovering.ChooseDeviceTypeScreen;
import com.dralenix.ui.discovering.CompleteAddingKeyfobScreen;
import com.dralenix.ui.discovering.CompleteDiscoveryScreen;
import com.dralenix.ui.discovering.DefaultDiscoverScreen;
import com.dralenix.ui.discovering.DeviceDiscoverScreen;
import com.dralenix.ui.discovering.DeviceDiscoverScreenUserMode;
import com.dralenix.ui.discovering.KeyfobPromotionScreen;
import com.dralenix.ui.discovering.SearchingKeyfobScreen;
import com.dralenix.ui.discovering.SettingSystemScreen;
import com.dralenix.ui.helpscreens.FeatureOverviewScreen;
import com.dralenix.ui.helpscreens.HowToInstallSystemScreen;
import com.dralenix.ui.helpscreens.VideoScreen;
import com.dralenix.ui.keyfob.KeyFobIsRemovedScreen;
import com.dralenix.ui.keyfob.KeyFobSettingsScreen;
import com.dralenix.ui.keyfob.RemoveKeyFobScreen;
import com.dralenix.ui.onboarding.LocateBulbsScreen;
import com.dralenix.ui.onboarding.NamingFragment;
import com.dralenix.ui.onboarding.NetworkTestPassedFragment;
import com.dralenix.ui.onboarding.RegisterPurchaseFragment;
import com.dralenix.ui.onboarding.ScrewBulbsScreen;
import com.dralenix.ui.onboarding.TestNetworkFailedFragment;
import com.dralenix.ui.onboarding.TestNetworkFragment;
import com.dralenix.ui.onboarding.TestNetworkNotPassedFragment;
import com.dralenix.ui.onboarding.UnexpectedInitErrorScreen;
import com.dralenix.ui.popupscreen.DoorbellDetectedScreen;
import com.dralenix.ui.securitylighting.AwayModePreparationScreen;
import com.dralenix.ui.securitylighting.DoorbellSequenceScreen;
import com.dralenix.ui.securitylighting.ReplayFragment;
import com.dralenix.ui.securitylighting.SecurityLightingConflictScreen;
import com.dralenix.ui.securitylighting.SecurityLightingScreen;
import com.dralenix.ui.training.DoorbellOfflineBlockScreen;
import com.dralenix.ui.training.DoorbellResponseIntro;
import com.dralenix.ui.training.TrainFailedScreen;
import com.dralenix.ui.training.TrainSuccessScreen;
import com.dralenix.ui.training.TrainingInstructionScreen;
import com.dralenix.ui.training.TrainingScreen;
import com.dralenix.utils.Logg;

import java.util.ArrayList;

/**
 * Subclasses can read bridgeManager, which always points at the fragment most recently passed to
 * showScreen, not at whatever the fragment manager holds after a back-stack pop.
 */
public class FragmentNavigationActivity extends BaseActivity {

    /**
     * These four request codes are distinct, so a result handler can tell which helper activity
     * returned. The codes are the same whether the activity or a fragment starts the helper, so
     * only the receiver differs.
     */
    public static final int NO_BRIDGE_FOUND_ACTIVITY_REQUEST_CODE = 2;
    public static final int BLUETOOTH_SERVICE_OFF_ACTIVITY_REQUEST_CODE = 3;
    public static final int LOCATION_SERVICE_OFF_ACTIVITY_REQUEST_CODE = 4;
    public static final int NO_PERMISSIONS_GRANTED_ACTIVITY_REQUEST_CODE = 5;

    private static final String TAG = "FragmentNavigationActivity";

    /**
     * When this is null, onBackPressed does not pop the fragment back stack. It sends the whole
     * task to the background instead.
     */
    private BackButtonListener backButtonListener;
    protected BridgeManager bridgeManager;

    /**
     * A new listener replaces the old one, and passing null restores the move-to-background
     * behaviour.
     */
    public void setBackButtonListener(BackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    /**
     * super.onBackPressed is never called, so entries added by addToBackStack are popped only if
     * the listener does it itself.
     */
    @Override
    public void onBackPressed() {
        if (backButtonListener == null) {
            moveTaskToBack(true);
        } else {
            backButtonListener.onBackPressed();
        }
    }

    /**
     * With a null tag, the new screen replaces the current one without a back-stack entry, so it
     * cannot be returned to by popping.
     */
    private void showScreen(Fragment fragment) {
        showScreen(fragment, null, null);
    }

    public void showScreen(Fragment fragment, String fragmentTag) {
        showScreen(fragment, fragmentTag, null);
    }

    /**
     * A null fragment is ignored, so nothing is logged, cast or committed. Any other fragment must
     * implement BridgeManager, or the cast throws ClassCastException before the transaction
     * starts. A null bundle leaves arguments the caller set earlier untouched, which
     * showApiRequestsListFragment relies on.
     */
    public void showScreen(Fragment fragment, String fragmentTag, Bundle bundle) {
        if (fragment != null) {
            Logg.d("Fragment: " + fragment.toString() + "; screen name: " + fragmentTag);
            // bridgeManager is updated before the transaction runs, so it names the new screen
            // even while the commit is still pending.
            bridgeManager = (BridgeManager) fragment;
            FragmentManager manager = getSupportFragmentManager();
            if (bundle!=null) {
                // A non-null bundle replaces any arguments already set on the fragment, rather
                // than merging with them.
                fragment.setArguments(bundle);
            }
            FragmentTransaction transaction = manager.beginTransaction();
            // replace removes whatever fragment currently sits in the container. The tag is what
            // findFragmentByTag later matches.
            transaction.replace(R.id.fl_fragment_container, fragment, fragmentTag);
            // The back-stack entry takes the same name as the tag, for example
            // "HomeScreenFragment". popBackStack by name must use exactly the string the show
            // method passed.
            if (fragmentTag != null) {
                transaction.addToBackStack(fragmentTag);
            }
            // commit is asynchronous, so the fragment is attached later on the main thread.
            // Calling it after the activity has saved its state throws IllegalStateException.
            transaction.commit();
        }
    }

    public void showHomeScreen() {
        // This tag is a short literal, while some other screens use the fully qualified class
        // name. Code that finds or pops this screen must use "HomeScreenFragment".
        showScreen(new HomeScreenFragment(), "HomeScreenFragment");
    }

    public void showNavigationManagerScreen() {
        // The tag comes from getName, so it is the package-qualified name, for example
        // "com.dralenix.ui.NavigationManagerFragment".
        showScreen(new NavigationManagerFragment(), NavigationManagerFragment.class.getName());
    }

    public void showDevicePreparingScreen(boolean shouldShowHelpVideo) {
        Bundle bundle = new Bundle();
        // The receiving fragment must read this exact key. A missing key would read as false
        // through Bundle.getBoolean's default.
        bundle.putBoolean("SHOW_HELP_VIDEO_IS_REQUIRED", shouldShowHelpVideo);
        showScreen(new BulbsPreparingScreen(), BulbsPreparingScreen.class.getName(), bundle);
    }

    /**
     * Two independent flags travel under separate keys, so each video can be requested or skipped
     * on its own.
     */
    public void showChooseDeviceTypeScreenScreen(boolean shouldShowHowToInstallBulbVideo, boolean shouldShowHowToUseBulbVideo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HOW_TO_INSTALL_BULB_VIDEO_IS_REQUIRED", shouldShowHowToInstallBulbVideo);
        bundle.putBoolean("HOW_TO_USE_BULB_VIDEO_IS_REQUIRED", shouldShowHowToUseBulbVideo);
        showScreen(new ChooseDeviceTypeScreen(), "ChooseDeviceTypeScreen", bundle);
    }

    public void showDeviceDiscoverScreen(ArrayList<ScanInfo> discoveredDevices) {
        DefaultDiscoverScreen discoverScreen;
        // The developer flag decides which discover variant is created. Both share the tag
        // "DeviceDiscoverScreen", so back-stack lookups work the same in either mode.
        if (DatabaseManager.getInstance().isDeveloper()) {
            discoverScreen = new DeviceDiscoverScreen();
        } else {
            discoverScreen = new DeviceDiscoverScreenUserMode();
        }
        // With a null list, no Bundle is attached and the fragment gets no arguments at all. It
        // does not get an empty list.
        if (discoveredDevices == null) {
            showScreen(discoverScreen, "DeviceDiscoverScreen");
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("DISCOVERED_DEVICES_KEY", discoveredDevices);
            showScreen(discoverScreen, "DeviceDiscoverScreen", bundle);
        }
    }

    public void showApiRequestsListFragment(String checkedBulbId) {
        Fragment nextScreen = new ApiRequestsListFragment();
        // The arguments are set on the fragment directly here. The two-argument showScreen passes
        // a null bundle, so they survive.
        if (checkedBulbId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("CHECKED_BULB_ID_KEY", checkedBulbId);
            nextScreen.setArguments(bundle);
        }
        showScreen(nextScreen, "ApiRequestsListFragment");
    }

    public void showExecuteApiRequestScreen(ApiRequest apiRequest, String checkedBulbId) {
        Bundle bundle = new Bundle();
        // The request is stored under the key constant the target fragment declares, so both sides
        // share one definition.
        bundle.putParcelable(ExecuteApiRequestFragment.CHECKED_REQUEST_ITEM_KEY, apiRequest);
        if (checkedBulbId != null) {
            bundle.putString("CHECKED_BULB_ID_KEY", checkedBulbId);
        }
        // The tag is ExecuteApiRequestFragment.TAG, not a literal, so a back-stack lookup must use
        // that constant.
        showScreen(new ExecuteApiRequestFragment(), ExecuteApiRequestFragment.TAG, bundle);
    }

    public void showWelcomeHomeScreen() {
        showScreen(new WelcomeHomeScreen(), "WelcomeHomeScreen");
    }
    
    public void showEditAccountScreen() {
        // The tag "SignUpScreenFragment" differs from the fragment's class name, so lookups for
        // this screen must use that string.
        showScreen(new EditAccountScreenFragment(), "SignUpScreenFragment");
    }

    public void showSecurityLightingScreen() {
        showScreen(new SecurityLightingScreen(), "SecurityLightingScreen");
    }

    /**
     * The video plays in its own activity, so neither the fragment container, bridgeManager nor
     * the back stack changes.
     */
    public void showVideoScreen(String videoUrl) {
        Intent intent = new Intent(this, VideoScreen.class);
        intent.putExtra("VIDEO_URL_KEY", videoUrl);
        startActivity(intent);
    }

    public void showFeatureOverviewScreen() {
        showScreen(new FeatureOverviewScreen(), "FeatureOverviewScreen");
    }

    public void startActivationActivity() {
        Intent intent = new Intent(this, ActivationActivity.class);
        startActivity(intent);
        // finish removes this activity after ActivationActivity starts, so pressing back there
        // does not return here.
        finish();
    }

    public void showBulbSettingsScreen(int checkedBulbRouterId) {
        Bundle bundle = new Bundle();
        // The id is stored as an int under "CHECKED_BULB_ID_KEY". The API request screens store a
        // String under that key, so each receiver must read it with the matching getter.
        bundle.putInt("CHECKED_BULB_ID_KEY", checkedBulbRouterId);
        showScreen(new BulbSettingsScreen(), "BulbSettingsScreen", bundle);
    }

    public void showKeyFobSettingsScreen(int checkedDeviceId) {
        Bundle bundle = new Bundle();
        // The receiver must use getInt with "CHECKED_DEVICE_ID_KEY". RemoveKeyFobScreen is given
        // its id under that same key.
        bundle.putInt("CHECKED_DEVICE_ID_KEY", checkedDeviceId);
        showScreen(new KeyFobSettingsScreen(), "KeyFobSettingsScreen", bundle);
    }

    public void showGetStartedScreen() {
        showScreen(new GetStartedScreen(), "GetStartedScreen");
    }

    public void showPowerOutageScreen() {
        showScreen(new PowerOutageScreen(), "PowerOutageScreen");
    }

    public void showSlowFadeScreen() {
        showScreen(new SlowFadeScreen(), "SlowFadeScreen");
    }

    public void showHowToInstallSystemScreen() {
        showScreen(new HowToInstallSystemScreen(), "HowToInstallSystemScreen");
    }

    public void showNoBulbsFoundScreen() {
        Intent bluetoothOffIntent = new Intent(this, NoBridgesFoundActivity.class);
        // The result comes back to this activity with request code 2, not to any fragment.
        startActivityForResult(bluetoothOffIntent, NO_BRIDGE_FOUND_ACTIVITY_REQUEST_CODE);
    }

    public void startBluetoothOffActivity() {
        Intent bluetoothOffIntent = new Intent(this, BluetoothOffActivity.class);
        startActivityForResult(bluetoothOffIntent, BLUETOOTH_SERVICE_OFF_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Starting through the fragment delivers the result to that fragment's onActivityResult, still
     * with code 3.
     */
    public void startBluetoothOffActivity(Fragment fragment) {
        Intent bluetoothOffIntent = new Intent(this, BluetoothOffActivity.class);
        fragment.startActivityForResult(bluetoothOffIntent, BLUETOOTH_SERVICE_OFF_ACTIVITY_REQUEST_CODE);
    }

    public void startLocationServiceOffActivity() {
        Intent locationServiceOffIntent = new Intent(this, LocationServiceOffActivity.class);
        startActivityForResult(locationServiceOffIntent, LOCATION_SERVICE_OFF_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The same fragment routing applies here, with request code 4 so the receiver can tell it from
     * the Bluetooth case.
     */
    public void startLocationServiceOffActivity(Fragment fragment) {
        Intent locationServiceOffIntent = new Intent(this, LocationServiceOffActivity.class);
        fragment.startActivityForResult(locationServiceOffIntent, LOCATION_SERVICE_OFF_ACTIVITY_REQUEST_CODE);
    }

    public void showTrainingInstructionScreen(SoundCoprocessorUnit.SOUND_TYPE trainingType) {
        Bundle bundle = new Bundle();
        // The instruction, success and failure screens read the enum under "TRAINING_TYPE", while
        // TrainingScreen reads it under "SOUND_TYPE". The enum travels as a Serializable.
        bundle.putSerializable("TRAINING_TYPE", trainingType);
        showScreen(new TrainingInstructionScreen(), "TrainingInstructionScreen", bundle);
    }

    public void showTrainingScreen(SoundCoprocessorUnit.SOUND_TYPE trainingType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SOUND_TYPE", trainingType);
        showScreen(new TrainingScreen(), "TrainingScreen", bundle);
    }

    public void showTrainingSuccessScreen(SoundCoprocessorUnit.SOUND_TYPE trainingType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRAINING_TYPE", trainingType);
        showScreen(new TrainSuccessScreen(), "TrainSuccessScreen", bundle);
    }

    public void showTrainingFailedScreen(SoundCoprocessorUnit.SOUND_TYPE trainingType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRAINING_TYPE", trainingType);
        showScreen(new TrainFailedScreen(), "TrainFailedScreen", bundle);
    }

    public void showExitLightingScreen() {
        showScreen(new ExitLightingScreen(), ExitLightingScreen.class.getName());
    }

    public void showAlarmDetectedScreen(Integer deviceId) {
        Bundle bundle = new Bundle();
        // putInt unboxes the Integer, so a null deviceId throws NullPointerException before any
        // screen change.
        bundle.putInt("DEVICE_ID_KEY", deviceId);
        showScreen(new AlarmDetectedScreen(), "AlarmDetectedScreen", bundle);
    }

    public void showDoorbellDetectedScreen(Integer deviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("DEVICE_ID_KEY", deviceId);
        // This passes the same "DEVICE_ID_KEY" as the alarm screen, and a null id fails the same
        // way on unboxing.
        showScreen(new DoorbellDetectedScreen(), "DoorbellDetectedScreen", bundle);
    }

    public void showSynchronizationScreen() {
        showScreen(new SynchronizationScreen(), SynchronizationScreen.class.getName());
    }

    public void showScheduleCustomizationScreen(Integer deviceId) {
        Bundle bundle = new Bundle();
        // The schedule screens also take the device id under "DEVICE_ID_KEY". A null Integer fails
        // on unboxing here too.
        bundle.putInt("DEVICE_ID_KEY", deviceId);
        showScreen(new EditScheduleScreen(), EditScheduleScreen.class.getName(), bundle);
    }

    public void showBuildScheduleScreen(Integer deviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("DEVICE_ID_KEY", deviceId);
        showScreen(new BuildScheduleScreen(), BuildScheduleScreen.class.getName(), bundle);
    }

    public void showActivateScheduleProcessScreen(Integer deviceId,
                                                  ActivateScheduleProcessManager.TYPE activateScheduleType,
                                                  CustomReplaySchedule onboardingSettings) {
        Bundle bundle = new Bundle();
        // The activation screens use "DEVICE_ID_BUNDLE_ID", not "DEVICE_ID_KEY", so code that
        // moves an id between the two flows must switch keys.
        bundle.putInt("DEVICE_ID_BUNDLE_ID", deviceId);
        bundle.putSerializable("ACTIVATE_SCHEDULE_TYPE_KEY", activateScheduleType);
        // The build settings are optional, and without them "BUILD_SCHEDULE_SETTINGS" is absent
        // from the Bundle. The receiver must handle that case.
        if (onboardingSettings != null) {
            bundle.putParcelable("BUILD_SCHEDULE_SETTINGS", onboardingSettings);
        }
        showScreen(new ActivateScheduleProcessScreen(), ActivateScheduleProcessScreen.class.getName(), bundle);
    }

    /**
     * This takes a primitive int, so unlike the process screen it cannot fail on unboxing. It
     * writes the same two keys as that screen.
     */
    public void showActivationScheduleFailureScreen(int deviceId,
                                                    ActivateScheduleProcessManager.TYPE activateScheduleType) {
        Bundle bundle = new Bundle();
        bundle.putInt("DEVICE_ID_BUNDLE_ID", deviceId);
        bundle.putSerializable("ACTIVATE_SCHEDULE_TYPE_KEY", activateScheduleType);
        showScreen(new ActivationScheduleFailureScreen(), ActivationScheduleFailureScreen.class.getName(), bundle);
    }

    public void showSearchingKeyfobScreen() {
        showScreen(new SearchingKeyfobScreen(), "SearchingKeyfobScreen");
    }

    public void showCompleteAddingKeyfobScreen(ArrayList<? extends Parcelable> discoveredDevices) {
        Bundle bundle = new Bundle();
        // Any Parcelable element type is accepted here, while the other discovery screens take
        // ScanInfo lists under the same key.
        bundle.putParcelableArrayList("DISCOVERED_DEVICES_KEY", discoveredDevices);
        showScreen(new CompleteAddingKeyfobScreen(), "CompleteAddingKeyfobScreen", bundle);
    }

    public void showAddingKeyfobFailedScreen() {
        showScreen(new AddingKeyfobFailedScreen(), "AddingKeyfobFailedScreen");
    }

    public void showRemoveKeyFobScreen(Integer checkedDeviceId) {
        Bundle bundle = new Bundle();
        // A null checkedDeviceId throws NullPointerException when unboxed by putInt.
        bundle.putInt("CHECKED_DEVICE_ID_KEY", checkedDeviceId);
        showScreen(new RemoveKeyFobScreen(), "RemoveKeyFobScreen", bundle);
    }

    public void showKeyFobIsRemovedScreen() {
        showScreen(new KeyFobIsRemovedScreen(), "KeyFobIsRemovedScreen");
    }

    public void showKeyfobPromotionScreen() {
        showScreen(new KeyfobPromotionScreen(), "KeyfobPromotionScreen");
    }

    public void showDevAssociateDeviceScreen(){
        showScreen(new DevAssociateDeviceScreen(), "DevAssociateDeviceScreen");
    }

    public void showReplayScheduleScreen(){
        showScreen(new ReplayFragment(), "ReplayFragment");
    }

    public void showDoorbellSequenceScreen(){
        showScreen(new DoorbellSequenceScreen(), "DoorbellSequenceScreen");
    }

    public void showAwayModePreparationScreen(){

        showScreen(new AwayModePreparationScreen(), "AwayModePreparationScreen");
    }

    public void showDoorbellResponseIntro(){

        showScreen(new DoorbellResponseIntro(), "DoorbellResponseIntro");
    }

    public void showDoorbellOfflineBlockScreen(){

        showScreen(new DoorbellOfflineBlockScreen(), "DoorbellOfflineBlockScreen");
    }

    public void showTestBulbsCrashingScreen(){

        showScreen(new TestBulbsCrashingScreen(), "TestBulbsCrashingScreen");
    }

    public void showSecurityLightingConflictScreen(){
        showScreen(new SecurityLightingConflictScreen(), "SecurityLightingConflictScreen");
    }

    public void showRetryParametersFragment(){
        // The tag comes from RetrySettingsFragment.TAG, so back-stack lookups must use that
        // constant.
        showScreen(new RetrySettingsFragment(), RetrySettingsFragment.TAG);
    }

    public void showTestNetworkFragment(){
        showScreen(new TestNetworkFragment(), "TestNetworkFragment");
    }

    public void showNamingFragment() {
        showScreen(new NamingFragment(), "NamingFragment");
    }

    public void showNetworkTestPassedFragment() {
        showScreen(new NetworkTestPassedFragment(), "NetworkTestPassedFragment");
    }

    public void showTestNetworkNotPassedFragment() {
        showScreen(new TestNetworkNotPassedFragment(), "TestNetworkNotPassedFragment");
    }

    public void showTestNetworkFailedFragment() {
        showScreen(new TestNetworkFailedFragment(), "TestNetworkFailedFragment");
    }

    public void showRegisterPurchaseFragment() {
        showScreen(new RegisterPurchaseFragment(), "RegisterPurchaseFragment");
    }

    public void showOnboardingFlowSettings() {
        showScreen(new OnboardingFlowSettings(), "OnboardingFlowSettings");
    }

    public void showUnexpectedInitErrorScreen(ArrayList<ScanInfo> discoveredDevices) {
        Bundle bundle = new Bundle();
        // The error screen gets the devices under the same "DISCOVERED_DEVICES_KEY" the discovery
        // screens use.
        bundle.putParcelableArrayList("DISCOVERED_DEVICES_KEY", discoveredDevices);
        showScreen(new UnexpectedInitErrorScreen(), "UnexpectedInitErrorScreen", bundle);
    }

    public void showLocateBulbsScreen() {
        showScreen(new LocateBulbsScreen(), "LocateBulbsScreen");
    }

    public void showScrewBulbsScreen() {
        showScreen(new ScrewBulbsScreen(), "ScrewBulbsScreen");
    }

    /**
     * The attempts counter goes along with the device list, so the next screen can see how many
     * resolve attempts have run. The caller decides when to increment it.
     */
    public void showCompleteDiscoveryScreen(ArrayList<ScanInfo> discoveredDevices, int resolveIssuesAttemptsCounter) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESOLVE_ISSUES_ATTEMPTS_COUNTER", resolveIssuesAttemptsCounter);
        bundle.putParcelableArrayList("DISCOVERED_DEVICES_KEY", discoveredDevices);
        showScreen(new CompleteDiscoveryScreen(), "CompleteDiscoveryScreen", bundle);
    }

    public void showSettingSystemScreen(ArrayList<ScanInfo> discoveredDevices){
        Bundle bundle = new Bundle();
        // The list shares "DISCOVERED_DEVICES_KEY" with the other discovery screens, so one reader
        // of that key works across all of them.
        bundle.putParcelableArrayList("DISCOVERED_DEVICES_KEY", discoveredDevices);
        showScreen(new SettingSystemScreen(), "SettingSystemScreen", bundle);
    }
}
