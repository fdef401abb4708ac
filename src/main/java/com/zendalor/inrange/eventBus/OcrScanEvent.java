/*
 * Event holding a success flag and an integer status. Both are set once by the constructor and
 * only read afterwards.
 */
package com.zendalor.inrange.eventBus;

public class OcrScanEvent {
    private int status;
    private boolean isSuccess;

    public OcrScanEvent(boolean isSuccess, int status) {
        this.isSuccess = isSuccess;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
