/*
 * Checks the loading overlay: its packed state holds the stage in the low byte, the percent in the
 * next and the language in the third; while it shows it swallows touches, the back key and help
 * requests, and at stage zero it goes away. Further cases cover stages past the last text,
 * percents over 100, unknown languages and the fallback to the device language.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import port.example.GameActivity;
import standin.ShadowRoomFix;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    @Test
    public void loadingShowsStageSwallowsInputAndGoesAtStageZero() {
        // 0x03 is stage 3, 0x4b is 75 and 0x01 French; text 1 is the stage line and text 2 the
        // percent.
        ShadowRoomFix.loadingState = 0x014b03;   // stage 3, 75 %, French
        GameActivity activity = Game.start();
        LoadingView loading = Game.overlay(activity, LoadingView.class);
        assertEquals("Préparation du menu principal", texts(loading).get(1));
        assertEquals("75%", texts(loading).get(2));

        ShadowRoomFix.calls.clear();
        Game.tap(activity, 100, 100);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The help request set during loading stays unread, still 1 after the polls.
        ShadowRoomFix.helpRequest = 1;
        Game.run(100);
        assertTrue(Game.take("touch").isEmpty());
        assertEquals(1, ShadowRoomFix.helpRequest);

        ShadowRoomFix.loadingState = 0;
        Game.run(100);
        // Stage zero removes the view on the next poll; the pending help request opens the card
        // only on the poll after that.
        assertNull(Game.overlay(activity, LoadingView.class));
        Game.run(100);
        assertTrue(Game.overlay(activity, HelpCard.class).showing());
    }

    @Test
    public void packedStateDecoding() {
        LoadingView view = new LoadingView(RuntimeEnvironment.getApplication());
        ProgressBar bar = views(view, ProgressBar.class).get(0);
        // setState returns false while loading goes on; 0x32 is 50 and language 9 gives
        // Traditional Chinese.
        assertFalse(view.setState(0x093209));   // stage 9 shows the last text, 50 %, Traditional Chinese
        assertEquals("正在準備主選單", texts(view).get(1));
        assertFalse(bar.isIndeterminate());
        assertEquals(50, bar.getProgress());
        assertEquals("50%", texts(view).get(2));

        // 0x65 is 101, which turns the bar indeterminate and hides the percent text; language 10
        // falls back to English.
        assertFalse(view.setState(0x0a6501));   // 101 % spins; language 10 is out of range
        assertTrue(bar.isIndeterminate());
        assertEquals(View.INVISIBLE, views(view, TextView.class).get(2).getVisibility());
        assertEquals("Starting game", texts(view).get(1));

        // Stage zero returns true and leaves the texts as they were.
        assertTrue(view.setState(0x086400));    // stage 0: done, nothing changes
        assertEquals("Starting game", texts(view).get(1));
    }

    @Test
    public void deviceLanguageFallback() {
        // A new view shows the first stage in the device language: French, Simplified Chinese for
        // zh-rCN, Traditional for both zh-rTW and b+zh+Hant, while Portuguese gets English.
        String[][] cases = {
            {"fr-rFR", "Démarrage du jeu"}, {"zh-rCN", "正在启动游戏"}, {"zh-rTW", "正在啟動遊戲"},
            {"b+zh+Hant", "正在啟動遊戲"}, {"pt-rBR", "Starting game"},
        };
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            LoadingView view = new LoadingView(RuntimeEnvironment.getApplication());
            assertEquals(c[0], c[1], texts(view).get(1));
        }
    }

    /**
     * Texts in depth-first order, so index 1 is the stage line and index 2 the percent.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(view, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(view, type, out);
        return out;
    }

    /**
     * Adds the view itself before its children, which keeps the order the tests index by.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
