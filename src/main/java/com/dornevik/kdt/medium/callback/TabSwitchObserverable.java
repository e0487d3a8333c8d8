package com.dornevik.kdt.medium.callback;

import java.util.Observable;

/**
 * desc:主页Tab切换观察者
 */


public class TabSwitchObserverable extends Observable {

    public static TabSwitchObserverable instance;

    /**
     * Created lazily without synchronization on first use.
     */
    public static TabSwitchObserverable getInstance() {
        if (null == instance) {
            instance = new TabSwitchObserverable();
        }
        return instance;
    }

    /** Same as {@link #notifyTabSwitch(String)}: asks the main screen to show the named tab. */
    public void switchTab(String tab) {
        notifyTabSwitch(tab);
    }

    public void notifyTabSwitch(String url) {
        // Observable only notifies after setChanged, so this call must come first.
        instance.setChanged();
        instance.notifyObservers(url);
    }
}
