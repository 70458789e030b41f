/*
 * Checks that the HUD's gauge draws an axis the game reports and that focus loss blanks it until
 * focus returns, by reading the alpha of one pixel of the drawn HUD.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import port.example.GameActivity;
import standin.ShadowRoomFix;

/** The gauge's up axis is drawn at x 274 to 298, from y 16 down, on the 320 x 470 px screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaugeTest {
    /**
     * Draws the HUD into a bitmap of its own size; the pixel at (286, 22) lies inside the up axis,
     * between x 274 and 298 and below y 16.
     */
    private static int upAxisAlpha(HudView hud) {
        Bitmap bitmap = Bitmap.createBitmap(hud.getWidth(), hud.getHeight(), Bitmap.Config.ARGB_8888);
        hud.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(286, 22));
    }

    @Test
    public void gaugeShowsReportedAxesAndFocusLossZeroesIt() {
        ShadowRoomFix.hudState = HudView.S_VISIBLE;
        // The slot at 1 + GAUGE_STRIDE gets the value 1, and bit 1 of gaugeAxes marks that axis as
        // reported.
        ShadowRoomFix.gauge[1 + HudView.GAUGE_STRIDE] = 1f;   // up axis fully shown
        ShadowRoomFix.gaugeAxes = 1 << 1;
        GameActivity activity = Game.start();
        Game.run(100);
        HudView hud = Game.overlay(activity, HudView.class);
        assertTrue(upAxisAlpha(hud) > 0);

        activity.onWindowFocusChanged(false);
        // A poll after focus loss zeroes the gauge, leaving the pixel fully transparent.
        Game.run(100);
        assertEquals(0, upAxisAlpha(hud));

        activity.onWindowFocusChanged(true);
        Game.run(100);
        assertTrue(upAxisAlpha(hud) > 0);
    }
}
