/*
 * Checks two things of PicovrSDK under Robolectric: the choice of config service follows a stored
 * compatibility property, and each plugin call reaches the native side as ShadowPicovrSDK.calls
 * records it.
 */
package com.ralrara.xrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowPicovrSDK;

@RunWith(RobolectricTestRunner.class)
public class PicovrSDKTest {
    /**
     * Stores value as the sdk_basic_config_compatible property; the test fails at once if the
     * store reports false.
     */
    private static void store(String value) {
        assertTrue(PicovrSDK.setConfigProperty("s.d.k", 0, "sdk_basic_config_compatible", value, null, 0));
    }

    @Test
    public void newConfigServiceOnlyWhenCompatibilityPropertyIsZero() {
        // Unset, the property does not select the new service; only "0" does, and "1" turns it off
        // again.
        assertFalse(PicovrSDK.useNewConfigService());
        store("0");
        assertTrue(PicovrSDK.useNewConfigService());
        store("1");
        assertFalse(PicovrSDK.useNewConfigService());
    }

    @Test
    public void callsAreForwardedToTheNativeLibrary() {
        ShadowPicovrSDK.calls.clear();
        // InitJavaVM leaves no line in the record, so six calls give five expected lines, and
        // PluginInit's line names the argument's type, not its value.
        PicovrSDK.InitJavaVM();
        PicovrSDK.PluginInit("plugin");
        PicovrSDK.SetControllerEventCallback(true);
        PicovrSDK.resetSensor(2);
        PicovrSDK.SetPresentationFlag(false);
        PicovrSDK.SetEnableCpt(true);
        assertEquals(List.of("pluginInit String", "setControllerEventCallback true", "ResetSensor 2",
                "setPresentationFlag false", "setEnableCpt true"), ShadowPicovrSDK.calls);
    }
}
