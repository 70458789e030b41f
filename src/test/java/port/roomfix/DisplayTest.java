/*
 * Checks what the game is told about the display and how a mode is picked. Besides the current
 * mode, the default display offers 90 and 120 Hz at the same size and 144 Hz at twice the size, so
 * the highest rate reported is 120, not 144. Later polls report ydpi and screen height, and
 * wantMaxRefresh sets or clears the window's preferred mode.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;

import android.view.Display;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDisplayManager;

import port.example.GameActivity;
import standin.ShadowRoomFix;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
    @Test
    public void displayReportsHighestRefreshAtThisSizeAndMaxRefreshPicksThatMode() {
        Display display = ShadowDisplay.getDefaultDisplay();
        Display.Mode current = display.getMode();
        int w = current.getPhysicalWidth(), h = current.getPhysicalHeight();
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, current,
                new Display.Mode(21, w, h, 90f), new Display.Mode(22, w, h, 120f),
                new Display.Mode(23, w * 2, h * 2, 144f));
        GameActivity activity = Game.start();
        List<String> lines = Game.take("");
        // The current mode's rate comes first; the line must appear exactly once during start.
        assertEquals(lines.toString(), 1, Collections.frequency(lines, "display 60.0 120.0"));

        activity.getResources().getDisplayMetrics().ydpi = 200f;
        ShadowRoomFix.wantMaxRefresh = 1;
        // Two seconds of looper time let the polls see both the new ydpi and the request; mode 22
        // is the 120 Hz one at the current size.
        Game.run(2000);
        assertEquals(1, Collections.frequency(Game.take("metrics"), "metrics 200.0 470"));
        assertEquals(22, activity.getWindow().getAttributes().preferredDisplayModeId);

        // A ydpi of 1000 is not passed on; the metrics line reports 160 instead, and with the
        // request cleared the preferred mode returns to 0.
        activity.getResources().getDisplayMetrics().ydpi = 1000f;   // implausible for 160 dpi
        ShadowRoomFix.wantMaxRefresh = 0;
        Game.run(2000);
        assertEquals(1, Collections.frequency(Game.take("metrics"), "metrics 160.0 470"));
        assertEquals(0, activity.getWindow().getAttributes().preferredDisplayModeId);
    }
}
