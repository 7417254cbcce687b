/*
 * Checks how the database manager chooses between its local network and the copy stored as JSON on
 * a Parse user. The newer timestamp wins, and reloading the same network keeps the object already
 * held. Saved devices come back through a new manager, and new ids follow the highest one in use.
 * The tests run on a plain Application, so setUp initialises shared preferences and Parse itself.
 */
package com.dralenix.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.BeonKeyFob;
import com.dralenix.models.beon.MeshNetwork;
import com.parse.Parse;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    private final DatabaseManager db = DatabaseManager.getInstance();

    @Before
    public void setUp() {
        SharedPrefsManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Points at a loopback address; the tests only read and write fields on locally built
        // ParseUser objects.
        Parse.initialize(new Parse.Configuration.Builder(RuntimeEnvironment.getApplication())
                .applicationId("test").server("http://127.0.0.1:1/").build());
    }

    @Test
    public void theNewerOfTheLocalAndTheRemoteCopyWins() {
        ParseUser user = new ParseUser();
        db.reloadData(user);
        String passkey = db.getNetwork().getPasskey();
        // Even a user with no stored data leaves a network with a passkey.
        assertNotNull(passkey);
        BeonBulb bulb = new BeonBulb();
        bulb.setDeviceId(MeshNetwork.DEFAULT_DEVICE_ID);
        db.getNetwork().addDevice(bulb);
        db.update();
        MeshNetwork network = db.getNetwork();

        user.put("userData", "{\"passkey\":\"remote\",\"devices\":[]}");
        // A timestamp of 1 is older than the local save just made, so the local network stays.
        user.put("userDataTimestamp", 1L);
        db.reloadData(user);
        // a reload of the same network keeps the object that screens and managers hold
        assertSame(network, db.getNetwork());

        // A minute ahead makes the remote copy the newer one.
        user.put("userDataTimestamp", System.currentTimeMillis() + 60000);
        db.reloadData(user);
        assertEquals("remote", db.getNetwork().getPasskey());
        // the remote copy has become the local one
        db.reloadData(null);
        assertEquals("remote", db.getNetwork().getPasskey());
        // The remote device list was empty, so the bulb added earlier is gone.
        assertEquals(0, db.getNetwork().getDevices().size());
    }

    /** A device that a newer version stored under a type this one does not know comes back as a bulb. */
    @Test
    public void deviceOfAnUnknownTypeComesBackAsABulb() {
        ParseUser user = new ParseUser();
        user.put("userData", "{\"passkey\":\"p\",\"devices\":[{\"meshDeviceType\":\"Sensor\",\"deviceId\":"
                + MeshNetwork.DEFAULT_DEVICE_ID + "}]}");
        user.put("userDataTimestamp", System.currentTimeMillis() + 60000);
        db.reloadData(user);
        assertEquals(MeshNetwork.DEFAULT_DEVICE_ID, db.getNetwork().getBulbs().get(0).getDeviceId().intValue());
    }

    @Test
    public void savedDevicesComeBackAndNewIdsFollowTheHighest() {
        db.reloadData(null);
        BeonBulb bulb = new BeonBulb();
        bulb.setDeviceId(db.generateNewId());
        // On an empty network the first generated id is the default one.
        assertEquals(MeshNetwork.DEFAULT_DEVICE_ID, bulb.getDeviceId().intValue());
        db.getNetwork().addDevice(bulb);
        // The key fob takes the default id plus 2, leaving a gap at plus 1.
        BeonKeyFob keyFob = new BeonKeyFob("uuid", 5, MeshNetwork.DEFAULT_DEVICE_ID + 2, "Fob");
        keyFob.setFirmwareVersion("1.2");
        db.getNetwork().addDevice(keyFob);
        db.update();

        // A new manager reads back what update saved, as after a restart.
        DatabaseManager restarted = new DatabaseManager();
        // The bulb was never named, yet comes back as "Bulb 1".
        assertEquals("Bulb 1", restarted.getNetwork().getBulb(MeshNetwork.DEFAULT_DEVICE_ID).getName());
        assertEquals("1.2", restarted.getNetwork().getKeyFob(MeshNetwork.DEFAULT_DEVICE_ID + 2).getFirmwareVersion());
        // The next id is the highest plus 1, here the default plus 3, not the gap at plus 1.
        assertEquals(MeshNetwork.DEFAULT_DEVICE_ID + 3, restarted.generateNewId());
    }
}
