/*
 * Steps a user through naming bulbs. The constructor snapshots the bulbs whose renamedByUser flag
 * is false, and every method afterwards works only on that snapshot. setNamed sets a bulb's flag
 * to true and persists through DatabaseManager, removeLast undoes the last named bulb in list
 * order, and the counts and getNextUnnamedDevice read the flags live. Bulbs whose flag is null are
 * left out at construction and are never counted.
 */
package com.dralenix.managers;

import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NamingProcessManager {

  private final List<BeonBulb> notRenamedBulbs;

  public NamingProcessManager(List<BeonBulb> bulbs) {
    notRenamedBulbs = getNotRenamedBulbs(bulbs);
  }

  public BeonBulb getNextUnnamedDevice() {
    for (BeonBulb beonBulb : notRenamedBulbs) {
      Boolean renamedByUser = beonBulb.isRenamedByUser();
      if (renamedByUser != null && !renamedByUser) {
        return beonBulb;
      }
    }

    return null;
  }

  /**
   * Example: 5 snapshot bulbs with 2 now flagged true gives 5 - 2 = 3.
   */
  public Integer getNumberOfUnnamedDevices() {
    return notRenamedBulbs.size() - getNumberOfNamedDevices();
  }

  public Integer getNumberOfNamedDevices() {
    int count = 0;
    for (MeshDevice device : notRenamedBulbs) {
      Boolean renamedByUser = device.isRenamedByUser();
      if (renamedByUser != null && renamedByUser) {
        count++;
      }
    }

    return count;
  }

  public Integer getNumberOfDevices() {
    return notRenamedBulbs.size();
  }

  public void setNamed(Integer deviceId) {
    MeshDevice device = getNewDevice(deviceId);
    if (device != null) {
      device.setRenamedByUser(true);
    }
    // The update runs even when no bulb in the snapshot matched the id.
    DatabaseManager.getInstance().update();
  }

  /**
   * Clears the flag in memory only; unlike setNamed it does not call DatabaseManager update.
   */
  public void removeLast() {
    MeshDevice device = getLastNamed();
    if (device != null) {
      device.setRenamedByUser(false);
    }
  }

  private MeshDevice getLastNamed() {
    // Scans from the end, so when bulbs are named in the order getNextUnnamedDevice returns them,
    // this finds the most recently named one.
    for (int i = notRenamedBulbs.size() - 1; i >= 0; i--) {
      BeonBulb device = notRenamedBulbs.get(i);
      Boolean renamedByUser = device.isRenamedByUser();
      if (renamedByUser != null && renamedByUser) {
        return device;
      }
    }

    return null;
  }

  private List<BeonBulb> getNotRenamedBulbs(List<BeonBulb> bulbs) {
    List<BeonBulb> subList = new ArrayList<>();
    for (BeonBulb bulb : bulbs) {
      Boolean renamedByUser = bulb.isRenamedByUser();
      if (renamedByUser != null && !renamedByUser) {
        subList.add(bulb);
      }
    }

    return subList;
  }

  private MeshDevice getNewDevice(Integer deviceId) {
    for (BeonBulb beonBulb : notRenamedBulbs) {
      if (Objects.equals(beonBulb.getDeviceId(), deviceId)) {
        return beonBulb;
      }
    }

    return null;
  }
}
