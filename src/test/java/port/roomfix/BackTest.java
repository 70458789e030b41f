/*
 * Checks that the back key, once the game runs, is consumed by the activity, that its release
 * sends the single line "touch 10 7 0.0 0.0 5000", and that a canceled release sends nothing.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import port.example.GameActivity;
import standin.ShadowRoomFix;

@RunWith(RobolectricTestRunner.class)
public class BackTest {
    @Test
    public void backReleaseSendsHudCommandSevenUnlessCanceled() {
        GameActivity activity = Game.start();
        ShadowRoomFix.calls.clear();
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        // The release carries event time 5000, which the expected line ends with; the down at time
        // zero leaves no touch line of its own.
        KeyEvent up = new KeyEvent(0, 5000, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);

        assertTrue(activity.dispatchKeyEvent(down));
        assertTrue(activity.dispatchKeyEvent(up));
        List<String> lines = Game.take("touch");
        assertEquals(List.of("touch 10 7 0.0 0.0 5000"), lines);

        assertTrue(activity.dispatchKeyEvent(down));
        // The same release marked FLAG_CANCELED is still consumed but sends no line.
        assertTrue(activity.dispatchKeyEvent(KeyEvent.changeFlags(up, KeyEvent.FLAG_CANCELED)));
        assertTrue(Game.take("touch").isEmpty());
    }
}
