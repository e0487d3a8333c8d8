/*
 * Loads the region tree and lets the user walk it with one dialog per level. loadTree fetches the
 * flat region list, and buildTree links the regions by parent id. The result is cached in a static
 * field that every picker shares. loadAreas searches that tree for one region's path, and show()
 * drives pick recursively: each click adds a region to the chosen list and opens the next level,
 * until a leaf is reached.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Province -> city -> district picker of the withdraw pages. The region tree is loaded once per
 * process from the regions API; show() asks for one level after the other (the default area, when
 * given, is checked in each list) and hands the chosen path to the callback.
 */
public class AddressPicker {

    /**
     * Shared by every instance, and set only when a fetch built at least one province, so an empty
     * reply is fetched again on the next call.
     */
    private static List<AreaModel> provinces;

    private final Context context;
    private final List<AreaModel> defaultArea;
    private final Consumer<List<AreaModel>> onPicked;

    public AddressPicker(Context context, List<AreaModel> defaultArea, Consumer<List<AreaModel>> onPicked) {
        this.context = context;
        this.defaultArea = defaultArea;
        this.onPicked = onPicked;
    }

    /** The provinces with their sub-regions; fetched on the first call only. */
    private Observable<List<AreaModel>> loadTree() {
        if (provinces != null) {
            return Observable.just(provinces);
        }
        return CarmenServiceFactory.createService(AreaService.class)
                .getAreas("0")
                .compose(new RemoteTransformer<AreaService.RegionsResponse>(context))
                .map(new Function<AreaService.RegionsResponse, List<AreaModel>>() {
                    @Override
                    public List<AreaModel> apply(AreaService.RegionsResponse response) {
                        List<AreaModel> tree = buildTree(response.response != null ? response.response.regions : null);
                        if (!tree.isEmpty()) {
                            provinces = tree;
                        }
                        return tree;
                    }
                });
    }

    /**
     * Works in two passes: the first groups every region under its parent id, and the second gives
     * each region the group keyed by its own id as subAreas, or null when no region names it as
     * parent. Example: regions 1 (parent 0), 10 (parent 1) and 100 (parent 10) give roots [1],
     * 1.subAreas [10], 10.subAreas [100] and 100.subAreas null.
     */
    private static List<AreaModel> buildTree(List<AreaService.Region> regions) {
        Map<Long, List<AreaModel>> children = new HashMap<>();
        List<AreaModel> all = new ArrayList<>();
        if (regions != null) {
            for (AreaService.Region region : regions) {
                AreaModel model = new AreaModel(region.id, region.name);
                List<AreaModel> siblings = children.get(region.parentId);
                if (siblings == null) {
                    siblings = new ArrayList<>();
                    children.put(region.parentId, siblings);
                }
                siblings.add(model);
                all.add(model);
            }
        }
        for (AreaModel model : all) {
            model.subAreas = children.get(model.id);
        }
        // Parent id 0 marks the top level; a reply with no such region yields an empty list
        // instead of null.
        List<AreaModel> roots = children.get(0L);
        return roots != null ? roots : new ArrayList<AreaModel>();
    }

    /** The path from the province down to the region with this id; empty when it is unknown. */
    public Observable<List<AreaModel>> loadAreas(final long regionId) {
        return loadTree().map(new Function<List<AreaModel>, List<AreaModel>>() {
            @Override
            public List<AreaModel> apply(List<AreaModel> tree) {
                List<AreaModel> path = new ArrayList<>();
                findPath(tree, regionId, path);
                return path;
            }
        });
    }

    /**
     * Depth-first search with backtracking: each area is appended before its subtree is tried, and
     * removed again when neither it nor any descendant matches. On success, path runs from the
     * province down to the match; on failure, it is left as it came in.
     */
    private static boolean findPath(List<AreaModel> level, long regionId, List<AreaModel> path) {
        if (level == null) {
            return false;
        }
        for (AreaModel area : level) {
            path.add(area);
            if (area.id == regionId || findPath(area.subAreas, regionId, path)) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }

    public void show() {
        // The fetch runs on the io scheduler and the dialogs open on the main thread; a cached
        // tree skips the network entirely.
        loadTree()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AreaModel>>() {
                    @Override
                    public void accept(List<AreaModel> tree) {
                        pick(tree, new ArrayList<AreaModel>());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toast.makeText(context, R.string.assets_area_load_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Asks for one region of this level; a leaf ends the picking. */
    private void pick(final List<AreaModel> level, final List<AreaModel> chosen) {
        // A null or empty level means the last choice was a leaf. The callback gets the list only
        // if something was picked, and a checked exception from it is rethrown unchecked.
        if (level == null || level.isEmpty()) {
            if (onPicked != null && !chosen.isEmpty()) {
                try {
                    onPicked.accept(chosen);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return;
        }
        String[] names = new String[level.size()];
        int checked = -1;
        // The default is read by depth: after n choices, entry n of defaultArea is pre-checked
        // when its id is in this level; otherwise checked stays -1 and nothing is selected.
        AreaModel preset = defaultArea != null && defaultArea.size() > chosen.size() ? defaultArea.get(chosen.size()) : null;
        for (int i = 0; i < level.size(); i++) {
            names[i] = level.get(i).name;
            if (preset != null && preset.id == level.get(i).id) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The one chosen list is carried down every level, so it grows in pick
                        // order. Closing a dialog without a choice ends the walk with no callback.
                        dialog.dismiss();
                        AreaModel area = level.get(which);
                        chosen.add(area);
                        pick(area.subAreas, chosen);
                    }
                })
                .show();
    }
}
