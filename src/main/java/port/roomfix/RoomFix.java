/*
 * Bridges an Android activity to a native library. init loads the library and passes storage
 * paths, SDK level and app locale, then, on the main thread, layers three overlay views over the
 * content and starts a 100 ms poll loop. Each poll reads native state to drive the overlays, open
 * help pages and switch sensors, and every 20th tick it also refreshes display data and the
 * preferred display mode. Touches are split per pointer among HUD buttons, the hold area and the
 * game, and sOwner remembers each pointer's owner from down through move to up. Sensor callbacks
 * run on a separate handler thread, rotate readings into screen axes and pass gyro deltas and an
 * up vector to native code, while the gauge and hold animations re-post themselves each frame as
 * long as their views report a change.
 */
package port.roomfix;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Java side of libroomfix: attaches the HUD, help card and loading overlay views, routes touches
 * and the back key to native code, feeds gyro/gravity/linear-acceleration readings in screen
 * frame, and reports display refresh rate and metrics. The state it shows is polled from native
 * code every 100 ms.
 */
public final class RoomFix {
    /**
     * Called once from init right after the library loads; every other entry point checks sReady,
     * which is set only after this call.
     */
    static native void nativeInit(String appDir, String libDir, int sdkInt);
    /**
     * cmd is one of the A_ constants. For A_HUD, id is a HUD command; for A_HOLD, x carries the
     * hold value; for game actions, x and y are fractions of the game view's size.
     */
    static native void nativeTouch(int cmd, int id, float x, float y, long timeMs);
    static native int nativeHudState();            // bit0: HUD buttons active
    static native int nativeGyroWanted();          // 0 off; bit1 also requests linear acceleration
    static native int nativeHelpRequest();         // 0 none, otherwise help page + 1
    static native void nativeDisplay(float refresh, float maxRefresh);
    static native void nativeAppLocale(String tag);
    static native void nativeMetrics(float dpi, int activityHeight);
    static native int nativeWantMaxRefresh();
    /**
     * Fills the buffer of HudView.GAUGE_N floats, and its return value is passed straight to
     * HudView.setGauge as the second argument.
     */
    static native int nativeGauge(float[] out);
    static native int nativeHold(float[] out);     // 0 = no hold area to show
    static native int nativeLoadingState();
    static native void nativeAccel(float lin, float dt);
    static native void nativeGyro(float dx, float dy, float dz, float upX, float upY, float upZ);

    /**
     * A_DOWN to A_CANCEL take the same values as MotionEvent's DOWN, UP, MOVE and CANCEL; codes
     * from 10 up are native-only commands.
     */
    private static final int A_DOWN = 0, A_UP = 1, A_MOVE = 2, A_CANCEL = 3,
            A_HUD = 10, A_CANCEL_ALL = 11, A_HOLD = 12, A_CANCEL_TELEPORT = 13;
    /**
     * HUD button ids from HudView.hit are stored directly as owners, so onTouch must test
     * OWNER_HOLD before its generic own > 0 button test, because 100 is also positive.
     */
    private static final int OWNER_GAME = 0, OWNER_HOLD = 100;
    // HUD command id sent for the back key
    private static final int H_BACK = 7;

    private static Activity sActivity;
    private static HudView sHud;
    private static HelpCard sHelp;
    private static LoadingView sLoading;
    private static Handler sMain;
    /**
     * sFocused starts true so the first polls run before any focus callback arrives.
     */
    private static boolean sReady, sFocused = true;
    /**
     * Last mode applied by setGyro; 0 means no listener is registered.
     */
    private static int sGyroOn;
    /**
     * Nanosecond timestamps of the previous gyro and linear-acceleration events; 0 marks the next
     * sample as the first, which yields dt 0.
     */
    private static long sGyroTs, sLinTs;
    // pointer id → owner (OWNER_GAME = game, OWNER_HOLD = hold area, other > 0 = HUD button)
    private static final SparseIntArray sOwner = new SparseIntArray();
    /**
     * Scratch buffer for getLocationInWindow, reused on every touch instead of allocating a new
     * array.
     */
    private static final int[] sLoc = new int[2];
    private static SensorManager sSensors;
    /**
     * Written on the main thread by updateDisplay and setGyro, and read by toScreen on the sensor
     * thread.
     */
    private static volatile int sRotation;
    /**
     * True while the matching frame runnable is queued, which keeps the poll from posting a second
     * copy.
     */
    private static boolean sGaugeFrames, sHoldFrames;
    private static final float[] sGauge = new float[HudView.GAUGE_N];
    private static final float[] sHold = new float[HudView.HOLD_N];

