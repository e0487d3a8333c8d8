/*
 * Tracks, per container view id, the BaseFragments opened into it, and runs the transactions that
 * open, reuse, hide and re-show them. openFragment and openFragmentReusing both pass through
 * openFragmentInternal, which builds one transaction per call and attaches a FragmentLifeObserver
 * to each new instance. That observer fills the shared cache: at ON_CREATE the fragment is
 * appended to its container's list, and at ON_DESTROY showPrevious drops it and shows the newest
 * remaining BaseFragment. Each list is kept in open order, so its last live entry is the top of
 * the container, and the find methods read it through soft references, skipping cleared ones.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.AnimatorRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本类用于统一管理 BaseFragment
 * <p>
 * 1、开启新的 BaseFragment，openFragment
 * <p>
 * 2、获取同一 containerId 中最上层的 BaseFragment，findLastFragment
 * <p>
 * 3、获取同一 containerId 中某一类型的 BaseFragment，findFragment
 * <p>
 * 4、查找是否打开过某个类型的 BaseFragment，包括子类，findFragmentInstance
 */

public class YzFragmentManager {

    /**
     * Every transaction in this class is begun on this manager, including the show issued later by
     * showPrevious.
     */
    private FragmentManager fragmentManager;

    public YzFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * 缓存 container id 与其中打开的 fragment 列表
     */
    private SparseArray<List<SoftReference<BaseFragment>>> fragmentCache = new SparseArray<>();

    /**
     * 将 fragment 放在栈顶
     */
    private void bringToFront(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Keyed by fragment.getId(), which for a fragment added to a container is that container's
        // view id, the same key cacheFragment used.
        List<SoftReference<BaseFragment>> fragments = fragmentCache.get(fragment.getId());
        if (fragments == null) {
            return;
        }
        for (SoftReference<BaseFragment> mRef : fragments) {
            if (mRef == null) {
                continue;
            }
            BaseFragment mCache = mRef.get();
            // Matches by identity; moving the reference to the end makes this fragment the one
            // findLastFragment returns, e.g. [A, B, C] with B becomes [A, C, B]. The loop stops
            // right after the move, so the changed list is not iterated further.
            if (mCache == fragment) {
                fragments.remove(mRef);
                fragments.add(mRef);
                break;
            }
        }
    }

