// Stands in for Fabric, which can't be had here: a requested crash is thrown as a RuntimeException.
package com.dralenix.helpers;

public class FabricHelper {
    private static FabricHelper sharedInstance;

    public static synchronized FabricHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FabricHelper();
        }
        return sharedInstance;
    }

    public void crashApp() {
        throw new RuntimeException("Crash requested from the developer screen");
    }
}
