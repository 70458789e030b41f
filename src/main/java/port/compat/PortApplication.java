/*
 * Application subclass that, in its earliest callback, loads the roomfix library and redirects the
 * data directories before calling the base class.
 */
package port.compat;

import android.app.Application;
import android.content.Context;

/**
 * Application that implements compatibility fixes
 */
public class PortApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        System.loadLibrary("roomfix");
        DataRedirect.install(base);
        super.attachBaseContext(base);
    }
}
