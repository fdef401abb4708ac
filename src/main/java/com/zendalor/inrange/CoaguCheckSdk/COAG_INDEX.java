package com.zendalor.inrange.CoaguCheckSdk;

/**
 * Local copy of the meter's COAG_INDEX characteristic: the record index as two bytes, low byte
 * first, as read when the indication subscription completes.
 */
public class COAG_INDEX {
    private byte lowIndex;
    private byte highIndex;

    public void setLowIndex(byte lowIndex) {
        this.lowIndex = lowIndex;
    }

    public void setHighIndex(byte highIndex) {
        this.highIndex = highIndex;
    }

    /**
     * Unsigned, 0 to 255.
     */
    public int getLowIndex() {
        return lowIndex & 0xFF;
    }

    /**
     * Unsigned, 0 to 255.
     */
    public int getHighIndex() {
        return highIndex & 0xFF;
    }
}
