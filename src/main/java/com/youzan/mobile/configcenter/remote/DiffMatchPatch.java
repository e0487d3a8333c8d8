package com.youzan.mobile.configcenter.remote;

import java.util.LinkedList;
import java.util.List;

/**
 * The diff-match-patch text patches that the config centre and the content dispatcher apply,
 * under the names they call, handed on to the served library (org.bitbucket.cowwoc:diff-match-patch).
 */
public class DiffMatchPatch {

    private final org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch dmp = new org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch();

    /** One patch of a patch text. */
    public static class Patch {
        final org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Patch patch;

        Patch(org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Patch patch) {
            this.patch = patch;
        }
    }

    /** The patches in a patch text, in order; IllegalArgumentException if it is malformed. */
    public List<Patch> patch_fromText(String text) {
        List<Patch> patches = new LinkedList<>();
        for (org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Patch p : dmp.patchFromText(text)) {
            patches.add(new Patch(p));
        }
        return patches;
    }

    /** {the patched text, boolean[] whether each patch applied}. */
    public Object[] patch_apply(LinkedList<Patch> patches, String text) {
        LinkedList<org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Patch> ps = new LinkedList<>();
        for (Patch p : patches) {
            ps.add(p.patch);
        }
        return dmp.patchApply(ps, text);
    }
}
