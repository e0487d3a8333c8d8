/*
 * A process-wide PatchStateListener that forwards events to a delegate only while armed.
 * setEnabled(true) arms it. onStart, onResult, onSuccess, onFailure and onUpToDate each forward
 * once and then disarm, so later events are dropped until it is armed again. The two rollback
 * callbacks forward without disarming. The holder class creates the single instance when
 * getInstance is first called.
 */
package com.youzan.hotpatch;

public class OutListener implements PatchStateListener {

    @Override
    public void onStart() {
        if (delegate != null && enabled) {
            delegate.onStart();
            enabled = false;
        }
    }

    /**
     * Events are forwarded only when this is non-null and enabled is true.
     */
    private PatchStateListener delegate;
    private boolean enabled = false;

    public static OutListener getInstance() {
        return Wrapper.INSTANCE;
    }

    private static class Wrapper {
        private final static OutListener INSTANCE = new OutListener();
    }

    @Override
    public void onResult(boolean allow) {
        if (delegate != null && enabled) {
            delegate.onResult(allow);
            enabled = false;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onSuccess() {
        if (delegate != null && enabled) {
            delegate.onSuccess();
            enabled = false;
        }
    }

    @Override
    public void onFailure() {
        if (delegate != null && enabled) {
            delegate.onFailure();
            enabled = false;
        }
    }

    @Override
    public void onUpToDate() {
        if (delegate != null && enabled) {
            delegate.onUpToDate();
            enabled = false;
        }
    }

    @Override
    public void onRollbackStart() {
        if (delegate != null && enabled) {
            delegate.onRollbackStart();
        }
    }

    @Override
    public void onRollbackEnd() {
        if (delegate != null && enabled) {
            delegate.onRollbackEnd();
        }
    }
}
