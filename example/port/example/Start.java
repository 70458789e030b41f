// Starts the app and the game's activity under Robolectric: the loading screen shows a stage, then
// the HUD its buttons. Prints the data links, the loading texts and what reached the native half,
// and writes target/start.png.
package port.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ShadowPicovrSDK;
import standin.ShadowRoomFix;

/**
 * Native graphics mode makes decor.draw render real pixels into the bitmap, and the qualifiers
 * give a 640 x 360 dp landscape screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {
    @Test
    public void start() throws Exception {
        // Files.readSymbolicLink throws if an entry is not a symbolic link, so the printout also
        // shows the app start already linked each data folder.
        File data = RuntimeEnvironment.getApplication().getDataDir();
        for (String name : new String[] {"files", "shared_prefs", "databases"}) {
            System.out.println(name + " -> " + Files.readSymbolicLink(new File(data, name).toPath()));
        }

        // stage 2 of 3, 40 %, English
        ShadowRoomFix.loadingState = 0x00002802;
        // The loading state is set before setup, so the activity's first frames already have it to
        // show.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        printTexts(activity.findViewById(android.R.id.content));

        // Stage zero ends loading and the HUD bits take over; the 200 ms of looper time let the
        // polls read both.
        ShadowRoomFix.loadingState = 0;
        ShadowRoomFix.hudState = 1 | 2 | 8 | 32 | 128;   // visible, teleport, inventory, goggles, snap turns
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        for (String line : ShadowRoomFix.calls) System.out.println("roomfix: " + line);
        for (String line : ShadowPicovrSDK.calls) System.out.println("pxr_api: " + line);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it holds the whole window with the
        // overlays drawn over the game view.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative to the working folder, and the stream cannot open if target does
        // not exist there.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and prints only text views that are shown and not empty, so
     * hidden or blank labels stay out of the output.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("loading: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
