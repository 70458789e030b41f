/*
 * Checks the HUD on the 320 x 470 px screen: which state bits show which buttons, that a touch on
 * a shown button goes to the native side while the spot of a hidden button goes to the game, the
 * slop around buttons, and how the hold slider maps finger height to a value. The first test runs
 * the full activity; the others lay out a bare HudView.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import port.example.GameActivity;
import standin.ShadowRoomFix;

/** The screen is 320 x 470 px at 1 px per dp; the HUD's layout puts teleport at (265, 415). */
@RunWith(RobolectricTestRunner.class)
public class HudTest {
    /**
     * Spots of the teleport and inventory buttons and the slider's column, in px of this screen.
     */
    static final float TELEPORT_X = 265, TELEPORT_Y = 415, INVENTORY_Y = 341, PAUSE_X = 43;

    @Test
    public void buttonTouchGoesToNativeAndHiddenButtonSpotToTheGame() {
        ShadowRoomFix.hudState = HudView.S_VISIBLE | HudView.S_TELEPORT;
        GameActivity activity = Game.start();
        Game.run(100);
        ShadowRoomFix.calls.clear();

        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_DOWN, 0, new float[] {4, TELEPORT_X, TELEPORT_Y}));
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_POINTER_DOWN, 1,
                new float[] {4, TELEPORT_X, TELEPORT_Y}, new float[] {6, TELEPORT_X, INVENTORY_Y}));
        List<String> touches = Game.take("touch");
        // The HUD keeps the teleport press and sends it as button 1 with zeroed coordinates.
        assertTrue(touches.get(0), touches.get(0).startsWith("touch 10 1 0.0 0.0 "));
        // The inventory button is hidden here, so pointer 6 goes to the game, as action 0 since it
        // is the first finger the game sees, at 265/320 and 341/470.
        assertTrue(touches.get(1), touches.get(1).startsWith("touch 0 6 " + TELEPORT_X / 320 + " " + INVENTORY_Y / 470 + " "));
    }

    /**
     * Lays the view out at the screen size by hand so hit tests work without an activity.
     */
    private static HudView hud(int state) {
        HudView hud = new HudView(RuntimeEnvironment.getApplication());
        hud.layout(0, 0, 320, 470);
        hud.setState(state);
        return hud;
    }

    @Test
    public void stateBitsPickTheVisibleButtons() {
        // Without S_VISIBLE nothing shows; button 4 shows whenever the HUD is visible;
        // S_TELEPORT_ON and S_MENU add no button, S_INV_OPEN shows button 2 as S_INVENTORY does,
        // and S_SNAP shows 5 and 6.
        int[][] cases = {   // state, then visibility of buttons 1 to 6
            {HudView.S_TELEPORT | HudView.S_INVENTORY | HudView.S_SNAP, 0, 0, 0, 0, 0, 0},
            {HudView.S_VISIBLE, 0, 0, 0, 1, 0, 0},
            {HudView.S_VISIBLE | HudView.S_TELEPORT_ON | HudView.S_MENU, 0, 0, 0, 1, 0, 0},
            {HudView.S_VISIBLE | HudView.S_TELEPORT, 1, 0, 0, 1, 0, 0},
            {HudView.S_VISIBLE | HudView.S_INVENTORY, 0, 1, 0, 1, 0, 0},
            {HudView.S_VISIBLE | HudView.S_INV_OPEN, 0, 1, 0, 1, 0, 0},
            {HudView.S_VISIBLE | HudView.S_GOGGLES, 0, 0, 1, 1, 0, 0},
            {HudView.S_VISIBLE | HudView.S_GOGGLES_ON, 0, 0, 1, 1, 0, 0},
            {HudView.S_VISIBLE | HudView.S_SNAP, 0, 0, 0, 1, 1, 1},
        };
        for (int[] c : cases) {
            HudView hud = hud(c[0]);
            for (int id = 1; id <= 6; id++) assertEquals("state " + c[0] + " button " + id, c[id] == 1, hud.visible(id));
            // Ids 0 and 7 lie outside 1 to 6 and are never visible.
            assertFalse(hud.visible(0));
            assertFalse(hud.visible(7));
        }
    }

    @Test
    public void hitAddsTenDpSlopAndSkipsHiddenButtons() {
        HudView hud = hud(HudView.S_VISIBLE | HudView.S_TELEPORT);
        // 42 px left of the teleport spot still hits, 44 px does not; a hidden button and a hidden
        // HUD both give 0.
        assertEquals(HudView.B_TELEPORT, hud.hit(TELEPORT_X - 42, TELEPORT_Y));
        assertEquals(0, hud.hit(TELEPORT_X - 44, TELEPORT_Y));
        assertEquals(0, hud.hit(TELEPORT_X, INVENTORY_Y));
        hud.setState(0);
        assertEquals(0, hud.hit(TELEPORT_X, TELEPORT_Y));
    }

    @Test
    public void holdValueFollowsTheTrackClampedToTheRange() {
        // track from y 108 down to 418 (350 with the turn pads), x 43; range 0 to 2, knob at 1 (y 263)
        HudView hud = hud(HudView.S_VISIBLE);
        // Index 1 holds the value 1, indexes 2 and 3 the range 0 to 2.
        float[] hold = {0, 1, 0, 2};
        hud.setHold(hold, true);
        hud.setHold(hold, true);
        // Two updates are not enough for the fade-in; the third makes the slider hittable.
        assertFalse(hud.holdHit(PAUSE_X, 200));    // still fading in
        hud.setHold(hold, true);
        // The hit area reaches 34 px right of the column, not 35, and 30 px above the track top,
        // not 31.
        assertTrue(hud.holdHit(PAUSE_X + 34, 200));
        assertFalse(hud.holdHit(PAUSE_X + 35, 200));
        assertTrue(hud.holdHit(PAUSE_X, 108 - 30));
        assertFalse(hud.holdHit(PAUSE_X, 108 - 31));

        // A press 10 px below the knob keeps the value 1; moving to y 242 is 31 px up, 31 / 310 x
        // 2 = 0.2, so 1.2.
        assertEquals(1f, hud.holdDown(273), 1e-4f);       // on the knob: it does not jump
        assertEquals(1.2f, hud.holdMove(242), 1e-4f);
        // Past either end the value clamps to the range, 2 at the top and 0 at the bottom.
        assertEquals(2f, hud.holdMove(-500), 0f);
        assertEquals(0f, hud.holdMove(900), 0f);
        hud.holdUp();
        // After release, a press a quarter down the track, y 185.5, sets 2 - 0.25 x 2 = 1.5.
        assertEquals(1.5f, hud.holdDown(108 + 310 * 0.25f), 1e-4f);   // away from it: jumps to the finger

        // With snap turns shown the track ends at y 350, which maps to the minimum 0, and 31 px
        // below it no longer hits.
        hud.setState(HudView.S_VISIBLE | HudView.S_SNAP);
        assertEquals(0f, hud.holdDown(350), 0f);
        assertFalse(hud.holdHit(PAUSE_X, 350 + 31));
        // Two updates with the slider withdrawn already take it out of hit tests while it fades.
        hud.setHold(hold, false);
        hud.setHold(hold, false);
        assertFalse(hud.holdHit(PAUSE_X, 200));    // withdrawn and fading out
    }
}
