/*
 * Lazily created singleton that holds no state and passes both reads and writes of the
 * help-video-required flag straight through to the SharedPrefsManager singleton.
 */
package com.dralenix.managers;

public class HelpVideoManager {
    private static HelpVideoManager singleInstance;

    public static synchronized HelpVideoManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new HelpVideoManager();
        }
        return singleInstance;
    }

    public void setShowHelpVideoIsRequired(boolean isRequired){
        SharedPrefsManager.getInstance().setShowHelpVideoIsRequired(isRequired);
    }

    public boolean isShowHelpVideoIsRequired(){
        return SharedPrefsManager.getInstance().isShowHelpVideoIsRequired();
    }
}
