/*
 * Stand-in for the memory figures that a device reports: the memory that this process can still
 * take, or the figures that a test gave with setMemoryInfo.
 */
package host;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {
    @Override
    @Implementation(minSdk = 34, methodName = "getMemoryInfo")
    protected void getMemoryInfoU(ActivityManager.MemoryInfo outInfo) {
        super.getMemoryInfoU(outInfo);
        if (outInfo.totalMem > 0) {
            return;
        }
        // Unlike a device's RAM figures, these come from the JVM heap.
        Runtime runtime = Runtime.getRuntime();
        outInfo.totalMem = runtime.maxMemory();
        outInfo.availMem = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        outInfo.threshold = 5 * 1024 * 1024;
        outInfo.lowMemory = outInfo.availMem < outInfo.threshold;
    }
}
