/*
 * Checks the default names: bulb numbers skip names taken by known devices and by found scan
 * results, and key-fob numbers skip known key fobs, starting at 1 when none are known.
 */
package com.dralenix.helpers;

import static org.junit.Assert.assertEquals;

import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beonapi.ScanInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NameGeneratorsTest {

    private static BeonBulb bulbNamed(String name) {
        BeonBulb bulb = new BeonBulb();
        bulb.setName(name);
        return bulb;
    }

    @Test
    public void nextFreeNameSkipsKnownAndFoundDevices() {
        List<MeshDevice> known = new ArrayList<>();
        known.add(bulbNamed("Bulb 1"));
        known.add(bulbNamed("Key Fob 1"));
        ArrayList<ScanInfo> found = new ArrayList<>();
        BulbsNameGenerator bulbs = new BulbsNameGenerator(known, found);

        assertEquals("Bulb 2", bulbs.generateName());
        // The found list is read at each call, so a name handed out and found is not reused.
        found.add(new ScanInfo("Bulb 2", "uuid", 1));
        assertEquals("Bulb 3", bulbs.generateName());

        // Only "Key Fob 1" takes a fob number; "Bulb 1" in the same list does not, so the next is
        // 2.
        assertEquals("Key Fob 2", new KeyFobsNameGenerator(known).generateName());
        assertEquals("Key Fob 1", new KeyFobsNameGenerator(new ArrayList<>()).generateName());
    }
}
