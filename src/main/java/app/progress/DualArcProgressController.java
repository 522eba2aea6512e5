/*
 * Draws a loading indicator: two 270-degree pie wedges rocking in opposite directions around the
 * centre, plus a dot that slides from the right edge to the centre while fading. createAnimation
 * starts four endless animators; each one writes a single field and requests a redraw, and draw
 * only reads those fields. The arcs are drawn before the dot and both share one Paint, so each
 * pass resets the alpha for the arcs after the dot has changed it.
 */
package app.progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.cybenia.user.view.ui.listview.AbstractProgressViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * 双环+小球动画
 */
public class DualArcProgressController extends AbstractProgressViewController {
    /**
     * Current angles in degrees of the two wedges, written by the rotation animators and read by
     * drawArcs.
     */
    private float arcRotation;
    private float arcRotationReverse;
    /**
     * The dot's centre x and its alpha (0 to 255), written by the position and fade animators.
     */
    private float circleX;
    private int alpha;

    /**
     * 画小球
     */
    private void drawDot(Canvas canvas, Paint paint) {
        // The radius is a fixed fraction of the width: a 110-pixel view gives 110 / 11 = 10.
        float circleR = getWidth() / 11;
        paint.setAlpha(alpha);
        canvas.drawCircle(circleX, getHeight() / 2, circleR, paint);
    }

    /**
     * 画双环
     */
    private void drawArcs(Canvas canvas, Paint paint) {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        // The rect is centred on the origin because the canvas is translated to the view centre
        // below. Each half-extent is centre / 1.7, so a 110 by 110 view gives about ±32.4.
        float left = -centerX / 1.7F;
        float top = -centerY / 1.7F;
        float right = centerX / 1.7F;
        float bottom = centerY / 1.7F;
        RectF arcRect = new RectF(left, top, right, bottom);

        // save and restore undo each translate and rotate, so the second wedge does not inherit
        // the first rotation and the dot is drawn in plain view coordinates.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(arcRotation);
        paint.setAlpha(255);
        // useCenter true makes filled pie wedges. This one starts at 0 degrees and the other at
        // 90, so each leaves a different quarter open.
        canvas.drawArc(arcRect, 0, 270, true, paint);
        canvas.restore();


        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(arcRotationReverse);
        paint.setAlpha(255);
        canvas.drawArc(arcRect, 90, 270, true, paint);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        drawArcs(canvas, paint);
        drawDot(canvas, paint);
    }


    /**
     * 通过ValueAnimator产生动画
     */
    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        float circleR = getWidth() / 11;
        //小球位置 属性动画
        ValueAnimator circleXAnim = ValueAnimator.ofFloat(getWidth() - circleR, getWidth() / 2);
        circleXAnim.setDuration(650);
        circleXAnim.setInterpolator(new LinearInterpolator());
        // All four animators share 650 ms so they stay in step on every repeat.
        circleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        circleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                circleX = (float) animator.getAnimatedValue();
                DualArcProgressController.this.postInvalidate();
            }
        });
        circleXAnim.start();

        //小球 透明度属性动画
        ValueAnimator circleAlphaAnim = ValueAnimator.ofInt(255, 122);
        circleAlphaAnim.setDuration(650);
        circleAlphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        circleAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                alpha = (int) animator.getAnimatedValue();
                DualArcProgressController.this.postInvalidate();
            }
        });
        circleAlphaAnim.start();

        //双环 设定圆弧当前旋转角度属性动画
        ValueAnimator rotateAnim = ValueAnimator.ofFloat(0, 45, 0);
        rotateAnim.setDuration(650);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arcRotation = (float) animator.getAnimatedValue();
                DualArcProgressController.this.postInvalidate();
            }
        });
        rotateAnim.start();

        //双环 设定圆弧当前旋转角度属性动画
        ValueAnimator rotateReverseAnim = ValueAnimator.ofFloat(0, -45, 0);
        rotateReverseAnim.setDuration(650);
        rotateReverseAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateReverseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                arcRotationReverse = (float) animator.getAnimatedValue();
                DualArcProgressController.this.postInvalidate();
            }
        });
        rotateReverseAnim.start();
        // Every animator is already running when the list is returned.
        animators.add(circleXAnim);
        animators.add(circleAlphaAnim);
        animators.add(rotateAnim);
        animators.add(rotateReverseAnim);
        return animators;
    }
}
