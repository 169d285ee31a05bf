package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimations {
    /**
     * Returns an animator for reveal effect.
     *
     * @param revealView {@link RevealView}.
     * @param cx CX coordinate in px.
     * @param cy CY coordinate in px.
     * @param endRadius End radius in px.
     */
    public static Animator createRevealAnimator(
            final RevealView revealView, float cx, float cy, float endRadius) {
        // The animator that wraps the given reveal view, which changes its radius per time.
        Animator internalAnimator
                = ObjectAnimator.ofObject(
                revealView,
                RevealView.RevealProperties.revealInfoProperty,
                RevealView.Evaluators.revealInfoEvaluator,
                new RevealView.RevealInfo(cx, cy, endRadius));

        // We support background reveal animation for SDK 21+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RevealView.RevealInfo revealInfo = revealView.getRevealInfo();
            float initRadius;
            if (revealInfo == null) {
                throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            } else {
                initRadius = revealInfo.radius;
            }
            final Animator nativeAnimator =
                    ViewAnimationUtils.createCircularReveal((View) revealView, (int) cx, (int) cy, initRadius, endRadius);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(internalAnimator, nativeAnimator);
            return animatorSet;
        } else {
            return internalAnimator;
        }
    }

    public static Animator.AnimatorListener createRevealListener(final RevealView revealView) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                revealView.onRevealEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                revealView.onRevealStart();
            }
        };
    }
}
