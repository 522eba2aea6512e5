/*
 * Lets a subclass draw an indicator and supply its animators, while size and redraws come from
 * target. target must be set before getWidth, getHeight or postInvalidate is called, or they throw
 * NullPointerException.
 */
package com.cybenia.user.view.ui.listview;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws and animates a loading indicator inside its target view.
 */
public abstract class AbstractProgressViewController {
    /** The view the indicator is drawn in. */
    public View target;

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    /**
     * View.postInvalidate works from any thread, so animator updates can ask for a redraw without
     * switching to the main thread.
     */
    public void postInvalidate() {
        target.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();
}
