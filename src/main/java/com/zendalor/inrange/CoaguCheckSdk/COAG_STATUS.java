package com.zendalor.inrange.CoaguCheckSdk;

/**
 * Local copy of the meter's COAG_STATUS indication (its first byte). CoaguChekBLEDevice acts on
 * 0x07 (pairing done, disconnect), 0x04 (close the link) and 0x06 (end of the readings).
 */
public class COAG_STATUS {
    private byte statusCode;

    public void setStatusCode(byte statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Unsigned, 0 to 255.
     */
    public int getStatusCode() {
        return statusCode & 0xFF;
    }

    @Override
    public String toString() {
        String meaning;
        switch (getStatusCode()) {
            case 0x07:
                meaning = "paired";
                break;
            case 0x04:
                meaning = "close";
                break;
            case 0x06:
                meaning = "readings done";
                break;
            default:
                meaning = "other";
                break;
        }
        return String.format("COAG_STATUS 0x%02x (%s)", getStatusCode(), meaning);
    }
}
