// Stand-in for libroomfix, the game's native half that RoomFix's native methods call. The state the
// game would report sits in the public fields that a run sets; every call RoomFix makes into the
// library is recorded in `calls` as one line, name then arguments.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import port.roomfix.RoomFix;

@Implements(RoomFix.class)
public class ShadowRoomFix {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static volatile int hudState;
    public static volatile int gyroWanted;
    /** Help page + 1, or 0; cleared when read, as the poll consumes it. */
    public static volatile int helpRequest;
    public static volatile int loadingState;
    public static volatile int wantMaxRefresh;
    public static final float[] gauge = new float[19];
    public static volatile int gaugeAxes;
    public static final float[] hold = new float[4];
    public static volatile boolean holdShown;

    private static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) line.append(' ').append(arg);
        calls.add(line.toString());
    }

    @Implementation
    protected static void nativeInit(String appDir, String libDir, int sdkInt) {
        record("init", appDir, libDir, sdkInt);
    }

    @Implementation
    protected static void nativeTouch(int cmd, int id, float x, float y, long timeMs) {
        record("touch", cmd, id, x, y, timeMs);
    }

    @Implementation
    protected static int nativeHudState() {
        return hudState;
    }

    @Implementation
    protected static int nativeGyroWanted() {
        return gyroWanted;
    }

    @Implementation
    protected static int nativeHelpRequest() {
        int request = helpRequest;
        helpRequest = 0;
        return request;
    }

    @Implementation
    protected static void nativeDisplay(float refresh, float maxRefresh) {
        record("display", refresh, maxRefresh);
    }

    @Implementation
    protected static void nativeAppLocale(String tag) {
        record("locale", tag);
    }

    @Implementation
    protected static void nativeMetrics(float dpi, int activityHeight) {
        record("metrics", dpi, activityHeight);
    }

    @Implementation
    protected static int nativeWantMaxRefresh() {
        return wantMaxRefresh;
    }

    @Implementation
    protected static int nativeGauge(float[] out) {
        System.arraycopy(gauge, 0, out, 0, gauge.length);
        return gaugeAxes;
    }

    @Implementation
    protected static int nativeHold(float[] out) {
        System.arraycopy(hold, 0, out, 0, hold.length);
        return holdShown ? 1 : 0;
    }

    @Implementation
    protected static int nativeLoadingState() {
        return loadingState;
    }

    @Implementation
    protected static void nativeAccel(float lin, float dt) {
        record("accel", lin, dt);
    }

    @Implementation
    protected static void nativeGyro(float dx, float dy, float dz, float upX, float upY, float upZ) {
        record("gyro", dx, dy, dz, upX, upY, upZ);
    }
}
