/*
 * Keeps one DebugPatchState in memory, which the constructor loads from a private
 * SharedPreferences file as JSON. Each save copies the three flags into that instance and rewrites
 * the whole JSON. If the stored text is missing, empty or not valid JSON, the state starts fresh
 * with all flags false. getPatchState returns that same instance each time, so callers see later
 * saves.
 */
package com.youzan.hotpatch.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.youzan.hotpatch.utils.JsonUtils;

public class DebugModeImp implements DebugModel {

    /**
     * The single shared instance. savePatchState copies values into it rather than replacing it,
     * so references already handed out stay current.
     */
    private DebugPatchState patchState;

    public DebugModeImp(Context context) {
        prefs = context.getSharedPreferences("com.youzan.hotpatch.debug_data_file", Context.MODE_PRIVATE);
        String string = prefs.getString("debug_patch_state_info_28", "");
        if (TextUtils.isEmpty(string)) {
            patchState = new DebugPatchState();
        } else {
            try {
                patchState = JsonUtils.fromJson(string, DebugPatchState.class);
            } catch (JsonSyntaxException e) {
                patchState = new DebugPatchState();
            }
        }
    }

    private SharedPreferences prefs;


    @Override
    @SuppressLint("ApplySharedPref")
    public void savePatchState(DebugPatchState debugPatchState) {
        patchState.inDebugPatchState = debugPatchState.inDebugPatchState;
        patchState.loadedState = debugPatchState.loadedState;
        patchState.patchedState = debugPatchState.patchedState;
        // commit writes synchronously, so the JSON is stored before this method returns.
        prefs.edit().putString("debug_patch_state_info_28", JsonUtils.toJson(patchState)).commit();
    }

    @Override
    public DebugPatchState getPatchState() {
        return patchState;
    }
}
