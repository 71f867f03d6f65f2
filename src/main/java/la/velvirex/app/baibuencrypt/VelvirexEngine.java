/*
 * Exposes two native string functions from the velvirex shared library, which is loaded once when
 * the class is initialized.
 */
package la.velvirex.app.baibuencrypt;

public class VelvirexEngine {

    static {
        System.loadLibrary("velvirex");
    }

    public static native String getCryptKey(String key);
    public static native String getCrypt(String encrypted);
}
