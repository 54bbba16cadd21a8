/*
 * Draws a white three-quarter ring with a rounded stroke, 30 dp across and 3 dp thick. Once
 * start() runs, it spins a full turn each second for as long as the view lives. onMeasure asks for
 * that size unless the parent's spec forces another, and onDraw insets the arc so the stroke stays
 * inside the view.
 */
package com.ixberia.sdk;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

// The loading overlay's spinner: a light open ring that turns once start() is called.
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * In pixels: at density 2 this is 60.
     */
    private final int size;

    public LoadingView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        size = (int) (30 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // Animates the view's ROTATION property, so the whole view turns and onDraw never changes.
        ObjectAnimator turn = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
        turn.setDuration(1000);
        turn.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing keeps the speed even, with no slowdown at each repeat.
        turn.setInterpolator(new LinearInterpolator());
        turn.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the spec's size when it is exact, the smaller of size and the spec's
        // limit when at most, and size itself otherwise.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The 270-degree sweep from 0 leaves a quarter gap, which makes the turning visible.
        canvas.drawArc(oval, 0, 270, false, paint);
    }
}
