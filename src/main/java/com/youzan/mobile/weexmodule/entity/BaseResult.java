/*
 * Result envelope handed back to Weex pages: a success flag, a message, a request id and optional
 * error data, with value equality over all four. A new result is a success with an empty message.
 * setErrorMessage turns it into a failure in one call and returns the same object typed as the
 * caller's subclass, so the call can end a return statement. equals uses the canEqual pattern, so
 * a PlainResult is never equal to a plain BaseResult.
 */
package com.youzan.mobile.weexmodule.entity;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class BaseResult {
    /**
     * A new result is a success with an empty message; requestId and errorData stay null until
     * they are set.
     */
    private boolean success = true;
    private String message = "";
    private String requestId;
    private Map<String, Object> errorData;

    protected boolean canEqual(Object other) {
        return other instanceof BaseResult;
    }

    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof BaseResult)) {
            return false;
        } else {
            BaseResult other = (BaseResult)o;
            // Asking the other object whether it accepts this one keeps equality symmetric: a
            // subclass that overrides canEqual rejects a plain BaseResult.
            if(!other.canEqual(this)) {
                return false;
            } else if(this.isSuccess() != other.isSuccess()) {
                return false;
            } else {
                // Message check: two nulls match, otherwise String.equals decides, and a mismatch
                // falls through to return false.
                label57: {
                    String this$message = this.getMessage();
                    String other$message = other.getMessage();
                    if(this$message == null) {
                        if(other$message == null) {
                            break label57;
                        }
                    } else if(this$message.equals(other$message)) {
                        break label57;
                    }

                    return false;
                }

                String this$requestId = this.getRequestId();
                String other$requestId = other.getRequestId();
                if(this$requestId == null) {
                    if(other$requestId != null) {
                        return false;
                    }
                } else if(!this$requestId.equals(other$requestId)) {
                    return false;
                }

                Map this$errorData = this.getErrorData();
                Map other$errorData = other.getErrorData();
                if(this$errorData == null) {
                    if(other$errorData != null) {
                        return false;
                    }
                } else if(!this$errorData.equals(other$errorData)) {
                    return false;
                }

                return true;
            }
        }
    }

    public Map<String, Object> getErrorData() {
        return this.errorData;
    }

    public String getMessage() {
        return this.message;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public int hashCode() {
        int result = 1;
        // Each field is mixed in with multiplier 59, using 79 or 97 for true or false and 43 for
        // null. Example: success true, message "" and the other fields null give 1*59+79=138, then
        // 138*59+0=8142, then 8142*59+43=480421, then 480421*59+43=28344882.
        result = result * 59 + (this.isSuccess()?79:97);
        String $message = this.getMessage();
        result = result * 59 + ($message == null?43:$message.hashCode());
        String $requestId = this.getRequestId();
        result = result * 59 + ($requestId == null?43:$requestId.hashCode());
        Map $errorData = this.getErrorData();
        result = result * 59 + ($errorData == null?43:$errorData.hashCode());
        return result;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setErrorData(Map<String, Object> errorData) {
        this.errorData = errorData;
    }

    /**
     * Marks the result as failed and stores the message, then returns this same object cast to the
     * type the caller infers for R.
     */
    public <R extends BaseResult> R setErrorMessage(int type, String message) {
        this.success = false;
        this.message = message;
        return (R) this;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String toString() {
        return "BaseResult(success=" + this.isSuccess() + ", message=" + this.getMessage() + ", requestId=" + this.getRequestId() + ", errorData=" + this.getErrorData() + ")";
    }

    public BaseResult() {
    }
}
