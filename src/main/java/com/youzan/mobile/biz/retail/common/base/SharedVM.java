/*
 * ViewModel that holds one Bundle LiveData, together with the contract and a base class for
 * reading and writing it through a lifecycle owner. AbsSharedData registers observers according to
 * its own lifecycle state and leaves storage to subclasses through getSharedData.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModel;
import android.os.Bundle;

public class SharedVM extends ViewModel {

    public interface ISharedData<T> extends LifecycleOwner {

        void observeSharedData(LifecycleOwner owner, Observer<T> observer);

        void setSharedData(T data);

        void postSharedData(T data);

        MutableLiveData<T> getSharedData();
    }

    private MutableLiveData<Bundle> sharedData;

    public SharedVM() {
        sharedData = new MutableLiveData<>();
    }

    public MutableLiveData<Bundle> getSharedLiveData() {
        return sharedData;
    }

    abstract static class AbsSharedData implements ISharedData<Bundle> {

        @Override
        public void observeSharedData(LifecycleOwner owner, Observer<Bundle> observer) {
            // Uses the state of this object's own lifecycle, not the state of the observing owner.
            Lifecycle.State state = getLifecycle().getCurrentState();
            switch (state) {
                case DESTROYED: {
                    // A destroyed lifecycle registers nothing.
                    break;
                }
                case INITIALIZED: {

                    // While still INITIALIZED, it waits for the first lifecycle event, registers
                    // then, and removes this one-shot observer.
                    getLifecycle().addObserver(new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
                        public void onChange() {
                            getSharedData().removeObservers(owner);
                            getSharedData().observe(owner, observer);
                            getLifecycle().removeObserver(this);
                        }
                    });

                    break;
                }
                default: {
                    // The owner's observers are cleared first, so repeated calls replace the
                    // earlier observer instead of stacking.
                    getSharedData().removeObservers(owner);
                    getSharedData().observe(owner, observer);
                    break;
                }
            }
        }
    }
}
