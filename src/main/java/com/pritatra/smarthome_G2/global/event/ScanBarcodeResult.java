package com.pritatra.smarthome_G2.global.event;

/**
 * Text of a scanned bar code.
 */
public class ScanBarcodeResult {
    /**
     * The raw scanned text, in any format; check it before use.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
