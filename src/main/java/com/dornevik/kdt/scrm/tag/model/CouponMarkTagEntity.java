/*
 * Holds an ordered list of id-and-name tags that can travel through an Android Parcel, with lookup
 * and removal by id. containsTag and removeTag scan the list in order and act on the first tag
 * whose id matches; names are not compared there. Two holders are equal when their lists are equal
 * element by element, which uses TagEntity's equals over both id and name. Each class writes its
 * fields in the same order its Parcel constructor reads them. The list goes out through
 * writeTypedList, so the holder's constructor can rebuild it through TagEntity.CREATOR.
 */
package com.dornevik.kdt.scrm.tag.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

public class CouponMarkTagEntity implements Parcelable {
    /**
     * Starts empty rather than null, so containsTag and removeTag work on a fresh instance; being
     * public, the list can still be replaced.
     */
    public List<TagEntity> tags = new ArrayList<>();

    /**
     * For example, with tag ids [3, 7], containsTag(7) is true and containsTag(5) is false.
     */
    public boolean containsTag(long tagId) {
        for (CouponMarkTagEntity.TagEntity tag : tags) {
            if (tag.id == tagId) {
                return true;
            }
        }
        return false;
    }

    public boolean removeTag(long tagId) {
        for (CouponMarkTagEntity.TagEntity tag : tags) {
            if (tag.id == tagId) {
                // Returning right after the removal ends the for-each loop before its iterator
                // sees the changed list, which avoids ConcurrentModificationException. Only the
                // first tag with this id is removed, so later tags with the same id remain.
                tags.remove(tag);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CouponMarkTagEntity.class != o.getClass()) {
            return false;
        }

        CouponMarkTagEntity that = (CouponMarkTagEntity) o;

        // Null-safe list comparison: two null lists are equal, a null list never equals a non-null
        // one, and element order matters.
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) {
            return false;
        }

        return true;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.tags);
    }

    @Keep
    public static class TagEntity implements Parcelable {
        public long id;
        public String name;

        public TagEntity(long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            /*如果不相等时，判断类型是否相等*/
            if (o == null || TagEntity.class != o.getClass()) {
                return false;
            }

            CouponMarkTagEntity.TagEntity tagEntity = (CouponMarkTagEntity.TagEntity) o;

            if (id != tagEntity.id) {
                return false;
            }
            return name != null ? name.equals(tagEntity.name) : tagEntity.name == null;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR-ing its high half into its low half; for
            // example, id 5 gives 5. The name hash is then mixed in, matching the two fields that
            // equals compares.
            int result = (int) (id ^ (id >>> 32));
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as id then name, the same order the Parcel constructor below reads them.
            dest.writeLong(this.id);
            dest.writeString(this.name);
        }

        protected TagEntity(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
        }

        public static final Creator<TagEntity> CREATOR = new Creator<TagEntity>() {
            @Override
            public TagEntity createFromParcel(Parcel source) {
                return new TagEntity(source);
            }

            @Override
            public TagEntity[] newArray(int size) {
                return new TagEntity[size];
            }
        };
    }

    protected CouponMarkTagEntity(Parcel in) {
        // Reads the list written by writeTypedList; a list that was written as null comes back
        // null here, not empty.
        this.tags = in.createTypedArrayList(TagEntity.CREATOR);
    }

    public static final Creator<CouponMarkTagEntity> CREATOR = new Creator<CouponMarkTagEntity>() {
        @Override
        public CouponMarkTagEntity createFromParcel(Parcel source) {
            return new CouponMarkTagEntity(source);
        }

        @Override
        public CouponMarkTagEntity[] newArray(int size) {
            return new CouponMarkTagEntity[size];
        }
    };
}
