/*
 * Checks that finger events reach the game as one line per pointer, carrying the action, the
 * pointer id, and x and y as fractions of the 320 x 470 px game view, and that a cancel ends every
 * finger.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import port.example.GameActivity;
import standin.ShadowRoomFix;

@RunWith(RobolectricTestRunner.class)
public class GameTouchTest {
    private static void assertLine(String expectedStart, String line) {
        assertTrue(line, line.startsWith(expectedStart + " "));
    }

    @Test
    public void fingersArriveAsFractionsOfTheGameViewAndCancelEndsThem() {
        GameActivity activity = Game.start();
        Game.run(100);
        ShadowRoomFix.calls.clear();
        // Ids 5 and 7; a is 80/320 = 0.25 and 94/470 = 0.2, b 0.5 and 0.5, a2 0.3 and 0.3, b2 0.75
        // and 0.7.
        float[] a = {5, 80, 94}, b = {7, 160, 235}, a2 = {5, 96, 141}, b2 = {7, 240, 329};

        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_DOWN, 0, a));
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_POINTER_DOWN, 1, a, b));
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_MOVE, 0, a2, b2));
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_POINTER_UP, 1, a2, b2));
        List<String> lines = Game.take("touch");
        // Four events give five lines: the move reports both fingers, and the POINTER_UP reports
        // only pointer 7, with action 1.
        assertEquals(5, lines.size());
        assertLine("touch 0 5 0.25 0.2", lines.get(0));
        assertLine("touch 0 7 0.5 0.5", lines.get(1));
        assertLine("touch 2 5 0.3 0.3", lines.get(2));
        assertLine("touch 2 7 0.75 0.7", lines.get(3));
        assertLine("touch 1 7 0.75 0.7", lines.get(4));

        // The cancel yields a "touch 13" line and then action 3 only for pointer 5, the one still
        // down.
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_CANCEL, 0, a2, b2));
        lines = Game.take("touch");
        assertEquals(2, lines.size());
        assertLine("touch 13 0 0.0 0.0", lines.get(0));
        assertLine("touch 3 5 0.3 0.3", lines.get(1));

        // Pointer 5 at its old place after the cancel sends nothing, since the cancel already
        // ended it.
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_MOVE, 0, a));
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_UP, 0, a));
        assertTrue(Game.take("touch").isEmpty());   // fingers from before the cancel are dropped
    }
}
