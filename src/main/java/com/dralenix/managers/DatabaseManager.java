package com.dralenix.managers;

import com.dralenix.adapters.typeadapters.BooleanAsIntegerAdapter;
import com.dralenix.adapters.typeadapters.IntegerAsBooleanAdapter;
import com.dralenix.adapters.typeadapters.MeshDeviceSerializeAdapter;
import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ParseExceptionHandler;
import com.dralenix.helpers.CancelledRequestsCollection;
import com.dralenix.helpers.RequestIdGenerator;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * The one store of the user's mesh network. The local copy is its JSON in the user preferences,
 * the remote copy the same JSON on the signed-in Parse user. Each copy carries the time of its last
 * change, and the newer one wins.
 */
public class DatabaseManager {

    private static final String REMOTE_DATA_KEY = "userData";
    private static final String REMOTE_DATA_TIMESTAMP_KEY = "userDataTimestamp";
    private static final String DEFAULT_NETWORK_NAME = "Home";
    private static final long SYNCHRONIZATION_INTERVAL_SECONDS = 60;

    private static DatabaseManager instance;

    private final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .registerTypeAdapter(MeshDevice.class, new MeshDeviceSerializeAdapter())
            .registerTypeAdapter(Boolean.class, new BooleanAsIntegerAdapter())
            .registerTypeAdapter(Integer.class, new IntegerAsBooleanAdapter())
            .create();

    private RequestIdGenerator requestIdGenerator = new RequestIdGenerator();
    private CancelledRequestsCollection cancelledRequestsContainer = new CancelledRequestsCollection();
    private PublishSubject<Boolean> synchronizedEventsSubject = PublishSubject.create();
    private Subscription synchronizingSubscription;
    private int remoteSynchronizationsInProcess = 0;

    private MeshNetwork network;
    /**
     * Time of the network's last change; null while it has never been saved.
     */
    private Date timestamp;
    private int lastGeneratedId;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public MeshNetwork getNetwork() {
        if (network == null) {
            reloadData();
        }
        return network;
    }

    public void reloadData() {
        saveChanges();
        reloadData(ParseUser.getCurrentUser());
    }

    /**
     * Loads the newer of the local copy and the user's remote copy. With neither, a new network
     * with its own pass key is made; it is saved on its first update. A reload of the same network
     * keeps the object that screens and managers hold.
     */
    public void reloadData(ParseUser user) {
        Date loadedTimestamp = timestamp;
        String data = SharedPrefsManager.getInstance().getUserData();
        timestamp = SharedPrefsManager.getInstance().getUserDataTimestamp();
        Date remoteTimestamp = getRemoteTimestamp(user);
        boolean isRemoteNewer = isNewer(remoteTimestamp, timestamp);
        if (isRemoteNewer) {
            data = user.getString(REMOTE_DATA_KEY);
            timestamp = remoteTimestamp;
        } else if (network != null && timestamp != null && timestamp.equals(loadedTimestamp)) {
            return;
        }

        lastGeneratedId = 0;
        network = data == null ? null : gson.fromJson(data, MeshNetwork.class);
        if (network == null) {
            network = new MeshNetwork(DEFAULT_NETWORK_NAME, UUID.randomUUID().toString());
            network.setDefaultValues();
            timestamp = null;
        } else if (isRemoteNewer) {
            forceLocalSynchronize();
        }
        Logg.d("network loaded, devices: " + network.getDevices().size() + " remote: " + isRemoteNewer);
    }

    /**
     * Saves changes made since the last save (with a new timestamp) while the local copy is still
     * this network's.
     */
    private void saveChanges() {
        if (timestamp != null && timestamp.equals(SharedPrefsManager.getInstance().getUserDataTimestamp())
                && !gson.toJson(network).equals(SharedPrefsManager.getInstance().getUserData())) {
            update();
        }
    }

    /**
     * Saves the network after a change.
     */
    public void update() {
        timestamp = new Date();
        forceLocalSynchronize();
    }

    public void forceLocalSynchronize() {
        SharedPrefsManager.getInstance().setUserData(gson.toJson(getNetwork()));
        SharedPrefsManager.getInstance().setUserDataTimestamp(timestamp);
    }

    public int synchronize() {
        return synchronize(e -> {
        });
    }

    /**
     * Saves unsaved changes, then takes the remote copy when it is newer, else puts the local copy
     * on the user when that is newer, and saves the user if anything on it is unsaved. Without a
     * signed-in user there is nothing to do.
     */
    public int synchronize(Callback callback) {
        final int requestId = requestIdGenerator.getNewId();
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            saveChanges();
            Date remoteTimestamp = getRemoteTimestamp(user);
            if (isNewer(remoteTimestamp, timestamp)) {
                reloadData(user);
            } else if (isNewer(timestamp, remoteTimestamp)) {
                user.put(REMOTE_DATA_KEY, gson.toJson(getNetwork()));
                user.put(REMOTE_DATA_TIMESTAMP_KEY, timestamp.getTime());
            }
        }

        if (user != null && user.isDirty()) {
            remoteSynchronizationsInProcess++;
            user.saveInBackground(e -> onRemoteSynchronized(requestId, e, callback));
        } else {
            callback.done(null);
        }
        return requestId;
    }

    private void onRemoteSynchronized(int requestId, ParseException e, Callback callback) {
        remoteSynchronizationsInProcess--;
        synchronizedEventsSubject.onNext(e == null);
        Callback target = cancelledRequestsContainer.isCancelled(requestId) ? exception -> {
        } : callback;
        if (e == null) {
            target.done(null);
        } else {
            ParseExceptionHandler.getInstance().handleException(e, target);
        }
    }

    public void cancelRequest(int requestId) {
        cancelledRequestsContainer.add(requestId);
    }

    public boolean isRemoteSynchronizationInProcess() {
        return remoteSynchronizationsInProcess > 0;
    }

    /**
     * Emits when a remote synchronization ends: true when it succeeded.
     */
    public PublishSubject<Boolean> getSynchronizedEventsSubject() {
        return synchronizedEventsSubject;
    }

    public void startSynchronizing() {
        stopSynchronizing();
        synchronizingSubscription = Observable.interval(SYNCHRONIZATION_INTERVAL_SECONDS, SYNCHRONIZATION_INTERVAL_SECONDS,
                TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> synchronize());
    }

    public void stopSynchronizing() {
        if (synchronizingSubscription != null) {
            synchronizingSubscription.unsubscribe();
            synchronizingSubscription = null;
        }
    }

    /**
     * The id after the highest one in the network and the last one handed out, from
     * DEFAULT_DEVICE_ID on.
     */
    public int generateNewId() {
        int newId = Math.max(MeshNetwork.DEFAULT_DEVICE_ID, lastGeneratedId + 1);
        for (MeshDevice device : getNetwork().getDevices()) {
            newId = Math.max(newId, device.getDeviceId() + 1);
        }
        lastGeneratedId = newId;
        return newId;
    }

    public boolean isDeveloper() {
        return SharedPrefsManager.getInstance().isDeveloper();
    }

    public void setDeveloper(boolean developer) {
        SharedPrefsManager.getInstance().setDeveloper(developer);
    }

    private static Date getRemoteTimestamp(ParseUser user) {
        return user == null || !user.has(REMOTE_DATA_TIMESTAMP_KEY) ? null : new Date(user.getLong(REMOTE_DATA_TIMESTAMP_KEY));
    }

    private static boolean isNewer(Date date, Date otherDate) {
        return date != null && (otherDate == null || date.after(otherDate));
    }
}
