// Stand-in for libpxr_api, the headset SDK's native library behind PicovrSDK. Config properties are
// kept in a map; the other calls are recorded in `calls` as one line, name then arguments.
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.ralrara.xrlib.PicovrSDK;

@Implements(PicovrSDK.class)
public class ShadowPicovrSDK {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static final Map<String, String> config = new ConcurrentHashMap<>();
    public static volatile String serialNumber = "";

    private static int record(String name, Object arg) {
        calls.add(name + " " + arg);
        return 0;
    }

    private static String configKey(String configName, int type, String key) {
        return configName + "/" + type + "/" + key;
    }

    @Implementation
    protected static int pluginInit(Object obj) {
        return record("pluginInit", obj == null ? null : obj.getClass().getSimpleName());
    }

    @Implementation
    protected static int setControllerEventCallback(boolean enableCallback) {
        return record("setControllerEventCallback", enableCallback);
    }

    @Implementation
    protected static int ResetSensor(int resetType) {
        return record("ResetSensor", resetType);
    }

    @Implementation
    protected static int setPresentationFlag(boolean isPresentation) {
        return record("setPresentationFlag", isPresentation);
    }

    @Implementation
    protected static int setEnableCpt(boolean isEnable) {
        return record("setEnableCpt", isEnable);
    }

    @Implementation
    protected static String getConfigProperty(String configName, int type, String key, String defaultValue) {
        String value = config.get(configKey(configName, type, key));
        return value != null ? value : defaultValue;
    }

    @Implementation
    protected static boolean setConfigProperty(String configName, int type, String key, String value,
                                               String defaultValue, int persist) {
        config.put(configKey(configName, type, key), value != null ? value : "");
        return true;
    }

    @Implementation
    protected static String getSerialNumber() {
        return serialNumber;
    }
}