    // rotates device-frame sensor axes into screen frame
    private static void toScreen(float[] s, float[] o) {
        // Example for ROTATION_90: a device reading (1, 2, z) becomes (-2, 1, z). z is copied
        // unchanged because the display rotates about the axis out of the screen.
        switch (sRotation) {
            case Surface.ROTATION_90:  o[0] = -s[1]; o[1] =  s[0]; break;
            case Surface.ROTATION_180: o[0] = -s[0]; o[1] = -s[1]; break;
            case Surface.ROTATION_270: o[0] =  s[1]; o[1] = -s[0]; break;
            default:                   o[0] =  s[0]; o[1] =  s[1];
        }
        o[2] = s[2];
    }

    private static Handler sSensorHandler;    // sensor callbacks run on their own thread
    private static final float[] sUp = new float[3];
    private static boolean sUpFromAccel;
    /**
     * One listener serves gyro, gravity or accelerometer, and linear acceleration, and branches on
     * the sensor type of each event.
     */
    private static final SensorEventListener sGyroListener = new SensorEventListener() {
        // Per-event scratch, touched only on the sensor handler thread.
        private final float[] m = new float[3];
        @Override public void onSensorChanged(SensorEvent e) {
            int type = e.sensor.getType();
            toScreen(e.values, m);
            if (type == Sensor.TYPE_GYROSCOPE) {
                // Example: events 5,000,000 ns apart give dt 0.005 s, so each rate in rad/s times
                // dt is the angle turned since the last sample.
                float dt = sGyroTs != 0 ? (e.timestamp - sGyroTs) * 1e-9f : 0f;
                sGyroTs = e.timestamp;
                // skip the first sample and long gaps
                if (dt > 0 && dt < 0.1f) nativeGyro(m[0] * dt, m[1] * dt, m[2] * dt, sUp[0], sUp[1], sUp[2]);
            } else if (type == Sensor.TYPE_LINEAR_ACCELERATION) {
                float dt = sLinTs != 0 ? (e.timestamp - sLinTs) * 1e-9f : 0f;
                sLinTs = e.timestamp;
                // Only the screen-z component, the axis pointing out of the display, is forwarded
                // to native code.
                if (dt > 0 && dt < 0.1f) nativeAccel(m[2], dt);
            } else if (type == Sensor.TYPE_GRAVITY) {
                // A gravity reading replaces the up vector outright, while the accelerometer
                // fallback below blends toward it.
                sUp[0] = m[0]; sUp[1] = m[1]; sUp[2] = m[2];
            } else if (sUpFromAccel) {
                // low-pass the accelerometer when there is no gravity sensor
                for (int i = 0; i < 3; i++) sUp[i] += (m[i] - sUp[i]) * 0.1f;
            }
        }
        @Override public void onAccuracyChanged(Sensor s, int a) {}
    };

    /**
     * Runs once per display frame and re-posts itself only while focused and while setGauge
     * reports that the gauge still changes.
     */
    private static final Runnable sGaugeFrame = new Runnable() {
        @Override public void run() {
            // On focus loss the buffer is zeroed and shown with a count of 0 once; the next line
            // then yields false and the loop ends.
            if (sHud != null && !sFocused) {
                Arrays.fill(sGauge, 0f);
                sHud.setGauge(sGauge, 0);
            }
            sGaugeFrames = sHud != null && sFocused && sHud.setGauge(sGauge, nativeGauge(sGauge));
            if (sGaugeFrames) sHud.postOnAnimation(this);
        }
    };

    private static final Runnable sHoldFrame = new Runnable() {
        @Override public void run() {
            // While unfocused, s is 0, so the view is told to hide the hold area and the loop runs
            // on only until setHold stops reporting a change.
            int s = sFocused ? nativeHold(sHold) : 0;
            // keep animating while the view still changes or a game finger is down
            sHoldFrames = sHud != null
                    && (sHud.setHold(sHold, s != 0) || (sFocused && gameFingers()));
            if (sHoldFrames) sHud.postOnAnimation(this);
        }
    };

