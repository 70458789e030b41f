/*
 * Checks focus handling: with a gyroscope present and wanted, start registers one sensor listener;
 * focus loss sends the line that ends all fingers at once and unregisters the listener on a later
 * poll; regaining focus registers it again.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import port.example.GameActivity;
import standin.ShadowRoomFix;

@RunWith(RobolectricTestRunner.class)
public class FocusTest {
    @Test
    public void focusLossCancelsFingersAndStopsSensorsUntilRegained() {
        ShadowSensorManager sensors = shadowOf((SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // Robolectric's sensor manager has no gyroscope unless one is added, and it must be there
        // before the activity starts.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        ShadowRoomFix.gyroWanted = 1;
        GameActivity activity = Game.start();
        assertEquals(1, sensors.getListeners().size());
        ShadowRoomFix.calls.clear();

        activity.onWindowFocusChanged(false);
        List<String> lines = Game.take("touch");
        // This line comes straight from the focus callback, before any looper time passes.
        assertEquals(List.of("touch 11 0 0.0 0.0 0"), lines);
        // The listener goes away only once looper time runs, not inside the callback.
        Game.run(200);
        assertTrue(sensors.getListeners().isEmpty());

        activity.onWindowFocusChanged(true);
        Game.run(100);
        assertEquals(1, sensors.getListeners().size());
    }
}
