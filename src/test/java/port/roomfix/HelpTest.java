/*
 * Checks the help card: a request from the game opens it in a language one lower than the request
 * number, so 3 gives 2 and 1 gives 0; taps within 300 ms of opening are ignored, and a later tap
 * or the back key closes it. The second test drives HelpCard.show directly and reads its private
 * lang field by reflection.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import port.example.GameActivity;
import standin.ShadowRoomFix;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Reflection, since lang is private and the card offers no getter for it.
     */
    private static int language(HelpCard card) throws Exception {
        Field lang = HelpCard.class.getDeclaredField("lang");
        lang.setAccessible(true);
        return lang.getInt(card);
    }

    @Test
    public void requestOpensCardInItsLanguageLateTapOrBackClosesIt() throws Exception {
        GameActivity activity = Game.start();
        HelpCard card = Game.overlay(activity, HelpCard.class);
        // A finger is kept down before the request, so opening the card must end it; the first
        // line sent then starts with "touch 11".
        activity.dispatchTouchEvent(Game.touch(MotionEvent.ACTION_DOWN, 0, new float[] {0, 100, 100}));
        ShadowRoomFix.calls.clear();

        ShadowRoomFix.helpRequest = 3;
        Game.run(100);
        assertTrue(card.showing());
        assertEquals(2, language(card));
        assertTrue(Game.take("touch").get(0).startsWith("touch 11 "));

        // This tap falls inside the 300 ms after opening and leaves the card open; 300 ms later
        // the same tap closes it.
        Game.tap(activity, 100, 100);       // within 300 ms of opening
        assertTrue(card.showing());
        Game.run(300);
        Game.tap(activity, 100, 100);
        assertFalse(card.showing());

        ShadowRoomFix.helpRequest = 1;
        Game.run(100);
        assertEquals(0, language(card));
        ShadowRoomFix.calls.clear();
        // Back closes the open card and sends no touch line, unlike the back release in BackTest,
        // which sends "touch 10 7".
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(card.showing());
        assertTrue(Game.take("touch").isEmpty());
    }

    @Test
    public void outOfRangeLanguageFallsBackToEnglish() throws Exception {
        HelpCard card = new HelpCard(RuntimeEnvironment.getApplication());
        assertFalse(card.showing());
        // Languages 0 to 9 are kept; 10 and -1 fall back to 0, English.
        card.show(9);
        assertEquals(9, language(card));
        card.show(10);
        assertEquals(0, language(card));
        card.show(-1);
        assertEquals(0, language(card));
    }
}
