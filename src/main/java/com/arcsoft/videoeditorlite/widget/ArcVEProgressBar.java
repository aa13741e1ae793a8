/*
 * Draws one drawable whose level follows progress divided by max, inset by the view's padding. The
 * attributes supply the drawable, the size limits, max and the initial progress. setMax and
 * setProgress clamp their values, then refreshProgress pushes a new level to the drawable, calls
 * the onProgressRefresh hook and invalidates the view. destory detaches the drawable, and nothing
 * is drawn after that.
 */
package com.arcsoft.videoeditorlite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.videoeditorlite.R;

/**
 * A horizontal progress view: a value from 0 to max drawn over its progress drawable. Its size
 * limits and drawable come from the ArcVEProgressBar attributes.
 */
public class ArcVEProgressBar extends View
{
    /**
     * Size limits in pixels read from the attributes; they are 24 and 48 pixels when the
     * attributes are unset.
     */
    int mMinWidth;
    int mMaxWidth;
    int mMinHeight;
    int mMaxHeight;

    private int mMax;
    private int mProgress;
    private Drawable mProgressDrawable;

    public ArcVEProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcVEProgressBar, defStyle, 0);
        mProgressDrawable = a.getDrawable(R.styleable.ArcVEProgressBar_progressDrawable);
        if (mProgressDrawable != null)
        {
            // The callback lets the drawable's own invalidations redraw this view; verifyDrawable
            // below accepts the drawable for the same reason.
            mProgressDrawable.setCallback(this);
        }
        mMinWidth = a.getDimensionPixelSize(R.styleable.ArcVEProgressBar_minWidth, 24);
        mMaxWidth = a.getDimensionPixelSize(R.styleable.ArcVEProgressBar_maxWidth, 48);
        mMinHeight = a.getDimensionPixelSize(R.styleable.ArcVEProgressBar_minHeight, 24);
        mMaxHeight = a.getDimensionPixelSize(R.styleable.ArcVEProgressBar_maxHeight, 48);
        // Max is read before progress so that setProgress clamps the initial value against it:
        // progress 150 with max 100 stores 100.
        mMax = a.getInt(R.styleable.ArcVEProgressBar_max, 100);
        setProgress(a.getInt(R.styleable.ArcVEProgressBar_progress, 0));
        a.recycle();
    }

    public synchronized int getMax()
    {
        return mMax;
    }

    public synchronized void setMax(int max)
    {
        // A negative max becomes 0, and progress above the new max is lowered to it, so 0 ≤
        // progress ≤ max holds after either setter.
        mMax = Math.max(max, 0);
        if (mProgress > mMax)
        {
            mProgress = mMax;
        }
        refreshProgress(false);
    }

    public synchronized int getProgress()
    {
        return mProgress;
    }

    public synchronized void setProgress(int progress)
    {
        mProgress = Math.max(0, Math.min(progress, mMax));
        refreshProgress(false);
    }

    private void refreshProgress(boolean fromUser)
    {
        // With max 0 the scale is 0 instead of a division by zero. Drawable levels run from 0 to
        // 10000, so progress 25 of 100 gives level 2500.
        float scale = mMax > 0 ? (float) mProgress / mMax : 0;
        if (mProgressDrawable != null)
        {
            mProgressDrawable.setLevel((int) (scale * 10000));
        }
        onProgressRefresh(scale, fromUser);
        invalidate();
    }

    /**
     * Empty package-private hook, called on every refresh with a scale from 0 to 1; both setters
     * pass fromUser as false.
     */
    void onProgressRefresh(float scale, boolean fromUser)
    {
    }

    public Drawable getProgressDrawable()
    {
        return mProgressDrawable;
    }

    Drawable getCurrentDrawable()
    {
        return mProgressDrawable;
    }

    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        return who == mProgressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        if (mProgressDrawable != null && mProgressDrawable.isStateful())
        {
            mProgressDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mProgressDrawable != null)
        {
            // The bounds leave out the padding, and onDraw translates by the left and top padding,
            // so the drawable fills exactly the content area.
            mProgressDrawable.setBounds(0, 0, w - getPaddingLeft() - getPaddingRight(),
                    h - getPaddingTop() - getPaddingBottom());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mProgressDrawable != null)
        {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            mProgressDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Lets go of the drawable; the view draws nothing afterwards.
     */
    public int destory()
    {
        if (mProgressDrawable != null)
        {
            // Clearing the callback stops the drawable from invalidating this view later; the
            // method returns 0 in every case.
            mProgressDrawable.setCallback(null);
            mProgressDrawable = null;
        }
        return 0;
    }
}
