package port.roomfix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import port.example.GameActivity;
import standin.ShadowRoomFix;

/** Runs the game's activity as the host does, and reads what reached the libroomfix stand-in. */
final class Game {
    private Game() {}

    /**
     * Frames then come every 15 ms of the looper clock, as they do on a device; the first one lays
     * the views out, and the first poll follows it.
     */
    static GameActivity start() {
        ShadowChoreographer.setPaused(true);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        run(20);
        return activity;
    }

    /**
     * Lets the main looper run for ms milliseconds (polls every 100 ms, frames in between), in
     * 5 ms steps, as idleFor runs what is due only at the end of the time it adds.
     */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 5) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
    }

    static ViewGroup content(GameActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    static <T extends View> T overlay(GameActivity activity, Class<T> type) {
        ViewGroup content = content(activity);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        }
        return null;
    }

    /** A touch event; each pointer is {id, x, y}, index picks the pointer that went down or up. */
    static MotionEvent touch(int action, int index, float[]... pointers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) pointers[i][0];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][1];
            coords[i].y = pointers[i][2];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                pointers.length, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    static void tap(GameActivity activity, float x, float y) {
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, new float[] {0, x, y}));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, new float[] {0, x, y}));
    }

    /** The recorded calls that start with prefix, emptied from the record. */
    static List<String> take(String prefix) {
        List<String> lines = new ArrayList<>();
        for (String line : ShadowRoomFix.calls) if (line.startsWith(prefix)) lines.add(line);
        ShadowRoomFix.calls.clear();
        return lines;
    }
}
