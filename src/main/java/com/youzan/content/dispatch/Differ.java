package com.youzan.content.dispatch;

import com.youzan.mobile.configcenter.remote.DiffMatchPatch;

import java.util.LinkedList;
import java.util.List;

/**
 * Applies the text patches of the content server (the diff-match-patch text format) to the
 * stored content.
 */
public class Differ {

    private final DiffMatchPatch dmp = new DiffMatchPatch();

    /** The patches in one patch text, in order; throws IllegalArgumentException if malformed. */
    public List<DiffMatchPatch.Patch> parsePatch(String patch) {
        return dmp.patch_fromText(patch);
    }

    /** {patched text, boolean[] whether each patch applied}; a null text counts as empty. */
    @SuppressWarnings("unchecked")
    public Object[] applyPatches(LinkedList patches, String text) {
        return dmp.patch_apply((LinkedList<DiffMatchPatch.Patch>) patches, text == null ? "" : text);
    }
}
