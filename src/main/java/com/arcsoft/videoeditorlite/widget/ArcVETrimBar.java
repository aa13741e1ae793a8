/*
 * Implements a video trim bar: a left and a right thumb mark the kept span of a time range from 0
 * to getMax(), and a progress line shows the playback point inside that span. In limited mode two
 * more thumbs are placed: a left-limited thumb that anchors the span, and a limited thumb drawn at
 * the farthest point the right thumb may reach, mLimitedLen later. Touch events flow from
 * onTouchEvent into trackTouchEvent. It turns the finger x into a scale over the trim region and
 * clamps it so the thumbs stay at least MUTEX_TIME_RADIUS apart. It then stores a time position
 * and a scale per thumb and calls the set*ThumbPos helpers, which compute drawable bounds that
 * onDraw paints. The public trimTo* methods apply the same rules from code. setProgressPrivate and
 * a delayed Handler message control the playback line.
 */
package com.arcsoft.videoeditorlite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.arcsoft.videoeditorlite.R;
import com.arcsoft.videoeditorlite.util.LayoutDef;

/**
 * Every thumb keeps two coordinates: a time position in 0..getMax() (the m*ThumbPosition fields)
 * and a fraction of the trim region (the m*ThumbScale fields) from which the set*ThumbPos helpers
 * derive pixel bounds. Any method that moves a thumb must update both and then re-place the
 * drawable; onSizeChanged re-places all thumbs from the stored scales. getMax(),
 * getCurrentDrawable() and the mMin/mMax width and height limits are inherited from
 * ArcVEProgressBar.
 */
public class ArcVETrimBar extends ArcVEProgressBar
{
    private static final String TAG = "ArcVETrimBar";

    /**
     * Serves as the smallest time gap allowed between the left and right thumbs, the smallest
     * right-thumb position trimToRight accepts, and the floor for mLimitedLen; it is in the same
     * units as the positions, which run from 0 to getMax().
     */
    private static final int MUTEX_TIME_RADIUS = 500;

    /**
     * Full opacity for Drawable.setAlpha; when the view is disabled the progress drawable gets
     * NO_ALPHA * mDisabledAlpha instead, e.g. 255 * 0.5 truncated to 127.
     */
    private static final int NO_ALPHA = 0xFF;

    // Influenced SeekBar : In the course of moving the thumbs, the SeekBar's progress
    // should be changed at the same time.
    public static final int TRIMBAR_OPERATION_NONE = 1;
    /**
     * Passed to onProgressChanged on every ACTION_MOVE that drags a thumb; the progress value is
     * then the dragged thumb's time position, not a seek target.
     */
    public static final int TRIMBAR_OPERATION_TRIM = 2;
    /**
     * Passed to onProgressChanged on a touch-down between the thumbs, or anywhere when mIsTrimBar
     * is false; the progress value is getMax() times the touched scale.
     */
    public static final int TRIMBAR_OPERATION_SEEK = 3;

    /**
     * Time position of the left-limited thumb; trimToMaxInit adds mLimitedLen to it to place the
     * limited thumb, so it must be kept in step with the left thumb in limited mode.
     */
    private int mLeftLimitedThumbPosition;

    /**
     * onStartTrackingTouch fires on ACTION_DOWN; onStopTrackingTouch fires on ACTION_UP and
     * ACTION_CANCEL, and also when adjustLimitedLen pulls the right thumb in.
     */
    public interface OnTrimBarChangeListener
    {
        public void onStartTrackingTouch(ArcVETrimBar seekBar);

        public void onStopTrackingTouch(ArcVETrimBar seekBar);
    }

    /**
     * Every call made by this class passes fromUser as true; operation is TRIMBAR_OPERATION_TRIM
     * or TRIMBAR_OPERATION_SEEK.
     */
    public interface OnSeekBarChangeListener
    {
        public void onProgressChanged(ArcVETrimBar seekBar, int progress, boolean fromUser, int operation);
    }

    /**
     * Called at the end of onSizeChanged, once all thumbs and the background band have bounds; the
     * argument passed is null, so implementations cannot use it to reach the bar.
     */
    public interface OnTrimBarMeasuredFinishListener
    {
        public void onMeasuredFinish(ArcVETrimBar seekBar);
    }

    /**
     * Called from onDraw right after the parent has drawn and before the background, progress line
     * and thumbs, so anything painted here ends up beneath them.
     */
    public interface OnDrawListener
    {
        public void OnDraw(ArcVETrimBar seekBar, Canvas canvas);
    }

    private Drawable mLeftThumb;
    /**
     * Subtracted from the left padding when onDraw translates the canvas. The left thumb, the
     * background band, the trim line and the playback line are all drawn with the left thumb's X
     * and Y offsets.
     */
    private int mLeftThumbOffsetX;
    private int mLeftThumbOffsetY;
    /**
     * Time position of the left thumb, in the same units as getMax().
     */
    private int mLeftThumbPosition;
    /**
     * Fraction of the trim region, normally 0..1, at which the left thumb's left edge sits; it
     * starts at 0 and the right thumb's scale starts at 1.
     */
    private float mLeftThumbScale;

    private Drawable mRightThumb;
    private int mRightThumbOffsetX;
    private int mRightThumbOffsetY;
    private int mRightThumbPosition;
    private float mRightThumbScale;

    /**
     * Drawn only in limited mode, at the scale trimToMaxInit or adjustLimitedLen computes, marking
     * how far right the right thumb may go.
     */
    private Drawable mLimitedThumb;
    private int mLimitedThumbOffsetX;
    private int mLimitedThumbOffsetY;
    private float mLimitedThumbScale;

    /**
     * Moves with the finger during a limited-mode left drag; its position is the base that
     * trimToMaxInit measures mLimitedLen from.
     */
    private Drawable mLeftLimitedThumb;
    private int mLeftLimitedThumbOffsetX;
    private float mLeftLimitedThumbScale;

    private OnTrimBarChangeListener mOnTrimBarChangeListener;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    private OnTrimBarMeasuredFinishListener mOnTrimBarMeasuredFinishListener;

    /**
     * Set on ACTION_DOWN by the hit test in trackTouchEvent and cleared on ACTION_UP; at most one
     * of the two drag flags is set by a touch-down.
     */
    private boolean mDragLeftThumb = false;
    private boolean mDragRightThumb = false;
    private boolean mFlag = true;
    /**
     * True from a touch-down in the seek region until the next ACTION_UP; while set, ACTION_MOVE
     * does not move either thumb.
     */
    private boolean mIsSeeking = false;

    /**
     * When true, the right thumb is kept between left + MUTEX_TIME_RADIUS and left + mLimitedLen,
     * the other thumb follows when one is pushed past those bounds, and the limited thumb is
     * drawn.
     */
    private boolean mLimitedMode = false;

    //Unit:ms
    private int mLimitedLen;

    // Sensing radius of thumb pixel number
    private int mSensingRadius;

    // The pixel difference of right thumb and left thumb when they are situated in
    // mutex state (inseparable state).
    private int mMutexRadius;

    /**
     * When false, touch-downs skip the thumb hit test and always seek, using the whole widget
     * width as the scale base.
     */
    private boolean mIsTrimBar = true;

