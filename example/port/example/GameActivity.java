// Stand-in for the game's own activity (the host's part): a plain game view as content, with
// touches, keys and focus handed to RoomFix, and the VR plugin's start calls.
package port.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.ralrara.xrlib.PicovrSDK;

import port.roomfix.RoomFix;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View game = new View(this);
        game.setBackgroundColor(0xff2f4f5f);
        setContentView(game);
        RoomFix.init(this);
        PicovrSDK.InitJavaVM();
        PicovrSDK.PluginInit(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return RoomFix.onTouch(e) || super.dispatchTouchEvent(e);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        return RoomFix.onKey(e) || super.dispatchKeyEvent(e);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RoomFix.onFocus(hasFocus);
    }
}
