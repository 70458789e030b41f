/*
 * Exposes static Java entry points over a native library. The capitalized wrappers forward to
 * native methods, and the static initializer loads pxr_api when the class first initializes, so
 * every native call can resolve. All wrappers except SetEnableCpt discard the native int result.
 */
package com.ralrara.xrlib;

import android.util.Log;

public class PicovrSDK {

    public static void PluginInit(Object obj)  {
        pluginInit(obj);
    }

    public static void SetControllerEventCallback(boolean enableCallback) {
        setControllerEventCallback(enableCallback);
    }

    public static void InitJavaVM() {
        // Only logs; no native call is made.
        Log.i("PxrSDK", "InitJavaVM");
    }

    public static void resetSensor(int resetType) {
        ResetSensor(resetType);
    }

    public static void SetPresentationFlag(boolean isPresentation) {
        setPresentationFlag(isPresentation);
    }

    public static int SetEnableCpt(boolean isEnable) {
        return setEnableCpt(isEnable);
    }

    public static native int pluginInit(Object obj);

    public static native int setControllerEventCallback(boolean enableCallback);

    public static native int ResetSensor(int resetType);

    public static native int setPresentationFlag(boolean isPresentation);

    public static native int setEnableCpt(boolean isEnable);

    /******************** add property about config pxr server **********************/

    public static native String getConfigProperty(String configName, int type, String key, String defaultValue);

    public static native boolean setConfigProperty(String configName, int type, String key, String value, String defaultValue, int persist);

    public static native String getSerialNumber();

    /******************** control new config /old config with property config version **********************/
    public static boolean useNewConfigService() {
        // Returns true only when the property reads exactly "0"; calling equals on the literal
        // means a null result yields false instead of throwing.
        return "0".equals(getConfigProperty("s.d.k", 0, "sdk_basic_config_compatible", null));
    }

    static {
        System.loadLibrary("pxr_api");
    }
}
