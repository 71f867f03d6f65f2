/*
 * Holds process-wide static strings for QR encoding: the visible data, a hidden string and a slot
 * for the hidden data once embedded, each read and replaced through static accessors.
 */
package com.google.zxing.qrcode.encoder;

public class DataInQRCode {

    /**
     * The literal carries trailing spaces, so its length exceeds the visible address.
     */
    private static String data = "www.google.com/                                                                   " ;
    private static String hiddenData = "esiea" ;    
    private static String hiddenDataEmmbeddedInQRCode = null ;
    
    
    public static String getData() {
        return data;
    }
    
    public static void setData(String data) {
        DataInQRCode.data = data;
    }
    
    public static String getHiddenData() {
        return hiddenData;
    }
    
    public static void setHiddenData(String hiddenData) {
        DataInQRCode.hiddenData = hiddenData;
    }
    
    public static String getHiddenDataEmmbeddedInQRCode() {
        return hiddenDataEmmbeddedInQRCode;
    }
    
    public static void setHiddenDataEmmbeddedInQRCode(String hiddenDataEmmbeddedInQRCode) {
        DataInQRCode.hiddenDataEmmbeddedInQRCode = hiddenDataEmmbeddedInQRCode;
    }
    
    /**
     * Resets the slot to its starting null, the same as passing null to the setter.
     */
    public static void emptyHiddenDataEmmbeddedInQRCode(){
        hiddenDataEmmbeddedInQRCode = null ;
    }
    
}
