/*
 * Lets an ObjectAnimator animate a circular reveal. A view exposes its RevealInfo through
 * revealInfoProperty, and revealInfoEvaluator interpolates the centre and radius between two
 * RevealInfo values on each frame, while onRevealStart and onRevealEnd bracket the animation.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.util.Property;

// A view that RevealAnimations can reveal: it holds its reveal circle.
public interface RevealView {
    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo revealInfo);

    void onRevealStart();

    void onRevealEnd();

    /**
     * Immutable, so each animation frame gets a new instance instead of changing the current one.
     */
    class RevealInfo {
        public final float cx;
        public final float cy;
        public final float radius;

        public RevealInfo(float cx, float cy, float radius) {
            this.cx = cx;
            this.cy = cy;
            this.radius = radius;
        }
    }

    class RevealProperties {
        /**
         * The name "revealInfo" and this getter and setter let property-based animators read and
         * write the circle through the interface.
         */
        public static final Property<RevealView, RevealInfo> revealInfoProperty =
                new Property<RevealView, RevealInfo>(RevealInfo.class, "revealInfo") {
                    @Override
                    public RevealInfo get(RevealView view) {
                        return view.getRevealInfo();
                    }

                    @Override
                    public void set(RevealView view, RevealInfo value) {
                        view.setRevealInfo(value);
                    }
                };
    }

    class Evaluators {
        public static final TypeEvaluator<RevealInfo> revealInfoEvaluator = new TypeEvaluator<RevealInfo>() {
            @Override
            public RevealInfo evaluate(float fraction, RevealInfo start, RevealInfo end) {
                // Each field moves linearly. For example, with start (0, 0, 0), end (100, 200, 40)
                // and fraction 0.25, the result is (25, 50, 10).
                return new RevealInfo(start.cx + fraction * (end.cx - start.cx),
                        start.cy + fraction * (end.cy - start.cy),
                        start.radius + fraction * (end.radius - start.radius));
            }
        };
    }
}
