package com.zendalor.inrange.CoaguCheckSdk;

/**
 * Local copy of the configuration byte written to the meter's COAG_CONFIG characteristic. Bit 0
 * is the disconnect flag, which asks the meter to end the link after a record.
 */
public class COAG_CONFIG {
    private static final byte DISCONNECT_FLAG = 0x01;

    private byte config;

    public void setDisconnectFlag() {
        config |= DISCONNECT_FLAG;
    }
}
