/*
 * A SurfaceView that exposes its drawing surface and relays the holder's created, changed and
 * destroyed callbacks to one optional ImageSurfaceListener. Every constructor runs init, which
 * registers the view as its holder's callback and requests an RGB_565 surface.
 * setLayoutParams(int, int, int, int) positions and sizes the view inside a FrameLayout and fixes
 * the surface buffer to the same size. destroy drops the listener and holder, after which
 * getSurface returns null.
 */
package com.arcsoft.videoeditorlite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class ImageSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback {

    // Imagesurface callback interface
    public interface ImageSurfaceListener {
        public void onImageSurfaceChanged(SurfaceHolder holder, int format, int w, int h);
        public void onImageSurfaceCreated(SurfaceHolder holder);
        public void onImageSurfaceDestroyed(SurfaceHolder holder);
    }

    private SurfaceHolder       mHolder;
    private ImageSurfaceListener    mImageSurfaceListener;
    
    public ImageSurfaceView(Context context) {
        super(context);
        init();
    }

    public ImageSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // After running construction function, the ArcImagesurface is ready to work
    private void init() {
        
        setVisibility(View.VISIBLE);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        // RGB_565 asks for 16 bits per pixel.
        mHolder.setFormat(PixelFormat.RGB_565);
    }

    public Surface getSurface() {
        return mHolder != null ? mHolder.getSurface() : null;
    }
    
    public void setLayoutParams(int left, int top, int cx, int cy) {
        FrameLayout.LayoutParams lp;

        // The cast requires the parent to be a FrameLayout with layout params already set on this
        // view.
        lp = (FrameLayout.LayoutParams)getLayoutParams();

        lp.leftMargin = left;
        lp.topMargin = top;
        
        lp.width = cx;
        lp.height = cy;
        setLayoutParams(lp);
        // when set layout param, then this function will be executed so fix surfaceview size here
        // as well
        mHolder.setFixedSize(cx, cy);
    }

    public void setImageSurfaceListener(ImageSurfaceListener imagesurfacelistener) {
        mImageSurfaceListener = imagesurfacelistener;
    }

    /**
     * Must run while the surface exists, between the created and destroyed callbacks. It paints
     * the whole surface frame with one color, posts it, and always returns 0.
     */
    public int fillWith(int color) {
        Canvas      canvas = mHolder.lockCanvas();
        Rect        r = mHolder.getSurfaceFrame();
        Paint       p = new Paint();

        p.setColor(color);
        canvas.drawRect(r, p);
        mHolder.unlockCanvasAndPost(canvas);

        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let root view proceed with the touch event
        View  rootView = getRootView();
        // The root view's own onTouchEvent handles the touch, and its return value decides whether
        // the event counts as consumed here.
        return rootView.onTouchEvent(event);
    }

    /**
     * Implement SurfaceHolder.Callback interface
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Each holder callback is forwarded only when a listener is set, and otherwise it is
        // dropped.
        if (mImageSurfaceListener != null) {
            mImageSurfaceListener.onImageSurfaceChanged(holder, format, w, h);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (mImageSurfaceListener != null) {
            mImageSurfaceListener.onImageSurfaceCreated(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mImageSurfaceListener != null) {
            mImageSurfaceListener.onImageSurfaceDestroyed(holder);
        }
    }

    /**
     * Afterwards getSurface returns null, and fillWith and setLayoutParams must not be called
     * because they use mHolder. Returns 0.
     */
    public int destroy() {
    	mImageSurfaceListener = null;
    	mHolder = null;

    	return 0;
    }
}