    /**
     * sPollCount counts poll ticks; sMaxModeId and sWantMax hold the last mode found and the
     * refresh preference last written to the window.
     */
    private static int sPollCount, sMaxModeId;
    private static boolean sWantMax;

    /**
     * Sets the flag before posting so that repeated calls in one frame queue the runnable only
     * once.
     */
    private static void startHoldFrames() {
        if (!sHoldFrames && sHud != null) {
            sHoldFrames = true;
            sHud.postOnAnimation(sHoldFrame);
        }
    }

    /**
     * True if any tracked pointer belongs to the game; used to keep the hold animation running.
     */
    private static boolean gameFingers() {
        for (int i = 0; i < sOwner.size(); i++)
            if (sOwner.valueAt(i) == OWNER_GAME) return true;
        return false;
    }

    private static void updateDisplay() {
        Display d = sActivity.getWindowManager().getDefaultDisplay();
        float refresh = d.getRefreshRate();
        Display.Mode cur = d.getMode();
        // highest refresh rate among modes with the current physical size
        float max = refresh;
        int maxId = 0;
        for (Display.Mode m : d.getSupportedModes())
            if (m.getPhysicalWidth() == cur.getPhysicalWidth()
                    && m.getPhysicalHeight() == cur.getPhysicalHeight()
                    && m.getRefreshRate() >= max) {
                max = m.getRefreshRate();
                maxId = m.getModeId();
            }
        // Stays 0 if no mode qualified; 0 is also the id written to clear the window's preference.
        sMaxModeId = maxId;
        sRotation = d.getRotation();
        nativeDisplay(refresh, max);
        DisplayMetrics dm = sActivity.getResources().getDisplayMetrics();
        float dpi = dm.ydpi;
        // Example: with densityDpi 440, a ydpi of 100 lies below 220, so 440 is used instead.
        if (dpi < dm.densityDpi * 0.5f || dpi > dm.densityDpi * 2f) dpi = dm.densityDpi; // implausible ydpi
        // Height of the game view, or of the decor view while the game view has no width yet.
        nativeMetrics(dpi, gameView().getHeight());
        boolean want = nativeWantMaxRefresh() != 0;
        // Window attributes are rewritten only when the native preference flips, choosing the
        // highest-rate mode or 0 for no preference.
        if (want != sWantMax) {
            sWantMax = want;
            WindowManager.LayoutParams lp = sActivity.getWindow().getAttributes();
            lp.preferredDisplayModeId = want ? sMaxModeId : 0;
            sActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Lets the window use the display cutout area on MIUI through the hidden
     * Window.addExtraFlags method; ignored where that method does not exist.
     */
    private static void miuiCutout(Activity a) {
        try {
            // getMethod throws where the method is absent, and the catch below turns that into a
            // no-op.
            Method m = Window.class.getMethod("addExtraFlags", int.class);
            m.invoke(a.getWindow(), 0x100 | 0x200 | 0x400);
        } catch (Exception ignored) {
        }
    }

    /** The first child of the content view (the game's view), or the decor view if there is none. */
    private static View gameView() {
        View content = sActivity.findViewById(android.R.id.content);
        // The content frame holds the game's view first, followed by the overlays that attachHud
        // adds.
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            View engine = ((ViewGroup) content).getChildAt(0);
            // Skips the HUD and any child that has not been laid out yet, since a zero width would
            // break the normalization in onTouch.
            if (engine != sHud && engine.getWidth() > 0) return engine;
        }
        return sActivity.getWindow().getDecorView();
    }

    private static boolean sHelpDown;
    private static long sHelpShownAt;

    /**
     * request is the zero-based page, already reduced by one in the poll.
     */
    private static void showHelp(int request) {
        // drop all fingers before the help card takes over input
        sOwner.clear();
        if (sHud != null) sHud.clearPressed();
        // Native code drops its fingers too, so no press stays stuck down under the card.
        nativeTouch(A_CANCEL_ALL, 0, 0, 0, 0);
        sHelpDown = false;
        // Compared with MotionEvent event times in onTouch; both use the uptime clock.
        sHelpShownAt = SystemClock.uptimeMillis();
        sHelp.show(request);
    }

    /**
     * Walks backwards because removeAt shifts later entries. Button and hold pointers are
     * forgotten, so their later up events are ignored, while game fingers stay and still send
     * their up.
     */
    private static void releaseHudFingers() {
        for (int i = sOwner.size() - 1; i >= 0; i--)
            if (sOwner.valueAt(i) != OWNER_GAME) sOwner.removeAt(i);
        if (sHud != null) sHud.clearPressed();
    }

    /** Switches sensor listening to the requested mode; does nothing if the mode is unchanged. */
    private static void setGyro(int cmd) {
        // cmd 0 turns sensors off; bit value 2 also asks for linear acceleration.
        if (cmd == sGyroOn) return;
        if (sSensors == null) {
            sSensors = (SensorManager) sActivity.getSystemService(Context.SENSOR_SERVICE);
            // The sensor thread and handler are created once, on the first call, and reused for
            // every later registration.
            HandlerThread thread = new HandlerThread("RoomFixSensors");
            thread.start();
            sSensorHandler = new Handler(thread.getLooper());
        }
        // If the service is unavailable, nothing is registered and sGyroOn stays unchanged.
        if (sSensors == null) return;
        // Everything is unregistered before re-registering, so switching modes never leaves
        // duplicate registrations.
        sSensors.unregisterListener(sGyroListener);
        if (cmd != 0) {
            Sensor gyro = sSensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            // Returning here skips sGyroOn = cmd, so every later poll retries the same request.
            if (gyro == null) return;
            // gravity sensor, or the accelerometer as a fallback
            Sensor upSensor = sSensors.getDefaultSensor(Sensor.TYPE_GRAVITY);
            sUpFromAccel = (upSensor == null);
            if (upSensor == null) upSensor = sSensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Rotation is refreshed now because updateDisplay only runs every 2 s.
            sRotation = sActivity.getWindowManager().getDefaultDisplay().getRotation();
            sGyroTs = 0;
            // The up vector is seeded as standard gravity along screen +y until the first gravity
            // or accelerometer sample arrives.
            sUp[0] = 0f;
            sUp[1] = 9.81f;
            sUp[2] = 0f;
            // A 5000 µs sampling period requests 200 Hz.
            sSensors.registerListener(sGyroListener, gyro, 5000, sSensorHandler);
            if (upSensor != null) sSensors.registerListener(sGyroListener, upSensor,
                    SensorManager.SENSOR_DELAY_GAME, sSensorHandler);
            // Linear acceleration is registered only when bit value 2 is set and the device has
            // that sensor.
            Sensor linear = ((cmd & 2) != 0) ? sSensors.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) : null;
            sLinTs = 0;
            if (linear != null) sSensors.registerListener(sGyroListener, linear,
                    5000, sSensorHandler);
        }
        sGyroOn = cmd;
    }

