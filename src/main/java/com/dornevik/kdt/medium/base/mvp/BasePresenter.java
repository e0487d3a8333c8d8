package com.dornevik.kdt.medium.base.mvp;

/**
 * A presenter of the MVP screens: it is given its view before it loads anything for it.
 *
 * @param <V> the view the presenter reports to
 */
public interface BasePresenter<V> {

    void attachView(V view);
}
