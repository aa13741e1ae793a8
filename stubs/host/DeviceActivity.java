/*
 * Stand-in for the device's managed dialogs: Robolectric's activity shows a managed dialog
 * without creating its content first and prepares it only the first time. Here Android's own code
 * of Activity creates, prepares and shows them.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class DeviceActivity extends ShadowActivity {
    @RealObject private Activity activity;

    @Override
    @Implementation
    protected void showDialog(int id) {
        reflector(ActivityReflector.class, activity).showDialog(id, null);
    }

    @Override
    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ActivityReflector.class, activity).showDialog(id, args);
    }

    @Override
    @Implementation
    protected void dismissDialog(int id) {
        reflector(ActivityReflector.class, activity).dismissDialog(id);
    }

    @Override
    @Implementation
    protected void removeDialog(int id) {
        reflector(ActivityReflector.class, activity).removeDialog(id);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
