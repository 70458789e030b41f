/*
 * Checks the slider as the host drives it: shown with value 1.5 in a range of 0.5 to 3, it fades
 * in, sends the value under the finger as "touch 12 3" lines, and once withdrawn fades out so that
 * the same spot reaches the game.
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

/** The slider's column is x 43 on the 320 x 470 px screen, its track y 108 to 418. */
@RunWith(RobolectricTestRunner.class)
public class HoldTest {
    /**
     * The fourth field of the line is the value.
     */
    private static float value(String line) {
        assertTrue(line, line.startsWith("touch 12 3 "));
        return Float.parseFloat(line.split(" ")[3]);
    }

    @Test
    public void sliderFadesInSendsValuesUnderTheFingerAndFadesOut() {
        ShadowRoomFix.hudState = HudView.S_VISIBLE;
        ShadowRoomFix.hold[1] = 1.5f;
        ShadowRoomFix.hold[2] = 0.5f;
        ShadowRoomFix.hold[3] = 3f;
        ShadowRoomFix.holdShown = true;
        GameActivity activity = Game.start();
        // 200 ms give the slider time to fade in before it takes fingers.
        Game.run(200);
        ShadowRoomFix.calls.clear();

        float[] press = {3, 43, 300}, drag = {3, 43, 200};
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_DOWN, 0, press));
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_MOVE, 0, drag));
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_UP, 0, drag));
        List<String> lines = Game.take("touch");
        // Down and move each send a value; the release adds no line.
        assertEquals(lines.toString(), 2, lines.size());
        float down = value(lines.get(0)), moved = value(lines.get(1));
        assertTrue(down >= 0.5f && down <= 3f);
        // Dragging from y 300 up to y 200 raises the value, but never past the top of the range.
        assertTrue(moved > down && moved <= 3f);

        ShadowRoomFix.holdShown = false;
        Game.run(300);
        Game.tap(activity, 43, 300);
        // 300 ms after withdrawal the slider no longer takes the tap, which reaches the game as a
        // down of pointer 0.
        assertTrue(Game.take("touch").get(0).startsWith("touch 0 0 "));
    }
}
