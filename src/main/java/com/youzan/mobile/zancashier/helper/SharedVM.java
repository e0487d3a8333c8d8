/*
 * ViewModel holding one Bundle LiveData, plus a helper that ties observer registration to the
 * lifecycle of the object offering the data.
 */
package com.youzan.mobile.zancashier.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModel;
import android.os.Bundle;

public class SharedVM extends ViewModel{

    public interface ISharedData<T> extends LifecycleOwner{
        /**
         * 订阅数据
         */
        void observeSharedData(LifecycleOwner owner, Observer<T> observer);

        /**
         * 推出数据
         */
        void postSharedData(T t);

        /**
         * 数据
         */
        MutableLiveData<T> getSharedData();
    }

    private MutableLiveData<Bundle> sharedLiveData = new MutableLiveData<>();

    public MutableLiveData<Bundle> getSharedLiveData() {
        return sharedLiveData;
    }

    public static abstract class AbsSharedData implements ISharedData<Bundle>{

        @Override
        public void observeSharedData(final LifecycleOwner owner, final Observer<Bundle> observer) {
            // Switches on the lifecycle of this data source, not of the owner: a destroyed source
            // ignores the request, an INITIALIZED one defers registration to its first lifecycle
            // event, and any later state registers at once.
            switch (getLifecycle().getCurrentState()){
                case DESTROYED:
                    break;
                case INITIALIZED:
                    getLifecycle().addObserver(new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
                        public void onChange(){
                            // Removing the owner's earlier observers first leaves that owner with
                            // only the newest observer on this LiveData.
                            getSharedData().removeObservers(owner);
                            getSharedData().observe(owner,observer);
                            // Unregisters itself so the deferred registration runs only once.
                            getLifecycle().removeObserver(this);
                        }
                    });
                    break;
                default:
                    getSharedData().removeObservers(owner);
                    getSharedData().observe(owner,observer);
                    break;
            }
        }
    }

}
