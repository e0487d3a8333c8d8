/*
 * Adds a generic data payload to BaseResult and extends its equality, hash and text form to cover
 * that payload.
 */
package com.youzan.mobile.weexmodule.entity;

import android.support.annotation.Keep;

@Keep
public class PlainResult<T> extends BaseResult {
    private T data;

    protected boolean canEqual(Object other) {
        return other instanceof PlainResult;
    }

    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof PlainResult)) {
            return false;
        } else {
            PlainResult other = (PlainResult)o;
            // Both canEqual and super.equals must pass before data is compared, so two results
            // that differ only in message are unequal even when their data is equal.
            if(!other.canEqual(this)) {
                return false;
            } else if(!super.equals(o)) {
                return false;
            } else {
                Object this$data = this.getData();
                Object other$data = other.getData();
                if(this$data == null) {
                    if(other$data != null) {
                        return false;
                    }
                } else if(!this$data.equals(other$data)) {
                    return false;
                }

                return true;
            }
        }
    }

    public T getData() {
        return this.data;
    }

    public int hashCode() {
        int result = 1;
        // Starts from the parent hash and folds in data with the same multiplier 59, using 43 for
        // null data.
        result = result * 59 + super.hashCode();
        result = result * 59 + (this.getData() == null?43:this.getData().hashCode());
        return result;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String toString() {
        return "PlainResult(super=" + super.toString() + ", data=" + this.getData() + ")";
    }
}
