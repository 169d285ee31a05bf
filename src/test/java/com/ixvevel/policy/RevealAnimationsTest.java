/*
 * Checks RevealAnimations against a small RevealView. Making an animator before the view has
 * reveal info must throw IllegalStateException. Once info is set, it must be a two-child
 * AnimatorSet that leaves the radius at the target and, with the reveal listener attached, reports
 * start then end.
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import unnamed.RevealAnimations;
import unnamed.RevealView;

@RunWith(RobolectricTestRunner.class)
public class RevealAnimationsTest {
    /**
     * Records each callback by appending to events, so the expected order can be compared as the
     * single string "start end".
     */
    static class Circle extends View implements RevealView {
        RevealInfo info;
        String events = "";

        Circle(Context context) {
            super(context);
        }

        public RevealInfo getRevealInfo() {
            return info;
        }

        public void setRevealInfo(RevealInfo revealInfo) {
            info = revealInfo;
        }

        public void onRevealStart() {
            events += "start ";
        }

        public void onRevealEnd() {
            events += "end";
        }
    }

    @Test
    public void animatesRevealRadiusAndReportsStartAndEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Circle circle = new Circle(activity);
        activity.setContentView(circle);
        try {
            RevealAnimations.createRevealAnimator(circle, 5, 5, 40);
            fail();
        } catch (IllegalStateException expected) {
        }

        circle.setRevealInfo(new RevealView.RevealInfo(5, 5, 0));
        Animator animator = RevealAnimations.createRevealAnimator(circle, 5, 5, 40);
        assertEquals(2, ((AnimatorSet) animator).getChildAnimations().size());
        animator.addListener(RevealAnimations.createRevealListener(circle));
        animator.start();
        // end() moves the set to its final values and fires onAnimationEnd at once, so the checks
        // need no looper idling.
        animator.end();
        assertEquals(40, circle.getRevealInfo().radius, 0.001);
        assertEquals("start end", circle.events);
    }
}