    /**
     * The library must load before any native call. sReady is set before the back callback can
     * fire, and attaching the HUD is deferred to a main-looper post so it runs after the current
     * main-thread message.
     */
    public static void init(Activity activity) {
        sActivity = activity;
        miuiCutout(activity);
        System.loadLibrary("roomfix");
        // external files dir, falling back to the internal one
        File d = activity.getExternalFilesDir(null);
        nativeInit((d != null ? d : activity.getFilesDir()).getAbsolutePath(),
                activity.getApplicationInfo().nativeLibraryDir, Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LocaleManager lm = activity.getSystemService(LocaleManager.class);
            // Passes an empty tag when LocaleManager is unavailable; below API 33 no locale is
            // sent at all.
            nativeAppLocale(lm != null ? lm.getApplicationLocales().toLanguageTags() : "");
        }
        sReady = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) BackApi33.register(activity);
        sMain = new Handler(Looper.getMainLooper());
        sMain.post(new Runnable() { @Override public void run() { attachHud(); } });
    }

    /** Adds the HUD, help card and loading views on top of the content and starts polling. */
    private static void attachHud() {
        // Guards against attaching twice or after the activity is cleared.
        if (sActivity == null || sHud != null) return;
        sHud = new HudView(sActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sHud.setForceDarkAllowed(false);
            sActivity.getWindow().getDecorView().setForceDarkAllowed(false);
        }
        // Added in order, so the loading view draws above the help card, which draws above the
        // HUD.
        sActivity.addContentView(sHud, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sHelp = new HelpCard(sActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) sHelp.setForceDarkAllowed(false);
        sActivity.addContentView(sHelp, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sLoading = new LoadingView(sActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) sLoading.setForceDarkAllowed(false);
        sActivity.addContentView(sLoading, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The poll loop starts only once all three views exist.
        sMain.post(sPoll);
    }

    // kept in its own class so the API 33 types are only touched on API 33+
    private static final class BackApi33 {
        static void register(Activity activity) {
            activity.getOnBackInvokedDispatcher()
                .registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        new OnBackInvokedCallback() {
                    @Override public void onBackInvoked() {
                        // Uses the same path as the key-event back handler, timed with the current
                        // uptime.
                        if (sReady) back(SystemClock.uptimeMillis());
                    }
                });
        }
    }

    /**
     * Runs on the main thread and re-posts itself every 100 ms for as long as the activity lives.
     */
    private static final Runnable sPoll = new Runnable() {
        @Override public void run() {
            // remove the loading view once it reports it is done
            if (sLoading != null && sLoading.setState(nativeLoadingState())) {
                ((ViewGroup) sLoading.getParent()).removeView(sLoading);
                // A null sLoading unblocks touches, back handling and help requests.
                sLoading = null;
            }
            if (sHud != null) {
                int hs = nativeHudState();
                // When native code hides a visible HUD, button and hold fingers are released, but
                // game fingers keep going.
                if ((hs & HudView.S_VISIBLE) == 0 && (sHud.state() & HudView.S_VISIBLE) != 0)
                    releaseHudFingers();
                sHud.setState(hs);
                // Starts the gauge loop only if it is not already running and setGauge reports a
                // change.
                if (!sGaugeFrames && sFocused && sHud.setGauge(sGauge, nativeGauge(sGauge))) {
                    sGaugeFrames = true;
                    sHud.postOnAnimation(sGaugeFrame);
                }
                // nativeHold also fills sHold here, so the first hold frame already has data.
                if (!sHoldFrames && sFocused && nativeHold(sHold) != 0) startHoldFrames();
            }
            if (sLoading == null) {
                int req = nativeHelpRequest();
                if (req > 0 && sHelp != null) showHelp(req - 1);
            }
            // Losing focus forces sensors off regardless of the native request.
            setGyro(sFocused ? nativeGyroWanted() : 0);
            // display info every 20 ticks (2 s)
            if (sPollCount++ % 20 == 0) updateDisplay();
            sMain.postDelayed(this, 100);
        }
    };

    /** Back: ignored while loading, closes the help card if shown, otherwise goes to native code. */
    static void back(long eventTime) {
        // Back is swallowed while loading.
        if (sLoading != null) return;
        if (sHelp != null && sHelp.showing()) { sHelp.hide(); return; }
        // Delivered as the HUD command H_BACK with no coordinates.
        nativeTouch(A_HUD, H_BACK, 0, 0, eventTime);
    }

    /** On focus loss stops the sensors and cancels all fingers. */
    public static void onFocus(boolean focused) {
        // Stored even before init, so the first poll uses the right focus state.
        sFocused = focused;
        if (!sReady) return;
        if (!focused) setGyro(0);
        if (!focused) {
            sOwner.clear();
            if (sHud != null) sHud.clearPressed();
            nativeTouch(A_CANCEL_ALL, 0, 0, 0, 0);
        }
    }

    /**
     * Routes a touch event to the HUD buttons, the hold area or the game (as coordinates
     * normalized to the game view). Returns false only before init.
     */
    public static boolean onTouch(MotionEvent e) {
        // Before init the event is left to normal dispatch.
        if (!sReady || sActivity == null) return false;
        if (sLoading != null) return true;  // swallow touches while loading
        if (sHelp != null && sHelp.showing()) {
            int am = e.getActionMasked();
            // The card closes only on an up whose own down was accepted, so a finger already down
            // when the card appeared cannot close it.
            if (am == MotionEvent.ACTION_DOWN) {
                // ignore presses in the first 300 ms after the card is shown
                sHelpDown = e.getEventTime() - sHelpShownAt > 300;
            } else if (am == MotionEvent.ACTION_CANCEL) {
                sHelpDown = false;
            } else if (am == MotionEvent.ACTION_UP && sHelpDown) {
                sHelpDown = false;
                sHelp.hide();
            }
            return true;
        }
        // Recomputed on each event because layout or insets may change between events.
        View game = gameView();
        game.getLocationInWindow(sLoc);
        float gx = sLoc[0], gy = sLoc[1];
        // Clamped to at least 1 to avoid division by zero. Example: a 1080x1920 game view at
        // window (0, 100) maps a touch at (540, 1060) to (0.5, 0.5).
        float w = Math.max(1, game.getWidth()), h = Math.max(1, game.getHeight());
        float hx = 0, hy = 0;               // HUD origin in window coordinates
        if (sHud != null) { sHud.getLocationInWindow(sLoc); hx = sLoc[0]; hy = sLoc[1]; }
        long ms = e.getEventTime();
        int a = e.getActionMasked();
        switch (a) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int i = e.getActionIndex(), id = e.getPointerId(i);
                float x = e.getX(i), y = e.getY(i);
                // Hit-testing uses HUD-local coordinates; a nonzero result is the button id, which
                // also becomes the pointer's owner.
                int r = sHud != null ? sHud.hit(x - hx, y - hy) : 0;
                if (r != 0) {                   // HUD button
                    sOwner.put(id, r);
                    sHud.setPressed(r, true);
                    nativeTouch(A_HUD, r, 0, 0, ms);
                } else {
                    // The hold area is checked only when no button is hit, and holdDown's result
                    // is sent in the x slot.
                    if (sHud != null && sHud.holdHit(x - hx, y - hy)) {
                        sOwner.put(id, OWNER_HOLD);
                        nativeTouch(A_HOLD, id, sHud.holdDown(y - hy), 0, ms);
                        break;
                    }
                    sOwner.put(id, OWNER_GAME);
                    nativeTouch(A_DOWN, id, (x - gx) / w, (y - gy) / h, ms);
                    // A game finger keeps the hold animation running, since sHoldFrame continues
                    // while game fingers are down.
                    startHoldFrames();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int i = 0, n = e.getPointerCount(); i < n; i++) {
                    int id = e.getPointerId(i);
                    // Pointers with no entry, such as ones released by releaseHudFingers or the
                    // poll, get -1 and are ignored.
                    int own = sOwner.get(id, -1);
                    if (own == OWNER_GAME)
                        nativeTouch(A_MOVE, id, (e.getX(i) - gx) / w, (e.getY(i) - gy) / h, ms);
                    else if (own == OWNER_HOLD && sHud != null)
                        nativeTouch(A_HOLD, id, sHud.holdMove(e.getY(i) - hy), 0, ms);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                int i = e.getActionIndex(), id = e.getPointerId(i);
                // The owner is read before removal so the up can be routed to where the down went.
                int own = sOwner.get(id, -1);
                sOwner.delete(id);
                if (own == OWNER_HOLD) {
                    if (sHud != null) sHud.holdUp();
                } else if (own > 0) {
                    if (sHud != null) sHud.setPressed(own, false);
                } else if (own == OWNER_GAME)
                    nativeTouch(A_UP, id, (e.getX(i) - gx) / w, (e.getY(i) - gy) / h, ms);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // The teleport cancel goes first, then a cancel for each game finger; all
                // ownership and pressed states are cleared afterwards.
                nativeTouch(A_CANCEL_TELEPORT, 0, 0, 0, ms);
                for (int i = 0, n = e.getPointerCount(); i < n; i++) {
                    int id = e.getPointerId(i);
                    if (sOwner.get(id, -1) == OWNER_GAME)
                        nativeTouch(A_CANCEL, id, (e.getX(i) - gx) / w, (e.getY(i) - gy) / h, ms);
                }
                sOwner.clear();
                if (sHud != null) sHud.clearPressed();
                break;
        }
        return true;
    }

    /** Consumes the back key once ready and handles it on release. */
    public static boolean onKey(KeyEvent k) {
        // Other keys, and every key before init, fall through to normal handling.
        if (!sReady || k.getKeyCode() != KeyEvent.KEYCODE_BACK) return false;
        // Only an uncanceled release triggers back, while the down is still consumed.
        if (k.getAction() == KeyEvent.ACTION_UP && !k.isCanceled()) back(k.getEventTime());
        return true;
    }
}
