package com.dornevik.kdt.overview.tangram.event;

import java.util.Observable;

/**
 * Tells the headline tab that new headlines are there (e.g. the workbench's headline strip was
 * tapped): observers reload their first page. Every notify reaches the observers.
 */
public class HeadlineUpdateNotifier extends Observable {

    private static final HeadlineUpdateNotifier INSTANCE = new HeadlineUpdateNotifier();

    private HeadlineUpdateNotifier() {
    }

    public static HeadlineUpdateNotifier getInstance() {
        return INSTANCE;
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