    /**
     * 缓存 fragment
     */
    private void cacheFragment(BaseFragment fragment) {
        // Null arrives when the observer's soft reference has been cleared; nothing is cached
        // then.
        if (fragment == null) {
            return;
        }
        List<SoftReference<BaseFragment>> fragments = fragmentCache.get(fragment.getId());
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragmentCache.put(fragment.getId(), fragments);
        }
        // Appended at the end to keep open order; calling this twice for one fragment would add a
        // second entry.
        fragments.add(new SoftReference<>(fragment));
    }

    /**
     * 从缓存中移除 fragment，并显示同一容器中的前一个 fragment
     */
    private void showPrevious(BaseFragment f) {
        if (f == null) {
            return;
        }
        List<SoftReference<BaseFragment>> fragments = fragmentCache.get(f.getId());
        if (fragments == null) {
            return;
        }
        // Only the first entry pointing at f is removed; entries whose referent was cleared stay
        // in the list.
        for (SoftReference<BaseFragment> mRef : fragments) {
            if (mRef == null) {
                continue;
            }
            BaseFragment mCache = mRef.get();
            if (mCache == f) {
                fragments.remove(mRef);
                break;
            }
        }

        // 一、显示前一个 fragment
        {
            // With f gone, the newest live BaseFragment in the same container is the one to
            // reveal; if none is left, nothing is shown.
            Fragment previous = findFragmentInstance(f.getId(), BaseFragment.class);
            if (previous == null) {
                return;
            }

            // 如果前一个 fragment 的 parentFragment 正在移出，那么就不进行 show 的操作
            Fragment parentFragment = previous.getParentFragment();
            if (parentFragment != null && parentFragment.isRemoving()) { return; }

            // 如果 previous 所在的 activity 已经结束，那么也无法进行 fragment 的相关操作
            Activity activity = previous.getActivity();
            if (activity == null || activity.isFinishing()) { return; }
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) { return; }

            // 进行 fragment show 的操作
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(previous);
            // commitAllowingStateLoss lets this run even after the activity saved its state, at
            // the cost that the show may not survive state restoration.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 获取同一容器中最后打开的 BaseFragment
     *
     * @return 寻找最后一个 BaseFragment 对象，给与之交互
     */
    @Nullable
    public <T extends BaseFragment> T findLastFragment(@IdRes int containerId) {
        // Walks from the end so the most recently opened or brought-forward fragment wins; e.g.
        // [A, B, C] with C's reference cleared returns B. The cast to T is unchecked, so a wrong T
        // fails only where the caller uses the result.
        List<SoftReference<BaseFragment>> fragments = fragmentCache.get(containerId);
        if (fragments == null) {
            return null;
        }
        int lastIndex = fragments.size() - 1;
        for (int i = lastIndex; i >= 0; i--) {
            SoftReference<BaseFragment> cache = fragments.get(i);
            if (cache == null) {
                continue;
            }
            BaseFragment fragment = cache.get();
            if (fragment != null) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * 在容器的 fragment 列表中查找指定类型（不含子类）的 BaseFragment
     *
     * @return 找到的 fragment，没有则为 null
     */
    @Nullable
    public <T extends BaseFragment> T findFragment(@IdRes int containerId,
                                                   @NonNull Class<T> fragClass) {
        List<SoftReference<BaseFragment>> fragments = fragmentCache.get(containerId);
        if (fragments == null) {
            return null;
        }
        // Scans from the oldest entry and compares classes exactly, so a subclass does not match,
        // and when two instances of fragClass are cached the older one is returned.
        for (SoftReference<BaseFragment> cache : fragments) {
            if (cache == null) {
                continue;
            }
            BaseFragment fragment = cache.get();
            if (fragment == null) { continue; }
            if (fragClass == fragment.getClass()) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * 查找 fragment 在 containerId 的 fragment 列表中的索引
     *
     * @return >=0 表示找到，否则没找到
     */
    private <T extends BaseFragment> int indexOfFragment(@IdRes int containerId,
                                                         @NonNull T fragment) {
        List<SoftReference<BaseFragment>> fragments = fragmentCache.get(containerId);
        if (fragments == null) {
            return -1;
        }
        // Searches from the top by identity; the index marks where openFragmentInternal starts
        // removing fragments above a reused one.
        for (int i = fragments.size() - 1; i >= 0; --i) {
            SoftReference<BaseFragment> cache = fragments.get(i);
            if (cache == null) {
                continue;
            }
            BaseFragment f = cache.get();
            if (f == null) {
                continue;
            }
            if (f == fragment) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 查找是否打开过某个类型的 fragment
     * 包括子类
     * 这里查找，是从最新的 fragment 开始查找的，和栈的 LIFO 原则一致
     * @param containerId 所在的容器 id
     * @param fragClass 需要查找的 fragment Class 值
     * @param <T> fragment 父类
     * @return null 即没有打开过
     */
    @Nullable
    public <T extends BaseFragment> T findFragmentInstance(@IdRes int containerId,
                                                           @NonNull Class<T> fragClass) {

        List<SoftReference<BaseFragment>> fragments = fragmentCache.get(containerId);
        if (fragments == null) {
            return null;
        }

        // isInstance accepts subclasses, unlike findFragment; showPrevious passes
        // BaseFragment.class to get whatever live fragment is now on top.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            SoftReference<BaseFragment> cache = fragments.get(i);
            if (cache == null) {
                continue;
            }
            BaseFragment f = cache.get();
            if (f == null) {
                continue;
            }
            // 找到了 fragment，那么直接返回
            if (fragClass.isInstance(f)) {
                return (T) f;
            }
        }

        return null;
    }

    /**
     * Builds and commits a single transaction: optional custom animations, then the pureMode
     * branch that picks or creates the fragment, then hiding the previous top and showing the
     * result. pureMode 1 reuses an exact-class instance and removes those above it, 2 reuses
     * without removing, 3 replaces the container's contents with a new instance, and any other
     * value adds a new instance on top.
     */
    private <T extends BaseFragment> T openFragmentInternal(Context context,
                                                            @IdRes int containerId,
                                                            @NonNull Class<T> fragClass,
                                                            Bundle data,
                                                            int pureMode,
                                                            @AnimRes @AnimatorRes int enter,
                                                            @AnimRes @AnimatorRes int exit,
                                                            @AnimRes @AnimatorRes int popEnter,
                                                            @AnimRes @AnimatorRes int popExit,
                                                            boolean reuse) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations are set only when at least one resource id is non-zero; both public
        // entry points pass zeros.
        if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }

        Fragment previous = null;
        // previous is captured before the switch, so it is the top as it stood before this call;
        // with reuse false it stays null and nothing is hidden.
        if (reuse) {
            previous = findLastFragment(containerId); // 该容器中最后一个 fragment
        }

        T fragment = null;
        switch (pureMode) {

            case 1: // 复用已有的同类 fragment，并清除其上层的 fragment

                // Example: the container holds [A, B, C] and A's class is requested; index is 0, B
                // and C are queued for removal, and bringToFront reorders the list to [B, C, A]. B
                // and C leave the cache later, when their own ON_DESTROY runs showPrevious.
                fragment = findFragment(containerId, fragClass);
                if (fragment != null) {

                    // 将 fragment 之上的 fragment 全部清除
                    int index = indexOfFragment(containerId, fragment);
                    if (index != -1) {

                        // The bound re-reads the list each pass; the loop only queues removals and
                        // does not change the list itself.
                        for (int i = index + 1; i < fragmentCache.get(containerId).size(); ++i) {
                            SoftReference<BaseFragment> cache = fragmentCache.get(containerId).get(i);
                            if (cache == null) {
                                continue;
                            }
                            BaseFragment f = cache.get();
                            if (f == null) { continue; }
                            transaction.remove(f);
                        }

                    }

                    // A reused instance receives data through setSharedData rather than through
                    // instantiate's arguments.
                    fragment.setSharedData(data);
                    bringToFront(fragment);
                } else {
                    // Fragment.instantiate builds the class through its no-argument constructor
                    // and sets data as its arguments; the observer is attached before add so the
                    // fragment's ON_CREATE reaches the cache.
                    fragment = (T) Fragment.instantiate(context, fragClass.getName(), data);
                    fragment.getLifecycle().addObserver(new FragmentLifeObserver(fragment));
                    transaction.add(containerId, fragment);
                }
                break;
            case 2: // 复用已有的同类 fragment
                fragment = findFragment(containerId, fragClass);
                if (fragment != null) {
                    fragment.setSharedData(data);
                    bringToFront(fragment);
                } else {
                    fragment = (T) Fragment.instantiate(context, fragClass.getName(), data);
                    fragment.getLifecycle().addObserver(new FragmentLifeObserver(fragment));
                    transaction.add(containerId, fragment);
                }
                break;

            case 3: // 替换容器中的 fragment
                fragment = (T) Fragment.instantiate(context, fragClass.getName(), data);
                fragment.getLifecycle().addObserver(new FragmentLifeObserver(fragment));
                // replace removes every fragment currently added to the container; their cache
                // entries are dropped as each is destroyed.
                transaction.replace(containerId, fragment);
                break;

            default:
                // Any pureMode other than 1, 2 or 3, 0 included, adds a fresh instance even if one
                // of the same class is already open.
                fragment = (T) Fragment.instantiate(context, fragClass.getName(), data);
                fragment.getLifecycle().addObserver(new FragmentLifeObserver(fragment));
                transaction.add(containerId, fragment);
        }

        // 一、隐藏前一个 fragment
        if (previous != null && previous.isAdded()) {
            // Skipped when the reused fragment was already on top, so it is not hidden and then
            // shown in the same transaction.
            if (previous != fragment) {
                transaction.hide(previous);
            }
        }

        // 二、显示最上层 fragment
        transaction.show(fragment);

        // The show queued above also un-hides a reused fragment that an earlier open had hidden.
        // The commit runs asynchronously, so the returned fragment may not yet be created or
        // cached when the caller receives it.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * 打开 BaseFragment，并隐藏容器中的前一个 fragment
     *
     * @param containerId 容器 id
     * @param fragClass 要打开的 BaseFragment 类型
     * @param data 传递给 fragment 的数据
     * @param pureMode 模式
     * @param <T> fragment 类型
     * @return 打开的 fragment
     */
    public <T extends BaseFragment> T openFragment(Context context,
                                                   @IdRes int containerId, @NonNull Class<T> fragClass, Bundle data,
                                                   int pureMode) {
        // Passes reuse as true, so the current top of the container is hidden when the new or
        // reused fragment is shown.
        return openFragmentReusing(context,
                containerId, fragClass, data,
                pureMode, true);
    }

    /**
     * 打开 BaseFragment
     *
     * @param containerId 容器 id
     * @param fragClass 要打开的 BaseFragment 类型
     * @param data 传递给 fragment 的数据
     * @param pureMode 模式
     * @param reuse 是否隐藏容器中的前一个 fragment
     * @param <T> fragment 类型
     * @return 打开的 fragment
     */
    public <T extends BaseFragment> T openFragmentReusing(Context context,
                                                          @IdRes int containerId, @NonNull Class<T> fragClass,
                                                          Bundle data, int pureMode, boolean reuse) {
        // Passes zero for all four animation ids, so no custom animations are applied.
        return openFragmentInternal(context,
            containerId, fragClass, data,
            pureMode, 0, 0, 0, 0, reuse);
    }

    /**
     * 随 fragment 的生命周期维护缓存
     */
    class FragmentLifeObserver implements android.arch.lifecycle.LifecycleObserver {
        /**
         * Held softly; a cleared reference yields null, which cacheFragment and showPrevious both
         * ignore. As an inner class, the observer reaches the enclosing manager's cache.
         */
        private SoftReference<BaseFragment> fragmentRef;

        private FragmentLifeObserver(BaseFragment fragment) {
            this.fragmentRef = new SoftReference<>(fragment);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate() {
            // Runs once the fragment reaches CREATED, after the open transaction has executed;
            // until then the find methods do not see it.
            cacheFragment(fragmentRef.get());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            // showPrevious runs first so the cache is updated and the previous fragment shown;
            // unregistering afterwards stops further callbacks for this destroyed instance.
            showPrevious(fragmentRef.get());
            BaseFragment baseFragment = fragmentRef.get();
            if (baseFragment != null) {
                baseFragment.getLifecycle().removeObserver(this);
            }
        }
    }

}
