/*
 * Drives the game's sensor handling under Robolectric. Fake gyroscope, gravity and
 * linear-acceleration events go to the listener the game registers, and the numbers it passes on
 * are read back from ShadowRoomFix.calls. The log is cleared before each batch so that each name
 * holds one fresh line, and ShadowRoomFix.gyroWanted switches the sensors on and off.
 */
package port.roomfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import port.example.GameActivity;
import standin.ShadowRoomFix;

@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    private final ShadowSensorManager sensors = shadowOf((SensorManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    private final Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    private final Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
    private final Sensor linear = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);

    /**
     * Times are given in milliseconds and scaled to the nanoseconds a SensorEvent carries, so 1005
     * becomes 1005000000.
     */
    private void send(Sensor sensor, long ms, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setTimestamp(ms * 1_000_000L).setValues(values).build(), sensor);
    }

    /** The numbers of the single line recorded under name. */
    private static float[] line(String name) {
        List<String> lines = Game.take(name + " ");
        assertEquals(1, lines.size());
        // ShadowRoomFix.record joins the name and each argument with single spaces, so part 0 is
        // the name and the rest parse as floats.
        String[] parts = lines.get(0).split(" ");
        float[] out = new float[parts.length - 1];
        for (int i = 1; i < parts.length; i++) out[i - 1] = Float.parseFloat(parts[i]);
        return out;
    }

    private static void assertNumbers(float[] expected, float[] actual) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) assertEquals("at " + i, expected[i], actual[i], 1e-5f);
    }

    @Test
    public void gyroStepsArriveInScreenAxesAndStopWhenNotWanted() {
        ShadowRoomFix.gyroWanted = 3;
        GameActivity activity = Game.start();
        assertTrue(sensors.getListeners().isEmpty());    // no gyroscope yet: the next poll retries
        sensors.addSensor(gyro);
        sensors.addSensor(gravity);
        sensors.addSensor(linear);
        Game.run(100);
        // One listener is expected to cover all three sensors.
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), gyro));
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), gravity));
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), linear));

        ShadowRoomFix.calls.clear();
        send(gravity, 1000, 1f, 9f, 2f);
        // Two samples are expected to give exactly one gyro line. Each step is rate times the 5 ms
        // between samples, so 1, 2, 3 give 0.005, 0.01, 0.015, followed by the last gravity
        // reading.
        send(gyro, 1000, 1f, 2f, 3f);
        send(gyro, 1005, 1f, 2f, 3f);
        assertNumbers(new float[] {0.005f, 0.01f, 0.015f, 1f, 9f, 2f}, line("gyro"));
        send(linear, 1000, 0f, 0f, 4f);
        // Samples 10 ms apart are expected to give z value 4 back with dt 0.01.
        send(linear, 1010, 0f, 0f, 4f);
        assertNumbers(new float[] {4f, 0.01f}, line("accel"));

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Game.run(2000);
        ShadowRoomFix.calls.clear();
        send(gyro, 1010, 1f, 2f, 3f);
        // At 90 degrees the same steps are expected remapped: x is minus device y (-0.01), y is
        // device x (0.005), and z and gravity are unchanged.
        assertNumbers(new float[] {-0.01f, 0.005f, 0.015f, 1f, 9f, 2f}, line("gyro"));

        ShadowRoomFix.gyroWanted = 0;
        Game.run(100);
        assertTrue(sensors.getListeners().isEmpty());
    }
}
