/*
 * Checks what start tells the native side and which overlays it adds: the first call reports the
 * external files folder, one more token and 35, the app locale set to fr-FR is reported, and the
 * content view holds the game view followed by HUD, help card and loading view.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.LocaleManager;
import android.os.LocaleList;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import port.example.GameActivity;
import standin.ShadowRoomFix;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void initReportsFoldersLocaleAndAddsOverlaysOverTheGame() {
        RuntimeEnvironment.getApplication().getSystemService(LocaleManager.class)
                .setApplicationLocales(LocaleList.forLanguageTags("fr-FR"));
        // A nonzero loading state keeps the loading view in place for the child count.
        ShadowRoomFix.loadingState = 1;
        GameActivity activity = Game.start();

        String external = activity.getExternalFilesDir(null).getAbsolutePath();
        assertTrue(ShadowRoomFix.calls.get(0), ShadowRoomFix.calls.get(0).matches("init " + external + " \\S+ 35"));
        assertTrue(ShadowRoomFix.calls.contains("locale fr-FR"));

        ViewGroup content = Game.content(activity);
        // The game view stays first, so each overlay added after it draws above it.
        assertEquals(4, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof HudView);
        assertTrue(content.getChildAt(2) instanceof HelpCard);
        assertTrue(content.getChildAt(3) instanceof LoadingView);
    }
}
