/*
 * Draws one full stroked circle with an anti-aliased, round-capped Paint whose stroke starts at
 * 10dp and whose colour starts gray. setThicknessWithAnimation drives the paint's stroke width
 * through a ValueAnimator. onDraw reads that width on every frame and shrinks the radius by half
 * of it, so the ring grows inward while its outer edge stays on the padded area. All constructors
 * chain to the three-argument one, so every instance sets up the paint the same way.
 */
package valritro.blocker.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The home screen's ring: a full circle drawn as a stroke in the foreground colour. The stroke
 * width can be animated, so the ring thickens while it is pressed.
 */
public class CircularProgressBar extends View {

    // Length of the thickness change, in milliseconds
    private static final long THICKNESS_ANIMATION_DURATION = 150L;

    /**
     * The setters, the animator and onDraw all share this paint; a change to its width or colour
     * shows only after invalidate.
     */
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so no rectangle is allocated per frame.
     */
    private final RectF ringBounds = new RectF();
    /**
     * Kept so that a later call can cancel a change that is still running; null until the first
     * animated change.
     */
    private ValueAnimator thicknessAnimator;

    public CircularProgressBar(Context context) {
        // Chains to the three-argument constructor, where the paint is configured.
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setColor(Color.GRAY);
        // 10dp until a caller changes it
        foregroundPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                getResources().getDisplayMetrics()));
    }

    /**
     * The current width of the ring's stroke, in pixels.
     */
    public float getStrokeWidth() {
        return foregroundPaint.getStrokeWidth();
    }

    /**
     * Changes the stroke width from its current value to the given one (pixels) over a short
     * animation. A change still running is cancelled and the new one starts from where it stopped.
     */
    public void setThicknessWithAnimation(float thickness) {
        if (thicknessAnimator != null) {
            thicknessAnimator.cancel();
        }
        // Example: a 10 to 20 px change cancelled at 14 px makes the next change start at 14 px.
        thicknessAnimator = ValueAnimator.ofFloat(getStrokeWidth(), thickness);
        thicknessAnimator.setDuration(THICKNESS_ANIMATION_DURATION);
        // Each frame writes the width into the paint and redraws, and onDraw recomputes the radius
        // from that width.
        thicknessAnimator.addUpdateListener(animation -> {
            foregroundPaint.setStrokeWidth((Float) animation.getAnimatedValue());
            invalidate();
        });
        thicknessAnimator.start();
    }

    /**
     * Sets the ring's colour (a colour int, not a resource id).
     */
    public void setForegroundPaint(int color) {
        // Applied straight to the paint, so the colour holds through any width animation that is
        // running.
        foregroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the circle, so the radius leaves half of it inside the view.
        float halfStroke = foregroundPaint.getStrokeWidth() / 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 200 px content box with a 20 px stroke gives radius 100 - 10 = 90, so the
        // stroke spans 80 to 100 px from the centre and its outer edge touches the box.
        float radius = Math.min(width, height) / 2f - halfStroke;
        // An unmeasured view, or a stroke as wide as the content, leaves no positive radius, and
        // nothing is drawn.
        if (radius <= 0f) {
            return;
        }
        // Centre of the padded area, so uneven padding moves the ring off the view's centre.
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        ringBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // A 360 degree sweep with useCenter false draws a closed ring rather than a filled wedge.
        canvas.drawArc(ringBounds, 0f, 360f, false, foregroundPaint);
    }
}
