/*
 * Stand-in for the device's SurfaceView surface, which Robolectric does not give: a holder with a
 * real frame and canvas, of the size that setFixedSize or the view's layout gives, that calls
 * surfaceCreated and surfaceChanged once the view is laid out and surfaceDestroyed when it is
 * removed.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        view.addOnLayoutChangeListener(holder);
    }

    @Implementation
    protected void onDetachedFromWindow() {
        view.removeOnLayoutChangeListener(holder);
        holder.destroy();
        reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void onDetachedFromWindow();
    }

    /** The surface: a bitmap that the canvas draws into. */
    private static class Holder implements SurfaceHolder, View.OnLayoutChangeListener {
        private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();
        private final Rect frame = new Rect();
        private Bitmap pixels;
        private boolean created;
        private int format = PixelFormat.OPAQUE;
        private int fixedWidth;
        private int fixedHeight;

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int width = fixedWidth > 0 ? fixedWidth : right - left;
            int height = fixedHeight > 0 ? fixedHeight : bottom - top;
            if (width <= 0 || height <= 0 || (created && width == frame.width() && height == frame.height())) {
                return;
            }
            frame.set(0, 0, width, height);
            pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (!created) {
                created = true;
                for (Callback callback : callbacks) {
                    callback.surfaceCreated(this);
                }
            }
            for (Callback callback : callbacks) {
                callback.surfaceChanged(this, format, width, height);
            }
        }

        void destroy() {
            if (created) {
                created = false;
                for (Callback callback : callbacks) {
                    callback.surfaceDestroyed(this);
                }
            }
            frame.setEmpty();
            pixels = null;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        /**
         * Always false, even inside surfaceCreated, where Android gives true while it calls the
         * callbacks for a new surface.
         */
        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
            fixedWidth = width;
            fixedHeight = height;
        }

        @Override
        public void setSizeFromLayout() {
            fixedWidth = 0;
            fixedHeight = 0;
        }

        @Override
        public void setFormat(int format) {
            this.format = format;
        }

        /**
         * The flag is dropped here, whereas Android's SurfaceView holder sets keep-screen-on on
         * its view.
         */
        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return pixels == null ? null : new Canvas(pixels);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            Canvas canvas = lockCanvas();
            if (canvas != null && dirty != null) {
                canvas.clipRect(dirty);
            }
            return canvas;
        }

        /**
         * Nothing is posted: the drawn pixels just stay in the bitmap, while Android sends the
         * canvas's content to the screen.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(frame);
        }

        /**
         * Always null, where a SurfaceView's holder on Android gives its Surface object even
         * before that surface is valid.
         */
        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
