/*
 * Shows a block of text drawn into an off-screen buffer and lets the user drag it around the
 * surface. The caller sizes the view with setLayoutParams, sets the display and target rectangles
 * with buildDisplayAndTargetRect, then draws with drawTextAtDefaultLocation,
 * drawTextAtLastLocation or resumeTextInfoAndDraw. Text bounds are kept in target coordinates:
 * touches are scaled from the surface frame into the target, and the rendered bitmap is scaled
 * back onto the surface. When the surface is destroyed, the font info, bounds and background
 * colour are handed to a trustee as a Bundle, and resumeTextInfoAndDraw reads that Bundle back
 * with the same keys.
 */
package com.arcsoft.videoeditorlite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.arcsoft.videoeditorlite.util.BufferedText;

public class TextSurfaceView
    extends SurfaceView 
    implements SurfaceHolder.Callback
{
    /**
     * Null after destroy(); drawText checks it, so drawing after destroy does nothing.
     */
    private SurfaceHolder       mHolder;
    /**
     * Obtained in setLayoutParams, so that method must run before buildDisplayAndTargetRect or any
     * draw or size call, which use it without a null check.
     */
    private BufferedText        mBufferedText;
    /**
     * While false, every buildDisplayAndTargetRect call reallocates the text buffer at the target
     * size.
     */
    private boolean             mAlloced    = false;
    
    private String              mText;
    private Bundle              mFontInfo;
    /**
     * Text rectangle in target coordinates; dragging moves it, and the draw methods recompute its
     * right and bottom edges from the measured text size.
     */
    private Rect                mTextBoundsInTarget;
    private int                 mBGColor;
    /**
     * Surface frame size that touches are read in and the bitmap is drawn into; taken from the
     * holder in buildDisplayAndTargetRect.
     */
    private Rect                mDisplayBounds;
    private Rect                mTargetBounds;
    private boolean             mDragging;
    /**
     * Last target-space point the text was moved to; draggingTo advances it only by the offset it
     * actually applied, so the next delta stays relative to the text.
     */
    private int                 mStartDragX;
    private int                 mStartDragY;

    private TextSurfaceListener mTextSurfaceListener;
    private ITextInfoTrustee    mITextInfoTrustee;
    private TextDraggingListener mTextDraggingListener;

    public TextSurfaceView(Context context)
    {
        super(context);
        init();
    }

    public TextSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TextSurfaceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Format is RGB_565 and the background colour starts as transparent; all rectangles start
     * empty, so touch scaling needs buildDisplayAndTargetRect first.
     */
    private void init()
    {
        setVisibility(VISIBLE);
        mHolder = this.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        mHolder.setFormat(PixelFormat.RGB_565);
        
        mText = null;
        mFontInfo = new Bundle();
        mTextBoundsInTarget = new Rect(0, 0, 0, 0);
        mBGColor = Color.TRANSPARENT;
        mDisplayBounds = new Rect(0, 0, 0, 0);
        mTargetBounds = new Rect(0, 0, 0, 0);
        mDragging = false;
        mStartDragX = 0;
        mStartDragY = 0;
    }
    
    /**
     * Releases the buffer and drops every reference; always returns 0. Afterwards getSurface
     * returns null and drawText skips its canvas work.
     */
    public int destroy(){
        mTargetBounds = null;
        mDisplayBounds = null;
        mTextBoundsInTarget = null;
        if (mFontInfo != null) {
            mFontInfo.clear();
            mFontInfo = null;
        }
        mText = null;
        if (mBufferedText != null) {
            mBufferedText.destroy();
            mBufferedText = null;
        }
        mTextDraggingListener = null;
        mITextInfoTrustee = null;
        mTextSurfaceListener = null;
        mHolder = null;
        return 0;
    }
    public Surface  getSurface()
    {
        if (mHolder != null) {
            return mHolder.getSurface();
        }
        else {
            return null;
        }
    }
    
    /**
     * Assumes the view sits in a LinearLayout, because the cast would otherwise fail. Fixing the
     * holder size makes the surface frame equal width by height, and that frame later becomes
     * mDisplayBounds.
     */
    public void setLayoutParams(int left, int top, int width, int height)
    {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.getLayoutParams();
        param.leftMargin = left;
        param.topMargin  = top;
        param.width  = width;
        param.height = height;
        this.setLayoutParams(param);
        mHolder.setFixedSize(width, height);
        mBufferedText = BufferedText.getInstance();
    }
    
    public void setTextSurfaceListener(TextSurfaceListener listener)
    {
        mTextSurfaceListener = listener;
    }
    
    public void setTextInfoTrustee(ITextInfoTrustee trustee)
    {
        mITextInfoTrustee = trustee;
    }
    
    public void setTextDraggingListener(TextDraggingListener listener)
    {
        mTextDraggingListener = listener;
    }
    
    /**
     * Forwards the three SurfaceHolder callbacks unchanged to the registered listener.
     */
    public interface TextSurfaceListener
    {
        void onTextSurfaceChanged(SurfaceHolder holder, int format, int width,
                int height);
        void onTextSurfaceCreated(SurfaceHolder holder); 
        void onTextSurfaceDestroyed(SurfaceHolder holder);
    }
    
    /**
     * Notified on each move while a drag is active, before the text position is updated.
     */
    public interface TextDraggingListener
    {
        void onTextDragging();
    }
    
    /**
     * Receives the text state snapshot built in surfaceDestroyed.
     */
    public interface ITextInfoTrustee
    {
        void onStorageTextInfo(Bundle outTextInfo);
    }

    @Override
    public void surfaceChanged(SurfaceHolder      holder, 
                               int                format, 
                               int                width,
                               int                height)
    {
        if (mTextSurfaceListener != null) 
            mTextSurfaceListener.onTextSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder      holder)
    {
        if (mTextSurfaceListener != null) 
            mTextSurfaceListener.onTextSurfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder    holder)
    {
        // The snapshot is handed over before the listener hears of the destruction, using the same
        // keys that resumeTextInfoAndDraw reads back.
        if (mITextInfoTrustee != null) {  
            Bundle textInfo = new Bundle();
            textInfo.putBundle("font_info", mFontInfo);
            
            Bundle textBounds = new Bundle();
            textBounds.putInt("text_bound_left", mTextBoundsInTarget.left);
            textBounds.putInt("text_bound_top", mTextBoundsInTarget.top);
            textBounds.putInt("text_bound_right", mTextBoundsInTarget.right);
            textBounds.putInt("text_bound_bottom", mTextBoundsInTarget.bottom);
            
            textInfo.putBundle("text_bound", textBounds);
            textInfo.putInt("text_bg_color", mBGColor);
            
            mITextInfoTrustee.onStorageTextInfo(textInfo);
        }
        
        if (mTextSurfaceListener != null) 
            mTextSurfaceListener.onTextSurfaceDestroyed(holder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean retResult = false;
        
        // Returning true while enabled keeps the rest of the gesture coming to this view; a
        // disabled view returns false for every event.
        if (isEnabled()) {
            // getAction is not masked, so multi-touch pointer actions match no case here and are
            // still reported as handled.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    setPressed(true);
                    
                    trackTouchEvent(event);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    trackTouchEvent(event);
                    
                    // Stops the parent from intercepting later moves, so a scrolling container
                    // does not steal the drag.
                    attemptClaimDrag();
                    
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    trackTouchEvent(event);
                    setPressed(false);
                    
                    break;
                }
                // Cancel clears the pressed state and ends the drag.
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    mDragging = false;
                    break;
            }
            retResult = true;
        }
        return retResult;
    }
    
    private void trackTouchEvent(MotionEvent event)
    {
        int x = (int)event.getX();
        int y = (int)event.getY();
       
        // Maps surface pixels to target pixels; for example a 540-wide display and a 1080-wide
        // target turn x=100 into xx=200.
        int xx = (int)((float)x * mTargetBounds.width() / mDisplayBounds.width());
        int yy = (int)((float)y * mTargetBounds.height() / mDisplayBounds.height());
        
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The hit test includes the edges. A touch that starts outside the text leaves
                // mDragging false, so moves do nothing.
                if ((xx >= mTextBoundsInTarget.left) && (xx <= mTextBoundsInTarget.right) && (yy >= mTextBoundsInTarget.top) && (yy <= mTextBoundsInTarget.bottom)) {
                    mDragging = true;
                    mStartDragX = xx;
                    mStartDragY = yy;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Clamps the point to the range 0 to the target width or height, so a finger
                // dragged past the view edge pins the text against that edge.
                if ((0 > xx) || (0 > yy) || (xx > mTargetBounds.width()) || (yy > mTargetBounds.height())) {
                    if ( 0 > xx) {
                        xx = 0;
                    }
                    if (xx > mTargetBounds.width()) {
                        xx = mTargetBounds.width();
                    }
                    if ( 0 > yy) {
                        yy = 0;
                    }
                    if (yy > mTargetBounds.height()) {
                        yy = mTargetBounds.height();
                    }
                }
                
                // The listener is told first, then the text is moved and redrawn with the stored
                // text, font and colour.
                if (mDragging) {
                    if (mTextDraggingListener != null) {
                        mTextDraggingListener.onTextDragging();
                    }
                    
                    draggingTo(xx, yy);
                    
                    reDraw();
                }
                
                break;
            }
            case MotionEvent.ACTION_UP:{
                // The release point is applied as a final move before the drag ends.
                if (mDragging) {
                    draggingTo(xx, yy);
                    
                    reDraw();
                    
                    mDragging = false;
                }
                
                break;
            }
        }
    }
    
    /**
     * Moves the text rectangle by the finger's offset from the last point, clamped so the text
     * never leaves the target. For example, with target width 1080, text from 900 to 1000 and last
     * x 950, a move to 1050 gives delta 100; 1000+100 exceeds 1080, so delta becomes 80, the text
     * spans 980 to 1080 and the last x becomes 1030. Always returns 0.
     */
    private int draggingTo(int x, int y){
        int xx = x;
        int yy = y;
        
        int textWidth = mTextBoundsInTarget.width();
        int textHeight = mTextBoundsInTarget.height();
        
        {
            int deltaX = xx - mStartDragX;
            int deltaY = yy - mStartDragY;
            
            // Only the edge the text is moving toward is checked, so one axis can be clamped while
            // the other moves freely.
            if (deltaX > 0) {
                if ((mTextBoundsInTarget.right + deltaX) > mTargetBounds.width()) {
                    deltaX = (mTargetBounds.width() - mTextBoundsInTarget.right);
                }
                
                mTextBoundsInTarget.right += deltaX;
                mTextBoundsInTarget.left += deltaX;
                
                mStartDragX += deltaX;
            }
            else if (deltaX < 0) {
                if ((mTextBoundsInTarget.left + deltaX) < 0) {
                    deltaX = 0 - mTextBoundsInTarget.left;
                }
                
                mTextBoundsInTarget.left += deltaX;
                mTextBoundsInTarget.right += deltaX;
                
                mStartDragX += deltaX;
            }
            
            if (deltaY > 0) {
                if ((mTextBoundsInTarget.bottom + deltaY) > mTargetBounds.height()) {
                    deltaY = (mTargetBounds.height() - mTextBoundsInTarget.bottom);
                }
                
                mTextBoundsInTarget.bottom += deltaY;
                mTextBoundsInTarget.top += deltaY;
                
                mStartDragY += deltaY;
            }
            else if (deltaY < 0) {
                if ((mTextBoundsInTarget.top + deltaY) < 0) {
                    deltaY = 0 - mTextBoundsInTarget.top;
                }
                
                mTextBoundsInTarget.top += deltaY;
                mTextBoundsInTarget.bottom += deltaY;
                
                mStartDragY += deltaY;
            }
        }
        
        return 0;
    }
    
    /**
     * Redraws from the state saved by restoreTextInfo.
     */
    private int reDraw()
    {
        drawText(mText, mFontInfo, mBGColor);
        return 0;
    }
    
    private void attemptClaimDrag()
    {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
    
    /**
     * Only the size of targetBounds is used, because the text bounds and the buffer are measured
     * from 0,0 in the target. Always returns 0.
     */
    public int buildDisplayAndTargetRect(Rect targetBounds)
    {
        Rect displayBounds = mHolder.getSurfaceFrame();
        mDisplayBounds.set(displayBounds);
        
        mTargetBounds.set(targetBounds);
        
        if (!mAlloced) {
            mBufferedText.ReAllocTextBuffer(mTargetBounds.width(), mTargetBounds.height(), Bitmap.Config.ARGB_8888);
        }
        
        return 0;
    }
    
    /**
     * Returns the rendered pixel buffer that BufferedText holds for the target-sized text.
     */
    public int[] getTextBMPPixels()
    {
        return mBufferedText.getTextBuf();
    }
    
    /**
     * Centres the measured text in the target; for example a 1080-wide target and 300-wide text
     * give left 390 and right 690. The draw happens before the new state is stored.
     */
    public void drawTextAtDefaultLocation(String text, Bundle fontInfo,int color)
    {        
        int[] textPixelsSize = mBufferedText.getTextPixelsSize(text, mTargetBounds.width(), mTargetBounds.height(), fontInfo);
        int left = (mTargetBounds.width()/2) - (textPixelsSize[0]/2);
        int top = (mTargetBounds.height()/2) - (textPixelsSize[1]/2);
        mTextBoundsInTarget.left = left;
        mTextBoundsInTarget.top = top;
        mTextBoundsInTarget.right = mTextBoundsInTarget.left + textPixelsSize[0];
        mTextBoundsInTarget.bottom = mTextBoundsInTarget.top + textPixelsSize[1];
        drawText(text, fontInfo,color);
        restoreTextInfo(text, fontInfo, color);
    }
    
    /**
     * Keeps the previous top-left corner, only pulling it back when the new size would overflow
     * the right or bottom edge. For example, left 900 with new text 300 wide in a 1080 target
     * becomes left 780. Text larger than the target gives a negative left or top.
     */
    public void drawTextAtLastLocation(String text, Bundle fontInfo,int color)
    {
        int[] textPixelsSize = mBufferedText.getTextPixelsSize(text, mTargetBounds.width(), mTargetBounds.height(), fontInfo);
        if ((mTextBoundsInTarget.left + textPixelsSize[0]) > mTargetBounds.width()) {
            mTextBoundsInTarget.left = mTargetBounds.width() - textPixelsSize[0];
        }
        if ((mTextBoundsInTarget.top + textPixelsSize[1]) > mTargetBounds.height()) {
            mTextBoundsInTarget.top = mTargetBounds.height() - textPixelsSize[1];
        }
        
        mTextBoundsInTarget.right = mTextBoundsInTarget.left + textPixelsSize[0];
        mTextBoundsInTarget.bottom = mTextBoundsInTarget.top + textPixelsSize[1];        
        drawText(text, fontInfo,color);
        restoreTextInfo(text, fontInfo,color);
    }
    
    public int resumeTextInfoAndDraw(String text, Bundle textInfo)
    {
        // A copy, so that restoreTextInfo's putAll leaves the caller's saved font info as it is.
        mFontInfo = new Bundle(textInfo.getBundle("font_info"));
        
        // Bounds are read directly and then corrected by drawTextAtLastLocation for the current
        // text size.
        Bundle textBounds = textInfo.getBundle("text_bound");
        mTextBoundsInTarget.left = textBounds.getInt("text_bound_left");
        mTextBoundsInTarget.top = textBounds.getInt("text_bound_top");
        mTextBoundsInTarget.right = textBounds.getInt("text_bound_right");
        mTextBoundsInTarget.bottom = textBounds.getInt("text_bound_bottom");
        
        mBGColor = textInfo.getInt("text_bg_color");
        drawTextAtLastLocation(text, mFontInfo,mBGColor);
        return 0;
    }
    
    /**
     * A black font colour is switched to white for rendering and set back to black afterwards, so
     * the caller's bundle still reads black after the call. Always returns 0.
     */
    private int drawText(String text, Bundle fontInfo,int color)
    {
        boolean bChangeForDrawText = false;
        int fontColor = fontInfo.getInt("font_color");
        if (fontColor == Color.BLACK)
        {
        	bChangeForDrawText = true;
        	fontInfo.putInt("font_color", Color.WHITE);
        }
        if (mHolder != null) {
            // lockCanvas may return null, for example before the surface exists. The bitmap is
            // drawn only when it is non-null, and a locked canvas is always unlocked and posted.
            Canvas canvas = mHolder.lockCanvas();
            
            if ((mTextBoundsInTarget != null) && (mTargetBounds != null) && (mBufferedText != null)) {
                
                // The rectangle starts at the text's top-left corner and ends at the target size.
                Rect outBounds = new Rect(mTextBoundsInTarget.left, mTextBoundsInTarget.top, mTargetBounds.width(), mTargetBounds.height());
                
                if ((outBounds != null)) {
                    mBufferedText.drawTextToBuf(text, fontInfo, outBounds, color, new Rect(0, 0,mTargetBounds.width(), mTargetBounds.height()));
                    
                    Bitmap textBitmap = mBufferedText.getTextBitmap();
                    
                    if ((canvas != null) && (textBitmap != null) && (mDisplayBounds != null)) {
                        // Scales the target-sized bitmap onto the display rectangle, which is the
                        // inverse of the touch scaling in trackTouchEvent.
                        canvas.drawBitmap(textBitmap, null, mDisplayBounds, null);
                    }
                }
            }
            if (canvas != null)
                mHolder.unlockCanvasAndPost(canvas);
        }
        if (bChangeForDrawText)
        	fontInfo.putInt("font_color", Color.BLACK);
        
        return 0;
    }
    
    /**
     * putAll merges the new values into mFontInfo, so keys missing from the new fontInfo keep
     * their earlier values.
     */
    private int restoreTextInfo(String text, Bundle fontInfo,int color){
        
        mText = text;
        mFontInfo.putAll(fontInfo);
        mBGColor = color;
        return 0;
    }
    
    public Bundle getCurrentTextInfo()
    {
        // it is similar to surfaceDestroyed
        Bundle textInfo = new Bundle();
        // Uses the same keys as surfaceDestroyed, so the result can be passed straight to
        // resumeTextInfoAndDraw.
        textInfo.putBundle("font_info", mFontInfo);
        
        Bundle textBounds = new Bundle();
        textBounds.putInt("text_bound_left", mTextBoundsInTarget.left);
        textBounds.putInt("text_bound_top", mTextBoundsInTarget.top);
        textBounds.putInt("text_bound_right", mTextBoundsInTarget.right);
        textBounds.putInt("text_bound_bottom", mTextBoundsInTarget.bottom);
        
        textInfo.putBundle("text_bound", textBounds);
        textInfo.putInt("text_bg_color", mBGColor);
        
        return textInfo;
    }
}
