package com.telbevex.smartcleaner.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.telbevex.smartcleaner.utils.LogUtil;

import java.io.InputStream;

/**
 * Plays a GIF from a raw resource with android.graphics.Movie, looping until paused.
 */
public class GifView extends View {
    private Movie mMovie;
    /**
     * Uptime at which the current loop started; 0 until the first frame is drawn.
     */
    private long mMovieStart;
    private int mCurrentAnimationTime;
    private boolean mPaused;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            mMovie = Movie.decodeStream(is);
            is.close();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        // Resuming continues from the frame shown when it was paused.
        if (!paused) {
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            // A single-frame GIF reports a duration of 0.
            int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
            mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
        }
        mMovie.setTime(mCurrentAnimationTime);
        mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
        if (!mPaused) {
            postInvalidateOnAnimation();
        }
    }
}