    /**
     * Message codes for mUpdatePlayingstatus; setProgressVisable picks one from its boolean
     * argument.
     */
    private final int PLAY_PROGRESS_VISABLE = 0;
    private final int PLAY_PROGRESS_INVISABLE = 1;
    /**
     * Pixel distance between the touch-down x and the grabbed thumb's inner edge (the left thumb's
     * right edge, or the right thumb's left edge). Later MOVE and UP events subtract it so the
     * thumb does not jump under the finger. Example: left thumb right edge at 120, touch at 110
     * gives -10, so a move to x 150 is treated as 160.
     */
    private int m_nOffset = 0;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the view. It applies the visibility that setProgressVisable requests, after
     * the delay, by pointing mProgressDb at the playback line or at null and then invalidating.
     */
    Handler mUpdatePlayingstatus = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == PLAY_PROGRESS_VISABLE)
                mProgressDb = mProgressLine;
            else if (1 == msg.what)
                mProgressDb = null;
            invalidate();
            super.handleMessage(msg);
        }
    };

    /****************************************************************************/

    public ArcVETrimBar(Context context)
    {
        this(context, null);
    }

    public ArcVETrimBar(Context context, AttributeSet attrs)
    {
        // Falls back to the trimBarStyle theme attribute, so a theme can supply the thumbs and
        // radii without attributes in the layout.
        this(context, attrs, R.attr.trimBarStyle);
    }

    /**
     * Thumbs and offsets come from the ArcVETrimBar styleable and the disabled alpha from
     * ArcVETheme. The right thumb starts at the max the parent has at this point. The background,
     * playback and trim-line drawables are fixed resources, while the progress-line pixel
     * extension depends on the screen type that LayoutDef reports. Each TypedArray is recycled
     * before the next is obtained.
     */
    public ArcVETrimBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mLimitedLen = 0;
        mLeftLimitedThumbPosition = 0;
        mLimitedThumbOffsetX = 0;
        mLimitedThumbOffsetY = 0;
        mLeftLimitedThumbOffsetX = 0;

        // Scales must agree with the time positions: left at 0 matches mLeftThumbPosition 0, and
        // right at 1.0 matches the max stored by initRightThumbPosition below.
        mLeftThumbScale = 0.0f;
        mRightThumbScale = 1.0f;
        mLimitedThumbScale = 1.0f;
        mLeftLimitedThumbScale = 0.0f;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcVETrimBar, defStyle, 0);

        Drawable thumb = a.getDrawable(R.styleable.ArcVETrimBar_leftThumb);
        setLeftThumb(thumb);

        thumb = a.getDrawable(R.styleable.ArcVETrimBar_rightThumb);
        setRightThumb(thumb);

        thumb = a.getDrawable(R.styleable.ArcVETrimBar_limitedThumb);
        setLimitedThumb(thumb);

        thumb = a.getDrawable(R.styleable.ArcVETrimBar_leftLimitedThumb);
        setLeftLimitedThumb(thumb);

        int thumbOffset = a.getDimensionPixelOffset(R.styleable.ArcVETrimBar_leftThumbOffsetX, 0);
        setLeftThumbOffsetX(thumbOffset);

        thumbOffset = a.getDimensionPixelOffset(R.styleable.ArcVETrimBar_leftThumbOffsetY, 0);
        setLeftThumbOffsetY(thumbOffset);

        thumbOffset = a.getDimensionPixelOffset(R.styleable.ArcVETrimBar_rightThumbOffsetX, 0);
        setRightThumbOffsetX(thumbOffset);

        thumbOffset = a.getDimensionPixelOffset(R.styleable.ArcVETrimBar_rightThumbOffsetY, 0);
        setRightThumbOffsetY(thumbOffset);

        // Only the max known at construction is stored; if the range changes later, the right
        // thumb must be reset through initRightThumbPosition or trimToRightInit.
        int max = getMax();
        initRightThumbPosition(max);

        mProgressBackground = context.getResources().getDrawable(R.drawable.progress_line_background);
        mProgressLine = context.getResources().getDrawable(R.drawable.progress_line);
        mProgressTrimLine = context.getResources().getDrawable(R.drawable.trim_line);

        // Both radii are read as pixel offsets; they are turned into times only when used, through
        // getTimeDistanceFromPixel, and the sensing radius is compared with raw touch x.
        int mutexRadius = a.getDimensionPixelOffset(R.styleable.ArcVETrimBar_mutexRadius, 0);
        setMutexRadius(mutexRadius);

        int sensingRaduis = a.getDimensionPixelOffset(R.styleable.ArcVETrimBar_sensingRadius, 0);
        setSensingRadius(sensingRaduis);

        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.ArcVETheme, 0, 0);
        // Used by drawableStateChanged to dim the progress drawable while the view is disabled;
        // 0.5 applies when the theme gives no value.
        mDisabledAlpha = a.getFloat(R.styleable.ArcVETheme_disabledAlpha, 0.5f);
        a.recycle();

        mStartPos = 0;
        mStopPos = 0;
        mProgressDb = null;
        mIsLeftThumbTouched = false;
        mIsRightThumbTouched = false;
        mProgressOffset = LayoutDef.PROGRESS_OFFSET[LayoutDef.getInstance().getScreenType()];
    }

    /**
     * Registering the view as the callback lets the drawable's own invalidations redraw this view,
     * together with verifyDrawable. A null thumb is stored as is. However, trackTouchEvent,
     * getTrimRegionWidth and the set*ThumbPos helpers read mLeftThumb and mRightThumb without null
     * checks, so both thumbs must be set before layout or touch.
     */
    public void setLeftThumb(Drawable thumb)
    {
        if (thumb != null)
        {
            thumb.setCallback(this);
        }
        mLeftThumb = thumb;
        invalidate();
    }

    public void setRightThumb(Drawable thumb)
    {
        if (thumb != null)
        {
            thumb.setCallback(this);
        }
        mRightThumb = thumb;
        invalidate();
    }

    public void setLimitedThumb(Drawable thumb)
    {
        if (thumb != null)
        {
            thumb.setCallback(this);
        }
        mLimitedThumb = thumb;
        invalidate();
    }

    public void setLeftLimitedThumb(Drawable thumb)
    {
        if (thumb != null)
        {
            thumb.setCallback(this);
        }
        mLeftLimitedThumb = thumb;
        invalidate();
    }

    public int getLeftThumbOffsetX()
    {
        return mLeftThumbOffsetX;
    }

    public int getLeftThumbOffsetY()
    {
        return mLeftThumbOffsetY;
    }

    public int getRightThumbOffsetX()
    {
        return mRightThumbOffsetX;
    }

    public int getRightThumbOffsetY()
    {
        return mRightThumbOffsetY;
    }

    public int getLeftThumbPosition()
    {
        return mLeftThumbPosition;
    }

    public int getRightThumbPosition()
    {
        return mRightThumbPosition;
    }

    public int getMutexRadius()
    {
        return mMutexRadius;
    }

    public int getSensingRadius()
    {
        return mSensingRadius;
    }

    /**
     * Offsets are read only at draw time, so invalidate is enough; no bounds are recomputed.
     */
    public void setLeftThumbOffsetX(int thumbOffset)
    {
        mLeftThumbOffsetX = thumbOffset;
        invalidate();
    }

    public void setLeftThumbOffsetY(int thumbOffset)
    {
        mLeftThumbOffsetY = thumbOffset;
        invalidate();
    }

    public void setRightThumbOffsetX(int thumbOffset)
    {
        mRightThumbOffsetX = thumbOffset;
        invalidate();
    }

    public void setRightThumbOffsetY(int thumbOffset)
    {
        mRightThumbOffsetY = thumbOffset;
        invalidate();
    }

    /**
     * Stores the time only; scale and bounds are left as they are, so the thumb moves on screen
     * only after a call that recomputes the scale, such as trimToLeftInit.
     */
    public void initLeftThumbPosition(int thumbPosition)
    {
        mLeftThumbPosition = thumbPosition;
    }

    /**
     * True when deltaTime is shorter than the time the mutex radius spans in pixels. Example: max
     * 10000, background 500 px wide, radius 20 px gives 400, so a deltaTime of 300 returns true.
     */
    public boolean isUnseparatedMode(int deltaTime)
    {
        boolean deltaPixel = deltaTime < getTimeDistanceFromPixel(mMutexRadius);

        return deltaPixel;
    }

    /**
     * Like initLeftThumbPosition, updates the time only and leaves mRightThumbScale and the drawn
     * bounds untouched.
     */
    public void initRightThumbPosition(int thumbPosition)
    {
        mRightThumbPosition = thumbPosition;
    }

    /**
     * Pixel value with no redraw; it affects later trimToLeft, trimToRight and isUnseparatedMode
     * checks only.
     */
    public void setMutexRadius(int nRadius)
    {
        mMutexRadius = nRadius;
    }

    public void setSensingRadius(int nRadius)
    {
        mSensingRadius = nRadius;
    }

    public void setLimitedMode(boolean bActive)
    {
        mLimitedMode = bActive;
    }

    /**
     * Lengths at or below MUTEX_TIME_RADIUS are raised to it, e.g. 300 becomes 500 while 8000 is
     * kept. Thumbs are not moved; adjustLimitedLen is the variant that also re-places them.
     */
    public void initLimitedLen(int nLimitedLen)
    {
        if (nLimitedLen > MUTEX_TIME_RADIUS)
            mLimitedLen = nLimitedLen;
        else
            mLimitedLen = MUTEX_TIME_RADIUS;
    }

    /**
     * Converts the combined pixel width of both thumbs into time. Example: two 20 px thumbs, a 400
     * px background and max 10000 give 40 * 10000 / 400 = 1000. It returns 0 when either thumb is
     * null, and also before layout, while the thumb bounds are still empty.
     */
    public int getMinDistanceInTime()
    {
        int nMinDis = 0;

        if (mLeftThumb != null && mRightThumb != null)
        {
            int nLTWidth = mLeftThumb.getBounds().width();
            int nRTWidth = mRightThumb.getBounds().width();
            int nAllThumbWidth = nLTWidth + nRTWidth;

            nMinDis = getTimeDistanceFromPixel(nAllThumbWidth);
        }

        return nMinDis;
    }

    /**
     * Raises the requested length to at least the time both thumbs' widths span. It then computes
     * the right limit from the left thumb, capped at max, and pulls the right thumb in if it lies
     * beyond it. Example: left 1000, length 3000, right 5000 gives a limit of 4000, so
     * trimToRight(4000) runs and listeners get onStopTrackingTouch. The limited thumb is placed at
     * that limit and the left-limited thumb's scale is reset to 0.
     */
    public void adjustLimitedLen(int nLimitedLen)
    {
        int nLTWidth = mLeftThumb.getBounds().width();
        int nRTWidth = mRightThumb.getBounds().width();
        int nAllThumbWidth = nLTWidth + nRTWidth;
        int nThumbLen = getTimeDistanceFromPixel(nAllThumbWidth);

        if (nLimitedLen < nThumbLen)
        {
            nLimitedLen = nThumbLen;
        }

        int nRealRightPosition = Math.min(mLeftThumbPosition + nLimitedLen, getMax());

        if (nRealRightPosition < mRightThumbPosition)
        {
            // mLimitedLen is assigned only after this call, so the limited-mode checks inside
            // trimToRight still use the previous length.
            trimToRight(nRealRightPosition);
            onStopTrackingTouch();
        }

        mLimitedLen = nLimitedLen;

        mLimitedThumbScale = (float) nRealRightPosition / getMax();
        // Integer.MIN_VALUE as gap tells the helper to keep the drawable's current top and bottom
        // and change only its horizontal place.
        setLimitedThumbPos(getTrimRegionWidth(), getHeight(), mLimitedThumb, mLimitedThumbOffsetX,
                mLimitedThumbScale, Integer.MIN_VALUE);
        mLeftLimitedThumbScale = 0;
        setLeftLimitedThumbPos(getTrimRegionWidth(), getHeight(), mLeftLimitedThumb,
                mLeftLimitedThumbOffsetX, mLeftLimitedThumbScale, Integer.MIN_VALUE);

        invalidate();
    }

    /**
     * In limited mode, moves the left-limited thumb first and then lets trimToLeft validate and
     * place the left thumb; only trimToLeft's result is returned. Outside limited mode the
     * position is applied without any range check.
     */
    public boolean trimToLeftInit(int nPosition)
    {
        if (mLimitedMode)
        {
            trimToLeftLimitedInit(nPosition);
            return trimToLeft(nPosition);
        }
        else
        {
            mLeftThumbPosition = nPosition;
            mLeftThumbScale = (float) nPosition / getMax();
            setLeftThumbPos(getTrimRegionWidth(), getHeight(), mLeftThumb, mLeftThumbOffsetX,
                    mLeftThumbScale, Integer.MIN_VALUE);
            invalidate();
            return true;
        }
    }

    /**
     * In limited mode defers to trimToRight and its checks; otherwise it sets the right thumb
     * directly and always returns true.
     */
    public boolean trimToRightInit(int nPosition)
    {
        if (mLimitedMode)
        {
            return trimToRight(nPosition);
        }
        else
        {
            mRightThumbPosition = nPosition;
            mRightThumbScale = (float) nPosition / getMax();
            setRightThumbPos(getTrimRegionWidth(), getHeight(), mRightThumb, mRightThumbOffsetX,
                    mRightThumbScale, Integer.MIN_VALUE);
            invalidate();
            if (mFlag == true)
            {
                mFlag = false;
            }
        }
        return true;
    }

    /**
     * Places the limited thumb at the left-limited position plus mLimitedLen, capped at max but
     * never left of the right thumb. Example: left-limited 1000, length 4000, max 10000, right
     * 3000 gives 5000. It does nothing and returns false outside limited mode.
     */
    private boolean trimToMaxInit()
    {
        if (!mLimitedMode)
        {
            return false;
        }

        int nRealRightPosition = Math.min(mLeftLimitedThumbPosition + mLimitedLen, getMax());
        nRealRightPosition = Math.max(nRealRightPosition, mRightThumbPosition);

        mLimitedThumbScale = (float) nRealRightPosition / getMax();
        setLimitedThumbPos(getTrimRegionWidth(), getHeight(), mLimitedThumb, mLimitedThumbOffsetX,
                mLimitedThumbScale, Integer.MIN_VALUE);

        return true;
    }

    /**
     * Rejects positions closer than MUTEX_TIME_RADIUS to the end, e.g. max 10000 and position 9600
     * leave 400, so false is returned and nothing moves; outside limited mode it returns true
     * without moving anything.
     */
    public boolean trimToLeftLimitedInit(int nPosition)
    {
        if (!mLimitedMode)
        {
            return true;
        }
        else if (getMax() - nPosition < MUTEX_TIME_RADIUS)
        {
            return false;
        }
        else
        {
            mLeftLimitedThumbPosition = nPosition;
            mLeftLimitedThumbScale = (float) nPosition / getMax();
            setLeftLimitedThumbPos(getTrimRegionWidth(), getHeight(), mLeftLimitedThumb,
                    mLeftLimitedThumbOffsetX, mLeftLimitedThumbScale, Integer.MIN_VALUE);

            invalidate();
        }

        return true;
    }

    /**
     * In limited mode the position must leave room before max, both the mutex-radius time and
     * MUTEX_TIME_RADIUS. Otherwise it must stay at least both of those before the right thumb,
     * e.g. right 5000 rejects 4600 because the gap of 400 is under 500. A rejected call changes
     * nothing.
     */
    public boolean trimToLeft(int nPosition)
    {
        if (!(mLimitedMode ? (nPosition <= getMax()
                - getTimeDistanceFromPixel(mMutexRadius) && getMax() - nPosition >= MUTEX_TIME_RADIUS )
                : ( (mRightThumbPosition - nPosition) >= MUTEX_TIME_RADIUS
                && (mRightThumbPosition - nPosition) >= getTimeDistanceFromPixel(mMutexRadius))))
        {
            return false;
        }

        mLeftThumbPosition = nPosition;
        mLeftThumbScale = (float) nPosition / getMax();
        setLeftThumbPos(getTrimRegionWidth(), getHeight(), mLeftThumb, mLeftThumbOffsetX,
                mLeftThumbScale, Integer.MIN_VALUE);

        // Keeps the right thumb inside [left + MUTEX_TIME_RADIUS, left + mLimitedLen], capped at
        // max. Example: left 3000, length 4000, right 8000 moves right to 7000; right 3200 moves
        // it to 3500. The limited thumb is then re-placed from the new state.
        if (mLimitedMode)
        {
            if (mRightThumbPosition < mLeftThumbPosition + MUTEX_TIME_RADIUS)
            {
                mRightThumbPosition = mLeftThumbPosition + MUTEX_TIME_RADIUS;
            }
            else if (mRightThumbPosition > mLeftThumbPosition + mLimitedLen)
            {
                mRightThumbPosition = mLeftThumbPosition + mLimitedLen;
            }
            if (mRightThumbPosition > getMax())
            {
                mRightThumbPosition = getMax();
            }
            mRightThumbScale = (float) mRightThumbPosition / getMax();
            setRightThumbPos(getTrimRegionWidth(), getHeight(), mRightThumb, mRightThumbOffsetX,
                    mRightThumbScale, Integer.MIN_VALUE);

            trimToMaxInit();
        }

        invalidate();
        return true;
    }

    /**
     * Rejects positions under MUTEX_TIME_RADIUS, positions closer than that to the left thumb, and
     * positions under the mutex-radius time; a rejected call leaves all thumbs unchanged.
     */
    public boolean trimToRight(int nPosition)
    {
        if (nPosition < MUTEX_TIME_RADIUS
                || (nPosition - mLeftThumbPosition < MUTEX_TIME_RADIUS)
                || nPosition < getTimeDistanceFromPixel(mMutexRadius))
        {
            return false;
        }

        mRightThumbPosition = nPosition;
        mRightThumbScale = (float) nPosition / getMax();
        setRightThumbPos(getTrimRegionWidth(), getHeight(), mRightThumb, mRightThumbOffsetX,
                mRightThumbScale, Integer.MIN_VALUE);

        // Limited mode keeps the window by moving the left thumb, and the left-limited thumb
        // follows it. Example: left 1000, length 4000, new right 7000 moves left to 3000;
        // trimToMaxInit then puts the limited thumb at min(3000 + 4000, max) = 7000.
        if (mLimitedMode)
        {
            if (mRightThumbPosition < mLeftThumbPosition + MUTEX_TIME_RADIUS
                    || mRightThumbPosition > mLeftThumbPosition + mLimitedLen)
            {
                if (mRightThumbPosition < mLeftThumbPosition + MUTEX_TIME_RADIUS)
                {
                    mLeftThumbPosition = mRightThumbPosition - MUTEX_TIME_RADIUS;
                }
                else if (mRightThumbPosition > mLeftThumbPosition + mLimitedLen)
                {
                    mLeftThumbPosition = mRightThumbPosition - mLimitedLen;
                }
                if (mLeftThumbPosition > getMax())
                {
                    mLeftThumbPosition = getMax();
                }
                mLeftThumbScale = (float) mLeftThumbPosition / getMax();
                setLeftThumbPos(getTrimRegionWidth(), getHeight(), mLeftThumb, mLeftThumbOffsetX,
                        mLeftThumbScale, Integer.MIN_VALUE);

                mLeftLimitedThumbScale = mLeftThumbScale;
                mLeftLimitedThumbPosition = mLeftThumbPosition;
                setLeftLimitedThumbPos(getTrimRegionWidth(), getHeight(), mLeftLimitedThumb,
                        mLeftLimitedThumbOffsetX, mLeftLimitedThumbScale, Integer.MIN_VALUE);
            }

            trimToMaxInit();
        }

        invalidate();
        return true;
    }

    /**
     * Maps a pixel offset within the trim region to time, truncating toward zero. Example: region
     * 400 px, max 10000, 100 px gives 2500; passing the region width itself yields getMax() up to
     * float rounding.
     */
    private int getTimePosFromPixel(int nPos)
    {
        return (int) ((float) nPos * getMax() / getTrimRegionWidth());
    }

    /**
     * Unlike getTimePosFromPixel, scales by the width of the current progress drawable's bounds,
     * which onSizeChanged sets to the view width minus padding. Before those bounds exist the
     * float division is by zero. A positive distance then casts to Integer.MAX_VALUE and a zero
     * distance to 0, so the mutex checks that use this method behave very differently before
     * layout.
     */
    private int getTimeDistanceFromPixel(int nDistance)
    {
        Drawable backGround = getCurrentDrawable();

        Rect rect = backGround.getBounds();
        int backlen = rect.right - rect.left;
        int dura = getMax();
        int dis = (int) ((float) nDistance * dura / backlen);

        return dis;
    }

    /**
     * Without listing the four thumbs here, invalidations they raise through their callback would
     * not redraw the view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        return who == mLeftThumb || who == mRightThumb || who == mLimitedThumb
                || who == mLeftLimitedThumb || super.verifyDrawable(who);
    }

    /**
     * Runs when the view's drawable state changes. It dims the progress drawable while the view is
     * disabled and copies the view's state to each stateful thumb, replacing any pressed state
     * trackTouchEvent set on the thumb directly.
     */
    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();

        Drawable p = getProgressDrawable();
        if (p != null)
        {
            p.setAlpha(isEnabled() ? NO_ALPHA
                    : (int) (NO_ALPHA * mDisabledAlpha));
        }

        if (mLeftThumb != null && mLeftThumb.isStateful())
        {
            int[] state = getDrawableState();
            mLeftThumb.setState(state);
        }

        if (mRightThumb != null && mRightThumb.isStateful())
        {
            int[] state = getDrawableState();
            mRightThumb.setState(state);
        }

        if (mLimitedThumb != null && mLimitedThumb.isStateful())
        {
            int[] state = getDrawableState();
            mLimitedThumb.setState(state);
        }

        if (mLeftLimitedThumb != null && mLeftLimitedThumb.isStateful())
        {
            int[] state = getDrawableState();
            mLeftLimitedThumb.setState(state);
        }
    }

    /**
     * Empty override: a progress refresh coming from the parent does nothing here; the bar's
     * visuals come from the thumbs and setProgressPrivate instead.
     */
    @Override
    void onProgressRefresh(float scale, boolean fromUser)
    {
    }

    /**
     * Lays out vertically around the tallest of the four thumbs. If thumbs are taller than the
     * track, the thumbs sit at the top and the progress drawable is inset by half the difference;
     * e.g. thumbs 40 and track 20 give drawable bounds from 10 to 30. Otherwise the drawable fills
     * the height and the thumbs are pushed down by half the difference. The background band is
     * placed last because it is derived from the left thumb's new bounds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        Drawable d = getCurrentDrawable();

        Drawable leftThumb = mLeftThumb;
        Drawable rightThumb = mRightThumb;
        Drawable limitedThumb = mLimitedThumb;
        Drawable leftLimitedThumb = mLeftLimitedThumb;
        int thumbOffsetX1 = mLeftThumbOffsetX;
        int thumbOffsetX2 = mRightThumbOffsetX;
        int thumbOffsetX3 = mLimitedThumbOffsetX;
        int thumbOffsetX4 = mLeftLimitedThumbOffsetX;

        // Starts at 0 in both cases; the checks below raise it to the tallest non-null thumb's
        // intrinsic height.
        int thumbHeight = (leftThumb == null && rightThumb == null) ? 0 : 0;

        if (leftThumb != null)
        {
            thumbHeight = Math.max(thumbHeight, leftThumb.getIntrinsicHeight());
        }
        if (rightThumb != null)
        {
            thumbHeight = Math.max(thumbHeight, rightThumb.getIntrinsicHeight());
        }
        if (limitedThumb != null)
        {
            thumbHeight = Math.max(thumbHeight, limitedThumb.getIntrinsicHeight());
        }
        if (leftLimitedThumb != null)
        {
            thumbHeight = Math.max(thumbHeight, leftLimitedThumb.getIntrinsicHeight());
        }

        int trackHeight = Math.min(mMaxHeight, h - getPaddingTop() - getPaddingBottom());
        float leftthumbscale = mLeftThumbScale;
        float rightThumbScale = mRightThumbScale;
        float limitedthumbscale = mLimitedThumbScale;
        float leftlimitedthumbscale = mLeftLimitedThumbScale;

        if (thumbHeight > trackHeight)
        {
            if (leftThumb != null)
            {
                // setLeftThumbPos also rebuilds the trim line from both thumbs' bounds, so the
                // right thumb placed next refreshes it again with both thumbs current.
                setLeftThumbPos(getTrimRegionWidth(), h, leftThumb, thumbOffsetX1,
                        leftthumbscale, 0);
            }

            if (rightThumb != null)
            {
                setRightThumbPos(getTrimRegionWidth(), h, rightThumb, thumbOffsetX2,
                        rightThumbScale, 0);
            }

            if (limitedThumb != null)
            {
                setLimitedThumbPos(getTrimRegionWidth(), h, limitedThumb, thumbOffsetX3, limitedthumbscale, 0);
            }

            if (leftLimitedThumb != null)
            {
                setLeftLimitedThumbPos(getTrimRegionWidth(), h, leftLimitedThumb, thumbOffsetX4, leftlimitedthumbscale, 0);
            }

            int gap = (thumbHeight - trackHeight) / 2;
            if (d != null)
                d.setBounds(0, gap, w - getPaddingRight() - getPaddingLeft(),
                        h - getPaddingBottom() - gap - getPaddingTop());
        }
        else
        {

            if (d != null)
                d.setBounds(0, 0, w - getPaddingRight() - getPaddingLeft(), h - getPaddingBottom()
                        - getPaddingTop());

            int gap = (trackHeight - thumbHeight) / 2;

            if (leftThumb != null)
            {
                setLeftThumbPos(getTrimRegionWidth(), h, leftThumb, thumbOffsetX1, leftthumbscale, gap);
            }
            if (rightThumb != null)
            {
                setRightThumbPos(getTrimRegionWidth(), h, rightThumb, thumbOffsetX2, rightThumbScale, gap);
            }

            if (limitedThumb != null)
            {
                setLimitedThumbPos(getTrimRegionWidth(), h, limitedThumb, thumbOffsetX3, limitedthumbscale, gap);
            }

            if (leftLimitedThumb != null)
            {
                setLeftLimitedThumbPos(getTrimRegionWidth(), h, leftLimitedThumb, thumbOffsetX4, leftlimitedthumbscale, gap);
            }
        }

        // Needs the left thumb's bounds set above; calling it earlier would size the band from
        // stale thumb bounds.
        setBarBackgroundPos();

        if (mOnTrimBarMeasuredFinishListener != null)
        {
            mOnTrimBarMeasuredFinishListener.onMeasuredFinish(null);
        }
    }

    /**
     * Builds the background band from the left thumb's vertical extent, cutting 30% of the thumb
     * height from the top and the bottom, across the whole view width less 1 px at each side.
     * Example: thumb from 10 to 60 gives an offset of 15 and a band from 25 to 45. Nothing changes
     * while the left thumb is null.
     */
    private void setBarBackgroundPos()
    {
        if (mLeftThumb != null)
        {
            Rect bounds = new Rect(mLeftThumb.getBounds());
            int offset = (int)(bounds.height() * 0.3);
            bounds.bottom -= offset;
            bounds.top += offset;
            bounds.left = 1;
            bounds.right = getWidth() - 1;

            mProgressBackground.setBounds(bounds);
        }
    }

    /**
     * Puts the left thumb's left edge at available * scale, clamped at 0, so at scale s its right
     * edge is at s * available + thumb width. The trim line is then rebuilt from the centre of the
     * left thumb to the centre of the right thumb, 1 px inside the background band. The line is
     * skipped until the left thumb has a positive width and right edge. The offset argument does
     * not affect placement.
     */
    private void setLeftThumbPos(int w, int h, Drawable thumb, int offset, float scale, int gap)
    {
        int available = w - getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();

        LayoutDef layoutDef = LayoutDef.getInstance();
        int nScreenType = layoutDef.getScreenType();
        float fZoom = 1.f;

        thumbWidth = (int) (thumbWidth / fZoom);
        thumbHeight = (int) (thumbHeight / fZoom);

        int thumbPos = (int) (available * scale);

        if (thumbPos < 0)
        {
            thumbPos = 0;
        }

        int top, bottom;

        int nAdjustYoffset = 0;
        // Integer.MIN_VALUE is the sentinel for keeping the current vertical bounds; any other gap
        // is the new top edge.
        if (gap == Integer.MIN_VALUE)
        {
            Rect bounds = thumb.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        }
        else
        {
            top = gap;
            bottom = gap + thumbHeight;

            // HVGA and VGA screens re-center a zoomed thumb vertically
            if (nScreenType == LayoutDef.SCREENTYPE_HVGA || nScreenType == LayoutDef.SCREENTYPE_VGA)
            {
                if (fZoom < 1)
                {
                    nAdjustYoffset = (int) (((thumbHeight * fZoom) - (bottom - top)) / 2.0);
                }
            }
        }

        thumb.setBounds(thumbPos, top + nAdjustYoffset, thumbPos + thumbWidth, bottom
                + nAdjustYoffset);

        Rect rectleftbuonds = mLeftThumb.getBounds();
        Rect rectrightbuonds = mRightThumb.getBounds();
        Rect rectbgbuonds = mProgressBackground.getBounds();

        int nLThumbwidth = rectleftbuonds.width();
        int nRThumbwidth = rectrightbuonds.width();

        int wh = rectleftbuonds.right - rectleftbuonds.left;

        Rect rect = new Rect();
        rect.left = rectleftbuonds.left + nLThumbwidth / 2;
        rect.right = rectrightbuonds.right - nRThumbwidth / 2;

        rect.bottom = rectbgbuonds.bottom - 1;
        rect.top = rectbgbuonds.top + 1;

        if (rectleftbuonds.right > 0 && wh > 0
                && mProgressTrimLine != null)
        {
            mProgressTrimLine.setBounds(rect);
        }
    }

    /**
     * Shifts the thumb right by its own width, so its left edge sits at scale * available + thumb
     * width. That is where the left thumb's right edge sits at the same scale, so equal scales
     * make the thumbs touch. Example: view 500, thumbs 20, no padding gives a 460 px region, and
     * scale 1 puts the right thumb at 480..500.
     */
    private void setRightThumbPos(int w, int h, Drawable thumb, int offset, float scale, int gap)
    {
        int available = w - getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();

        LayoutDef layoutDef = LayoutDef.getInstance();
        int nScreenType = layoutDef.getScreenType();
        float fZoom = 1.f;

        thumbWidth = (int) (thumbWidth / fZoom);
        thumbHeight = (int) (thumbHeight / fZoom);

        int thumbPos = (int) (available * scale);

        thumbPos += thumbWidth;

        int top, bottom;

        int nAdjustYoffset = 0;
        if (gap == Integer.MIN_VALUE)
        {
            Rect bounds = thumb.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        }
        else
        {
            top = gap;
            bottom = gap + thumbHeight;

            if (nScreenType == LayoutDef.SCREENTYPE_HVGA || nScreenType == LayoutDef.SCREENTYPE_VGA)
            {
                if (fZoom < 1)
                {
                    nAdjustYoffset = (int) (((thumbHeight * fZoom) - (bottom - top)) / 2.0);
                }
            }
        }

        thumb.setBounds(thumbPos, top + nAdjustYoffset, thumbPos + thumbWidth, bottom
                + nAdjustYoffset);

        Rect rectleftbuonds = mLeftThumb.getBounds();
        Rect rectrightbuonds = mRightThumb.getBounds();
        Rect rectbgbuonds = mProgressBackground.getBounds();

        int nLThumbwidth = rectleftbuonds.width();
        int nRThumbwidth = rectrightbuonds.width();

        int wh = rectleftbuonds.right - rectleftbuonds.left;

        Rect rect = new Rect();
        rect.left = rectleftbuonds.left + nLThumbwidth / 2;
        rect.right = rectrightbuonds.right - nRThumbwidth / 2;

        rect.bottom = rectbgbuonds.bottom - 1;
        rect.top = rectbgbuonds.top + 1;

        if (rectleftbuonds.right > 0 && wh > 0
                && mProgressTrimLine != null)
        {
            mProgressTrimLine.setBounds(rect);
        }
    }

    /**
     * Uses the same shift as the right thumb, so at equal scales the limited thumb covers the
     * right thumb exactly; it does not touch the trim line.
     */
    private void setLimitedThumbPos(int w, int h, Drawable thumb, int offset, float scale, int gap)
    {
        int available = w - getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();

        LayoutDef layoutDef = LayoutDef.getInstance();
        int nScreenType = layoutDef.getScreenType();
        float fZoom = 1.f;

        thumbWidth = (int) (thumbWidth / fZoom);
        thumbHeight = (int) (thumbHeight / fZoom);

        int thumbPos = (int) (available * scale);

        thumbPos += thumbWidth;

        int top, bottom;

        int nAdjustYoffset = 0;
        if (gap == Integer.MIN_VALUE)
        {
            Rect bounds = thumb.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        }
        else
        {
            top = gap;
            bottom = gap + thumbHeight;

            if (nScreenType == LayoutDef.SCREENTYPE_HVGA || nScreenType == LayoutDef.SCREENTYPE_VGA)
            {
                if (fZoom < 1)
                {
                    nAdjustYoffset = (int) (((thumbHeight * fZoom) - (bottom - top)) / 2.0);
                }
            }
        }

        thumb.setBounds(thumbPos, top + nAdjustYoffset, thumbPos + thumbWidth, bottom
                + nAdjustYoffset);
    }

    /**
     * Uses the same placement as the left thumb, clamped at 0, without rebuilding the trim line.
     */
    private void setLeftLimitedThumbPos(int w, int h, Drawable thumb, int offset, float scale, int gap)
    {
        int available = w - getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();

        LayoutDef layoutDef = LayoutDef.getInstance();
        int nScreenType = layoutDef.getScreenType();
        float fZoom = 1.0f;

        thumbWidth = (int) (thumbWidth / fZoom);
        thumbHeight = (int) (thumbHeight / fZoom);

        int thumbPos = (int) (available * scale);

        if (thumbPos < 0)
        {
            thumbPos = 0;
        }

        int top, bottom;

        int nAdjustYoffset = 0;
        if (gap == Integer.MIN_VALUE)
        {
            Rect bounds = thumb.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        }
        else
        {
            top = gap;
            bottom = gap + thumbHeight;

            if (nScreenType == LayoutDef.SCREENTYPE_HVGA || nScreenType == LayoutDef.SCREENTYPE_VGA)
            {
                if (fZoom < 1)
                {
                    nAdjustYoffset = (int) (((thumbHeight * fZoom) - (bottom - top)) / 2.0);
                }
            }
        }

        thumb.setBounds(thumbPos, top + nAdjustYoffset, thumbPos + thumbWidth, bottom
                + nAdjustYoffset);
    }

    /**
     * Draws in a fixed order, each later item covering earlier ones. The listener comes first,
     * then the background band with the trim line, the playback line if visible, the limited thumb
     * in limited mode, the right thumb, and the left thumb last, so the left thumb wins where they
     * overlap. Each item is translated by the padding minus its thumb's offsets.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (mOnDrawListener != null)
        {
            mOnDrawListener.OnDraw(this, canvas);
        }

        if (mProgressBackground != null)
        {
            canvas.save();

            canvas.translate(getPaddingLeft() - mLeftThumbOffsetX, getPaddingTop()
                    - mLeftThumbOffsetY);
            mProgressBackground.draw(canvas);
            // Drawn under the same condition as the background; the constructor loads the
            // trim-line resource, so it is normally non-null alongside it.
            mProgressTrimLine.draw(canvas);

            canvas.restore();
        }

        if (mProgressDb != null)
        {
            canvas.save();
            canvas.translate(getPaddingLeft() - mLeftThumbOffsetX, getPaddingTop()
                    - mLeftThumbOffsetY);
            mProgressDb.draw(canvas);
            canvas.restore();
        }

        if (mLimitedMode)
        {
            if (mLimitedMode && mLimitedThumb != null)
            {
                canvas.save();
                canvas.translate(getPaddingLeft() - mLimitedThumbOffsetX, getPaddingTop()
                        - mLimitedThumbOffsetY);
                mLimitedThumb.draw(canvas);
                canvas.restore();
            }
        }

        if (mRightThumb != null)
        {
            canvas.save();

            canvas.translate(getPaddingLeft() - mRightThumbOffsetX, getPaddingTop()
                    - mRightThumbOffsetY);
            mRightThumb.draw(canvas);

            canvas.restore();
        }

        if (mLeftThumb != null)
        {
            canvas.save();

            canvas.translate(getPaddingLeft() - mLeftThumbOffsetX, getPaddingTop()
                    - mLeftThumbOffsetY);
            mLeftThumb.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Asks for the progress drawable's intrinsic size clamped to the min and max limits, with the
     * height raised to the tallest thumb, plus padding. If there is no current drawable, both
     * sizes are padding alone and thumb heights are ignored.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable d = getCurrentDrawable();

        int thumbHeight = Math.max(mLeftThumb == null ? 0 : mLeftThumb.getIntrinsicHeight(),
                mRightThumb == null ? 0 : mRightThumb.getIntrinsicHeight());

        thumbHeight = Math.max(thumbHeight, mLimitedThumb == null ? 0 : mLimitedThumb.getIntrinsicHeight());
        thumbHeight = Math.max(thumbHeight, mLeftLimitedThumb == null ? 0 : mLeftLimitedThumb.getIntrinsicHeight());

        int dw = 0;
        int dh = 0;
        if (d != null)
        {
            dw = Math.max(mMinWidth, Math.min(mMaxWidth, d.getIntrinsicWidth()));
            dh = Math.max(mMinHeight, Math.min(mMaxHeight, d.getIntrinsicHeight()));
            dh = Math.max(thumbHeight, dh);
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
    }

    /**
     * A disabled bar returns false so the touch goes elsewhere. ACTION_MOVE asks the parent not to
     * intercept, so a scrolling container cannot take over a thumb drag. ACTION_CANCEL notifies
     * the listener without tracking the event, so no thumb is committed. Unlisted actions, such as
     * secondary-pointer events, are still consumed with no effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                onStartTrackingTouch();
                trackTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                attemptClaimDrag();
                break;

            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                onStopTrackingTouch();
                setPressed(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                break;
        }

        return true;
    }

    public void SetIsTrimBar(boolean isTrimbar)
        {
            mIsTrimBar = isTrimbar;
        }

    /**
     * Converts the touch x into a scale over the trim region, then acts on the action. DOWN
     * hit-tests the thumbs or reports a seek, MOVE drags the grabbed thumb and reports TRIM, and
     * UP commits the final clamped position. Both thumbs must be non-null, since their bounds are
     * read first.
     */
    private void trackTouchEvent(MotionEvent event)
    {
        int nWdgWidth = getWidth();
        int nTrimWidth = getTrimRegionWidth();
        int x = (int) event.getX();
        Rect leftb = mLeftThumb.getBounds();
        Rect rightb = mRightThumb.getBounds();
        float scale;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The grab offset is cleared on DOWN and set again by the hit test below, then
                // subtracted from x on MOVE and UP.
                m_nOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                x -= m_nOffset;
                break;
            case MotionEvent.ACTION_UP:
                x -= m_nOffset;
                break;
            default:
                break;
        }

        // Measures x from where scale 0 sits for the thumbs' inner edges, the padding plus the
        // left thumb's width, matching the set*ThumbPos layout.
        int nTrimX = x - leftb.width() - getPaddingLeft();

        // Only x outside the padding is clamped here; x inside the thumb zones gives a scale below
        // 0 or above 1. Example: no padding, 20 px thumbs and a 460 px region give x 10 a scale of
        // -10/460, and x 490 a scale of 470/460. The clamps further down bound the scale.
        if (x < getPaddingLeft())
        {
            scale = 0.0f;
        }
        else if (x > nWdgWidth - getPaddingRight())
        {
            scale = 1.0f;
        }
        else
        {
            scale = (float) nTrimX / nTrimWidth;
        }

        float progress;
        // Bound that the touched scale gets clamped against
        float scaleLimit;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                m_nOffset = 0;
                mDragLeftThumb = false;
                mDragRightThumb = false;

                if (mIsTrimBar)
                {
                    // The left thumb is tested first, so when a touch is within the sensing radius
                    // of both thumbs the left one is grabbed. The sensing radius widens the hit
                    // area past each thumb edge.
                    if (Math.abs(leftb.left - x) < mSensingRadius || Math.abs(leftb.right - x) < mSensingRadius
                            || (x >= leftb.left && x <= leftb.right))
                    {
                        mDragLeftThumb = true;
                        mIsLeftThumbTouched = true;
                        mLeftThumb.setState(PRESSED_ENABLED_STATE_SET);
                        // Stored so later events measure from the left thumb's right edge rather
                        // than from the finger.
                        m_nOffset = x - leftb.right;
                    }
                    else if (Math.abs(rightb.left - x) < mSensingRadius
                            || Math.abs(rightb.right - x) < mSensingRadius
                            || (x >= rightb.left && x <= rightb.right))
                    {
                        // The offset is measured from the right thumb's left edge, which is the
                        // edge that tracks its scale.
                        mDragRightThumb = true;
                        mIsRightThumbTouched = true;
                        mRightThumb.setState(PRESSED_ENABLED_STATE_SET);
                        m_nOffset = x - rightb.left;
                    }
                    else if (x >= leftb.right + 1 && x <= rightb.left - 1)
                    {
                        // Strictly between the thumbs, a tap only reports a seek to getMax() *
                        // scale and moves neither thumb; mIsSeeking then blocks thumb drags until
                        // UP.
                        mIsSeeking = true;

                        progress = getMax() * scale;

                        if (mOnSeekBarChangeListener != null)
                        {
                            mOnSeekBarChangeListener.onProgressChanged(this, (int) progress, true,
                                    TRIMBAR_OPERATION_SEEK);
                        }
                    }
                }
                else
                {
                    // Without the trim behaviour the scale is measured over the full widget width
                    // from the left padding. Example: width 500, no padding, x 250 gives 0.5,
                    // reported as 5000 for max 10000.
                    mIsSeeking = true;
                    if (x < getPaddingLeft())
                    {
                        scale = 0.0f;
                    }
                    else if (x > nWdgWidth - getPaddingRight())
                    {
                        scale = 1.0f;
                    }
                    else
                    {
                        scale = (float) (x - getPaddingLeft()) / nWdgWidth;
                    }

                    progress = getMax() * scale;

                    if (mOnSeekBarChangeListener != null)
                    {
                        mOnSeekBarChangeListener.onProgressChanged(this, (int) progress, true,
                                TRIMBAR_OPERATION_SEEK);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mDragLeftThumb)
                {
                    mDragLeftThumb = false;

                    // Keeps the left thumb at least MUTEX_TIME_RADIUS before the end. The first
                    // term equals getMax(), so the bound is (max - 500) / max, e.g. 0.95 for max
                    // 10000. A max under 500 clamps the bound to 0.
                    if (getTimePosFromPixel(nTrimWidth) - getTimePosFromPixel(nTrimX) < MUTEX_TIME_RADIUS)
                    {
                        scaleLimit = (float) (getTimePosFromPixel(nTrimWidth) - MUTEX_TIME_RADIUS) / getMax();
                        if (scaleLimit < 0)
                        {
                            scaleLimit = 0;
                        }
                        if (scaleLimit >= 0)
                        {
                            scale = Math.min(scaleLimit, scale);
                        }
                    }

                    if (mLimitedMode)
                    {
                        // In limited mode the release point may not land left of the left-limited
                        // thumb's current scale, which the last MOVE left in place.
                        scale = Math.max(mLeftLimitedThumbScale, scale);
                    }
                    else if (getTimePosFromPixel(nTrimX) > mRightThumbPosition - MUTEX_TIME_RADIUS)
                    {
                        // Outside limited mode the left thumb stays MUTEX_TIME_RADIUS before the
                        // right thumb, e.g. right 5000 and max 10000 give a bound of 0.45.
                        scaleLimit = (float) (mRightThumbPosition - MUTEX_TIME_RADIUS) / getMax();
                        if (scaleLimit < 0)
                        {
                            scaleLimit = 0;
                        }
                        if (scaleLimit >= 0)
                        {
                            scale = Math.min(scaleLimit, scale);
                        }
                    }

                    scale = Math.max(0, scale);
                    // The left-limited thumb takes the release scale in both modes, so it stays
                    // aligned with the left thumb after a drag.
                    mLeftLimitedThumbScale = scale;
                    mLeftLimitedThumbPosition = (int) (mLeftLimitedThumbScale * getMax());
                    setLeftLimitedThumbPos(nTrimWidth, getHeight(), mLeftLimitedThumb,
                            mLeftLimitedThumbOffsetX, scale, Integer.MIN_VALUE);

                    mLeftThumbScale = scale;
                    mLeftThumbPosition = (int) (mLeftThumbScale * getMax());
                    // The time position is clamped into [0, right - MUTEX_TIME_RADIUS] here, while
                    // the thumb is drawn from the scale computed above.
                    if (!mLimitedMode)
                    {
                        mLeftThumbPosition = Math.min(mLeftThumbPosition, mRightThumbPosition
                                - MUTEX_TIME_RADIUS);
                        mLeftThumbPosition = Math.max(mLeftThumbPosition, 0);
                    }
                    setLeftThumbPos(nTrimWidth, getHeight(), mLeftThumb, mLeftThumbOffsetX,
                            mLeftThumbScale, Integer.MIN_VALUE);

                    // Same window rule as trimToLeft: the right thumb is pulled into [left +
                    // MUTEX_TIME_RADIUS, left + mLimitedLen] and capped at max before the limited
                    // thumb is re-placed.
                    if (mLimitedMode)
                    {
                        if (mRightThumbPosition < mLeftThumbPosition + MUTEX_TIME_RADIUS)
                        {
                            mRightThumbPosition = mLeftThumbPosition + MUTEX_TIME_RADIUS;
                        } else if (mRightThumbPosition > mLeftThumbPosition + mLimitedLen)
                        {
                            mRightThumbPosition = mLeftThumbPosition + mLimitedLen;
                        }
                        if (mRightThumbPosition > getMax())
                        {
                            mRightThumbPosition = getMax();
                        }
                        mRightThumbScale = (float) mRightThumbPosition / getMax();
                        setRightThumbPos(nTrimWidth, getHeight(), mRightThumb, mRightThumbOffsetX,
                                mRightThumbScale, Integer.MIN_VALUE);

                        trimToMaxInit();
                    }

                    invalidate();
                }
                else if (mDragRightThumb)
                {
                    // In limited mode the right thumb only has to stay MUTEX_TIME_RADIUS from the
                    // start, because the left thumb follows it afterwards. Otherwise it must stay
                    // that far after the left thumb.
                    mDragRightThumb = false;

                    if (mLimitedMode)
                    {
                        if (getTimePosFromPixel(nTrimX) < MUTEX_TIME_RADIUS)
                        {
                            scaleLimit = (float) MUTEX_TIME_RADIUS / getMax();
                            if (scaleLimit < 0)
                            {
                                scaleLimit = 0;
                            }
                            if (scaleLimit >= 0)
                            {
                                scale = Math.max(scaleLimit, scale);
                            }
                        }
                    }
                    else if (getTimePosFromPixel(nTrimX) < mLeftThumbPosition + MUTEX_TIME_RADIUS)
                    {
                        // Example: left 2000 and max 10000 give a minimum scale of 0.25.
                        scaleLimit = (float) (mLeftThumbPosition + MUTEX_TIME_RADIUS) / getMax();
                        if (scaleLimit >= 0)
                        {
                            scale = Math.max(scaleLimit, scale);
                        }
                    }

                    scale = Math.min(scale, 1.0f);
                    mRightThumbScale = scale;
                    mRightThumbPosition = (int) (mRightThumbScale * getMax());

                    if (!mLimitedMode)
                    {
                        mRightThumbPosition = Math.max(mRightThumbPosition, mLeftThumbPosition
                                + MUTEX_TIME_RADIUS);
                        // Inside this branch mLimitedMode is false, so the upper bound is
                        // getMax().
                        mRightThumbPosition = Math.min(mRightThumbPosition, mLimitedMode ? mLimitedLen
                                : getMax());
                        setRightThumbPos(nTrimWidth, getHeight(), mRightThumb, mRightThumbOffsetX,
                                mRightThumbScale, Integer.MIN_VALUE);
                    }
                    else
                    {
                        // The right thumb is placed first, then the left thumb and the
                        // left-limited thumb are moved so the span is neither shorter than
                        // MUTEX_TIME_RADIUS nor longer than mLimitedLen.
                        setRightThumbPos(nTrimWidth, getHeight(), mRightThumb, mRightThumbOffsetX,
                                mRightThumbScale, Integer.MIN_VALUE);

                        if (mRightThumbPosition < mLeftThumbPosition + MUTEX_TIME_RADIUS
                                || mRightThumbPosition > mLeftThumbPosition + mLimitedLen)
                        {
                            if (mRightThumbPosition < mLeftThumbPosition + MUTEX_TIME_RADIUS)
                            {
                                mLeftThumbPosition = mRightThumbPosition - MUTEX_TIME_RADIUS;
                            } else if (mRightThumbPosition > mLeftThumbPosition + mLimitedLen)
                            {
                                mLeftThumbPosition = mRightThumbPosition - mLimitedLen;
                            }
                            if (mLeftThumbPosition > getMax())
                            {
                                mLeftThumbPosition = getMax();
                            }
                            mLeftThumbScale = (float) mLeftThumbPosition / getMax();
                            setLeftThumbPos(nTrimWidth, getHeight(), mLeftThumb, mLeftThumbOffsetX,
                                    mLeftThumbScale, Integer.MIN_VALUE);

                            mLeftLimitedThumbScale = mLeftThumbScale;
                            mLeftLimitedThumbPosition = mLeftThumbPosition;
                            setLeftLimitedThumbPos(nTrimWidth, getHeight(), mLeftLimitedThumb,
                                    mLeftLimitedThumbOffsetX, mLeftLimitedThumbScale, Integer.MIN_VALUE);
                        }
                    }

                    // Called in both modes; outside limited mode it returns without changing
                    // anything.
                    trimToMaxInit();
                    invalidate();
                }
                else if (mIsSeeking)
                {
                    mIsSeeking = false;
                }
                // Both drag flags are cleared whatever branch ran, so the next gesture starts with
                // no thumb grabbed.
                mDragLeftThumb = false;
                mDragRightThumb = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mDragLeftThumb)
                {
                    // Only one thumb moves per gesture, and not at all while a seek started on
                    // DOWN is in progress.
                    if (!mDragRightThumb && !mIsSeeking)
                    {
                        // In limited mode the finger moves the left-limited thumb, and the left
                        // thumb is shifted by the same time delta rather than set to the finger.
                        // Example: left-limited 2000 dragged to 2600 gives an offset of 600,
                        // moving the left thumb from 3000 to 3600. The right thumb is then pulled
                        // into the window and the limited thumb re-placed.
                        if (mLimitedMode)
                        {
                            if (getTimePosFromPixel(nTrimWidth) - getTimePosFromPixel(nTrimX) < MUTEX_TIME_RADIUS)
                            {
                                scaleLimit = (float) (getTimePosFromPixel(nTrimWidth) - MUTEX_TIME_RADIUS) / getMax();

                                if (scaleLimit < 0)
                                {
                                    scaleLimit = 0;
                                }

                                if (scaleLimit >= 0)
                                {
                                    scale = Math.min(scaleLimit, scale);
                                }
                            }

                            scale = Math.max(0, scale);
                            mLeftLimitedThumbScale = scale;

                            // The delta must be taken before the stored position is overwritten on
                            // the next line.
                            int offset = (int) (mLeftLimitedThumbScale * getMax()) - mLeftLimitedThumbPosition;
                            mLeftLimitedThumbPosition = (int) (mLeftLimitedThumbScale * getMax());

                            setLeftLimitedThumbPos(nTrimWidth, getHeight(), mLeftLimitedThumb,
                                    mLeftLimitedThumbOffsetX, scale, Integer.MIN_VALUE);

                            mLeftThumbPosition += offset;
                            if (mLeftThumbPosition > getMax())
                            {
                                mLeftThumbPosition = getMax();
                            }
                            mLeftThumbScale = (float) mLeftThumbPosition / getMax();
                            setLeftThumbPos(nTrimWidth, getHeight(), mLeftThumb, mLeftThumbOffsetX,
                                    mLeftThumbScale, Integer.MIN_VALUE);

                            if (mRightThumbPosition < mLeftThumbPosition + MUTEX_TIME_RADIUS)
                            {
                                mRightThumbPosition = mLeftThumbPosition + MUTEX_TIME_RADIUS;
                            } else if (mRightThumbPosition > mLeftThumbPosition + mLimitedLen)
                            {
                                mRightThumbPosition = mLeftThumbPosition + mLimitedLen;
                            }
                            if (mRightThumbPosition > getMax())
                            {
                                mRightThumbPosition = getMax();
                            }
                            mRightThumbScale = (float) mRightThumbPosition / getMax();
                            setRightThumbPos(getTrimRegionWidth(), getHeight(), mRightThumb,
                                    mRightThumbOffsetX, mRightThumbScale, Integer.MIN_VALUE);

                            trimToMaxInit();
                        }
                        else
                        {
                            // Outside limited mode the scale is bounded both by the end of the
                            // range and by MUTEX_TIME_RADIUS before the right thumb, and the
                            // stored time is clamped the same way.
                            if (getTimePosFromPixel(nTrimWidth) - getTimePosFromPixel(nTrimX) < MUTEX_TIME_RADIUS)
                            {
                                scaleLimit = (float) (getTimePosFromPixel(nTrimWidth) - MUTEX_TIME_RADIUS) / getMax();
                                if (scaleLimit < 0)
                                {
                                    scaleLimit = 0;
                                }
                                if (scaleLimit >= 0)
                                {
                                    scale = Math.min(scaleLimit, scale);
                                }
                            }

                            if (getTimePosFromPixel(nTrimX) > mRightThumbPosition - MUTEX_TIME_RADIUS)
                            {
                                scaleLimit = (float) (mRightThumbPosition - MUTEX_TIME_RADIUS) / getMax();
                                if (scaleLimit < 0)
                                {
                                    scaleLimit = 0;
                                }
                                if (scaleLimit >= 0)
                                {
                                    scale = Math.min(scaleLimit, scale);
                                }
                            }

                            mLeftThumbScale = scale;
                            mLeftThumbPosition = (int) (mLeftThumbScale * getMax());

                            mLeftThumbPosition = Math.min(mLeftThumbPosition, mRightThumbPosition
                                    - MUTEX_TIME_RADIUS);
                            mLeftThumbPosition = Math.max(mLeftThumbPosition, 0);

                            setLeftThumbPos(nTrimWidth, getHeight(), mLeftThumb, mLeftThumbOffsetX,
                                    mLeftThumbScale, Integer.MIN_VALUE);
                        }
                        // The playback line is hidden while trimming and comes back with the next
                        // setProgressPrivate call or show message.
                        mProgressDb = null;

                        if (mOnSeekBarChangeListener != null)
                        {
                            mOnSeekBarChangeListener.onProgressChanged(this,
                                    mLeftThumbPosition, true, TRIMBAR_OPERATION_TRIM);
                        }

                        invalidate();
                    }
                }
                else if (mDragRightThumb)
                {
                    if (!mDragLeftThumb && !mIsSeeking)
                    {
                        // Outside limited mode the right thumb stays at least MUTEX_TIME_RADIUS
                        // after the left thumb and at most at max; the ternary bound is getMax()
                        // here because mLimitedMode is false.
                        if (!mLimitedMode)
                        {
                            if (getTimePosFromPixel(nTrimX) < mLeftThumbPosition + MUTEX_TIME_RADIUS)
                            {
                                scaleLimit = (float) (mLeftThumbPosition + MUTEX_TIME_RADIUS) / getMax();

                                if (scaleLimit >= 0)
                                {
                                    scale = Math.max(scaleLimit, scale);
                                }
                            }

                            scale = Math.min(scale, 1.0f);

                            mRightThumbScale = scale;
                            mRightThumbPosition = (int) (mRightThumbScale * getMax());
                            mRightThumbPosition = Math.max(mRightThumbPosition, mLeftThumbPosition
                                    + MUTEX_TIME_RADIUS);
                            mRightThumbPosition = Math.min(mRightThumbPosition, mLimitedMode ? mLimitedLen
                                    : getMax());
                            setRightThumbPos(nTrimWidth, getHeight(), mRightThumb, mRightThumbOffsetX,
                                    mRightThumbScale, Integer.MIN_VALUE);
                        }
                        else
                        {
                            // In limited mode the right thumb only keeps MUTEX_TIME_RADIUS from
                            // the start, then drags the left thumb and the left-limited thumb
                            // along to keep the span within [MUTEX_TIME_RADIUS, mLimitedLen].
                            if (getTimePosFromPixel(nTrimX) < MUTEX_TIME_RADIUS)
                            {
                                scaleLimit = (float) MUTEX_TIME_RADIUS / getMax();
                                if (scaleLimit < 0)
                                {
                                    scaleLimit = 0;
                                }
                                if (scaleLimit >= 0)
                                {
                                    scale = Math.max(scaleLimit, scale);
                                }
                            }

                            scale = Math.min(scale, 1.0f);
                            mRightThumbScale = scale;
                            mRightThumbPosition = (int) (mRightThumbScale * getMax());

                            setRightThumbPos(nTrimWidth, getHeight(), mRightThumb, mRightThumbOffsetX,
                                    mRightThumbScale, Integer.MIN_VALUE);

                            if (mRightThumbPosition < mLeftThumbPosition + MUTEX_TIME_RADIUS
                                    || mRightThumbPosition > mLeftThumbPosition + mLimitedLen)
                            {
                                if (mRightThumbPosition < mLeftThumbPosition + MUTEX_TIME_RADIUS)
                                {
                                    mLeftThumbPosition = mRightThumbPosition - MUTEX_TIME_RADIUS;
                                } else if (mRightThumbPosition > mLeftThumbPosition + mLimitedLen)
                                {
                                    mLeftThumbPosition = mRightThumbPosition - mLimitedLen;
                                }
                                if (mLeftThumbPosition > getMax())
                                {
                                    mLeftThumbPosition = getMax();
                                }
                                mLeftThumbScale = (float) mLeftThumbPosition / getMax();
                                setLeftThumbPos(nTrimWidth, getHeight(), mLeftThumb, mLeftThumbOffsetX,
                                        mLeftThumbScale, Integer.MIN_VALUE);

                                mLeftLimitedThumbScale = mLeftThumbScale;
                                mLeftLimitedThumbPosition = mLeftThumbPosition;
                                setLeftLimitedThumbPos(nTrimWidth, getHeight(), mLeftLimitedThumb,
                                        mLeftLimitedThumbOffsetX, mLeftLimitedThumbScale, Integer.MIN_VALUE);
                            }

                            trimToMaxInit();
                        }
                        mProgressDb = null;

                        // Reports the right thumb's clamped time position, which may differ from
                        // the raw finger position.
                        if (mOnSeekBarChangeListener != null)
                        {
                            mOnSeekBarChangeListener.onProgressChanged(this,
                                    mRightThumbPosition, true, TRIMBAR_OPERATION_TRIM);
                        }
                        invalidate();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Keeps an enclosing ViewGroup from intercepting the rest of this gesture, so a scrolling
     * parent does not steal a thumb drag.
     */
    private void attemptClaimDrag()
    {
        if (getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public void setOnTrimBarChangeListener(OnTrimBarChangeListener l)
    {
        mOnTrimBarChangeListener = l;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l)
    {
        mOnSeekBarChangeListener = l;
    }

    public void setOnTrimBarMeasuredFinishListener(OnTrimBarMeasuredFinishListener l)
    {
        mOnTrimBarMeasuredFinishListener = l;
    }

    private OnDrawListener mOnDrawListener;

    public void setOnDrawListener(OnDrawListener l)
    {
        mOnDrawListener = l;
    }

    /**
     * Package-private so that adjustLimitedLen can raise the stop event outside a touch gesture.
     */
    void onStartTrackingTouch()
    {
        if (mOnTrimBarChangeListener != null)
        {
            mOnTrimBarChangeListener.onStartTrackingTouch(this);
        }
    }

    void onStopTrackingTouch()
    {
        if (mOnTrimBarChangeListener != null)
        {
            mOnTrimBarChangeListener.onStopTrackingTouch(this);
        }
    }

    /**
     * Drops all four listener references so the bar no longer holds the objects that registered
     * them, then returns the parent's result.
     */
    @Override
    public int destory()
    {

        mOnTrimBarChangeListener = null;
        mOnSeekBarChangeListener = null;
        mOnTrimBarMeasuredFinishListener = null;
        mOnDrawListener = null;

        return super.destory();
    }

    /**
     * Band behind the thumbs, sized by setBarBackgroundPos; its bounds also give the vertical
     * extent of the trim line and the playback line.
     */
    private Drawable mProgressBackground;
    private Drawable mProgressLine;
    /**
     * Line between the two thumb centres, rebuilt each time setLeftThumbPos or setRightThumbPos
     * runs.
     */
    private Drawable mProgressTrimLine;
    /**
     * Start of the playback window; setProgressPrivate measures the playback line from here, and
     * mStopPos is only compared with it to detect an empty window.
     */
    private int mStartPos;
    private int mStopPos;
    /**
     * The drawable onDraw paints as the playback line: either mProgressLine or null for hidden.
     */
    private Drawable mProgressDb;
    /**
     * Set true when trackTouchEvent grabs the thumb; releasing the thumb does not clear it, only
     * the setter does.
     */
    private boolean mIsLeftThumbTouched;
    private boolean mIsRightThumbTouched;
    /**
     * Pixel amount, depending on screen type, by which the playback line reaches past the left
     * thumb and past the right thumb's edge.
     */
    private int mProgressOffset;
    private float mDisabledAlpha;

    /**
     * Takes effect only after 150 ms, through mUpdatePlayingstatus. Requests are applied in the
     * order sent, and a pending hide also clears a line that setProgressPrivate showed in the
     * meantime.
     */
    public void setProgressVisable(boolean isVisable)
    {
        final int nWhat = isVisable ? PLAY_PROGRESS_VISABLE : PLAY_PROGRESS_INVISABLE;
        mUpdatePlayingstatus.sendEmptyMessageDelayed(nWhat, 150);
    }

    /**
     * Returns without change when the window is empty or nCurTime is before mStartPos. The line
     * width is trimWidth * (nCurTime - mStartPos) / max, computed in long to avoid overflow, e.g.
     * 460 * 3000 / 10000 = 138 px. The line starts at the left thumb's right edge less
     * mProgressOffset, is capped near the right thumb, and is shown immediately. A getMax() of 0
     * makes the long division throw ArithmeticException.
     */
    public synchronized void setProgressPrivate(int nCurTime)
    {
        int nProCurTime = nCurTime;
        int nProgressYOffset = 0;
        LayoutDef layoutDef = LayoutDef.getInstance();
        nProgressYOffset = LayoutDef.FOGLINE_WIDTH[layoutDef.getScreenType()];
        if (mStopPos == mStartPos)
            return;

        if (nProCurTime < mStartPos)
            return;
        long cachprogress = getTrimRegionWidth();
        long time = 0;
        time = nProCurTime - mStartPos;
        cachprogress = cachprogress * time / getMax();
        Rect nrect = new Rect();
        // With a zero width, left and right stay 0, so the line collapses to an empty rect at the
        // view's left edge.
        if (cachprogress != 0)
        {
            nrect.left = mLeftThumb.getBounds().right - mProgressOffset;
            nrect.right = nrect.left + (int) cachprogress + mProgressOffset
                    * 2;
        }
        if (nrect.right > mRightThumb.getBounds().left + mProgressOffset * 2)
        {
            nrect.right = mRightThumb.getBounds().left + mProgressOffset * 2;
        }
        // Vertically the line sits inside the background band, inset by the screen type's
        // FOGLINE_WIDTH on each side.
        nrect.top = mProgressBackground.getBounds().top + nProgressYOffset;
        nrect.bottom = mProgressBackground.getBounds().bottom - nProgressYOffset;
        mProgressDb = mProgressLine;
        mProgressDb.setBounds(nrect);
        invalidate();
    }

    /**
     * An unchanged value is ignored; a new one hides the playback line until the next
     * setProgressPrivate call positions it for the new window.
     */
    public void setStartPos(int nPos)
    {
        if (mStartPos == nPos)
            return;
        mStartPos = nPos;
        mProgressDb = null;
        invalidate();
    }

    public void setStopPos(int nPos)
    {
        if (mStopPos == nPos)
            return;
        mStopPos = nPos;
        mProgressDb = null;
        invalidate();
    }

    public boolean getLeftThumbTouched()
    {
        return mIsLeftThumbTouched;
    }

    public void setLeftThumbTouched(boolean isTouched)
    {
        mIsLeftThumbTouched = isTouched;
    }

    public boolean getRightThumbTouched()
    {
        return mIsRightThumbTouched;
    }

    public void setRightThumbTouched(boolean isTouched)
    {
        mIsRightThumbTouched = isTouched;
    }

    /**
     * Before layout the thumb bounds are empty, so the screen type's TRIMTHUMB_WIDTH from
     * LayoutDef is returned instead.
     */
    public int getLeftThumbWidth()
    {
        LayoutDef layoutDef = LayoutDef.getInstance();
        return mLeftThumb.getBounds().width() == 0 ? LayoutDef.TRIMTHUMB_WIDTH[layoutDef.getScreenType()] : mLeftThumb.getBounds().width();
    }

    public int getRightThumbWidth()
    {
        LayoutDef layoutDef = LayoutDef.getInstance();
        return mRightThumb.getBounds().width() == 0 ? LayoutDef.TRIMTHUMB_WIDTH[layoutDef.getScreenType()] : mRightThumb.getBounds().width();
    }

    /**
     * The region is the view width minus twice the left thumb's width, e.g. 500 - 2 * 20 = 460.
     * Before layout, when the width or the thumb bounds are still 0, the screen type's LayoutDef
     * values are used so position math still has a nonzero divisor.
     */
    public int getTrimRegionWidth()
    {
        if (getWidth() != 0 && mLeftThumb.getBounds().width() != 0)
        {
            return getWidth() - 2 * mLeftThumb.getBounds().width();
        }
        else
        {
            LayoutDef layoutDef = LayoutDef.getInstance();
            return LayoutDef.TRIMBAR_AVAIABLE[layoutDef.getScreenType()] - 2 * LayoutDef.TRIMTHUMB_WIDTH[layoutDef.getScreenType()];
        }
    }
}
