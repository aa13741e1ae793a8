/*
 * Stand-in for the device's media store on deletes: a delete that matches no row deletes nothing
 * and returns 0, where Robolectric's fake media provider throws a SecurityException.
 */
package host;

import android.content.ContentResolver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

@Implements(ContentResolver.class)
public class DeviceContentResolver extends ShadowContentResolver {
    @Override
    @Implementation
    protected int delete(Uri url, String where, String[] selectionArgs) {
        try {
            return super.delete(url, where, selectionArgs);
        } catch (SecurityException noMatchingRow) {
            // Every SecurityException gives 0 here, not only one for a missing row.
            return 0;
        }
    }
}
