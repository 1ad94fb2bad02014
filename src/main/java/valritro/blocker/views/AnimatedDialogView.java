/*
 * Draws one drawable, scaled to fit the padded area with its aspect ratio kept, and shifts it
 * sideways by an offset that a ValueAnimator can run down to zero. setDrawable and setMovingStart
 * each call invalidate, and onDraw reads both the drawable and the current offset, so the two
 * setters can be called in either order. clearAnimation stops a running slide and leaves the
 * picture at the offset the slide had reached.
 */
package valritro.blocker.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Shows one step picture of the usage access guide, fitted into the view. A non-zero moving start
 * slides the picture in from that horizontal offset (px) back to its place.
 */
public class AnimatedDialogView extends View {
    /**
     * Slide length in milliseconds, passed to setDuration.
     */
    private static final long SLIDE_DURATION = 300;
    private Drawable drawable;
    /**
     * Horizontal shift in pixels that onDraw applies; zero draws the picture at its fitted place.
     */
    private float offset;
    /**
     * Set by setMovingStart and nulled when cancelled; it stays set after a slide ends on its own.
     */
    private ValueAnimator slideAnimator;

    public AnimatedDialogView(Context context) {
        super(context);
    }

    public AnimatedDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovingStart(int movingStart) {
        // A slide still running is cancelled first, so its update listener cannot overwrite the
        // new offset.
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        // The first frame is drawn at the start offset right away, before the animator's first
        // update arrives.
        offset = movingStart;
        // A zero start creates no animator, so setMovingStart(0) simply puts the picture back in
        // place.
        if (movingStart != 0) {
            // Example: movingStart 200 runs the offset from 200 down to 0 over 300 ms, so the
            // picture enters from 200 px to the right.
            slideAnimator = ValueAnimator.ofFloat(movingStart, 0F);
            slideAnimator.setDuration(SLIDE_DURATION);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame only stores the value and redraws; onDraw applies the shift, so
                    // the drawable's bounds never move.
                    offset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            slideAnimator.start();
        }
        invalidate();
    }

    public void setDrawable(int drawableRes) {
        // The new drawable replaces the old one and leaves the offset as it is.
        drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    /**
     * super.clearAnimation clears only the View's Animation, not a ValueAnimator, so the slide is
     * cancelled here as well.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setDrawable has been called.
        if (drawable == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding fills the view, there is no room to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Fit the picture inside the padding, keeping its aspect ratio, and centre it.
        int drawWidth = width;
        int drawHeight = height;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size reports -1 and is stretched over the whole padded
        // area.
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            // Example: a 200x100 picture in a 300x300 area gives scale min(1.5, 3) = 1.5, so it is
            // drawn at 300x150.
            float scale = Math.min((float) width / intrinsicWidth, (float) height / intrinsicHeight);
            drawWidth = Math.round(intrinsicWidth * scale);
            drawHeight = Math.round(intrinsicHeight * scale);
        }
        // Continuing the example, top = paddingTop + (300 - 150) / 2 = paddingTop + 75; integer
        // division drops any half pixel.
        int left = getPaddingLeft() + (width - drawWidth) / 2;
        int top = getPaddingTop() + (height - drawHeight) / 2;
        drawable.setBounds(left, top, left + drawWidth, top + drawHeight);
        // restore undoes the translate, so the offset never changes the bounds or anything drawn
        // later.
        canvas.save();
        canvas.translate(offset, 0F);
        drawable.draw(canvas);
        canvas.restore();
    }
}
