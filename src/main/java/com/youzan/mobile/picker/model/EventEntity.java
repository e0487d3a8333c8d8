/*
 * Serializable message that carries an int code, a position and a list of MediaEntity objects. The
 * no-argument constructor starts with an empty list, and position stays 0 unless passed.
 */
package com.youzan.mobile.picker.model;

import com.youzan.mobile.picker.core.MediaEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventEntity implements Serializable {
    public int what;
    public int position;
    public List<MediaEntity> mediaEntities = new ArrayList<>();

    public EventEntity() {
    }

    public EventEntity(int what, List<MediaEntity> mediaEntities) {
        this.what = what;
        // This replaces the default empty list with the caller's list reference, so a null
        // argument leaves the field null.
        this.mediaEntities = mediaEntities;
    }

    public EventEntity(int what, List<MediaEntity> mediaEntities, int position) {
        this.what = what;
        this.position = position;
        this.mediaEntities = mediaEntities;
    }

}
