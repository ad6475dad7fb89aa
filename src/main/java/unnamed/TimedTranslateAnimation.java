/*
 * A translate animation that can be frozen in place and later resumed from the same point.
 */
package unnamed;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class TimedTranslateAnimation extends TranslateAnimation {
    private long pausedAt = 0l;
    private boolean holdEnabled = false;

    public TimedTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    /**
     * Holds the animation at its current point, or lets it run on from there.
     */
    public void setHoldEnabled(boolean holdEnabled) {
        this.holdEnabled = holdEnabled;
        // Clearing pausedAt lets the next hold measure its own point.
        pausedAt = 0l;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (holdEnabled && pausedAt == 0) {
            // On the first held frame, records how far into the animation it is. Started at 1000
            // and held at 1300, this gives 300.
            pausedAt = currentTime - getStartTime();
        }
        if (holdEnabled) {
            // Each held frame moves the start so the elapsed time stays at that value: at 2000 the
            // start becomes 1700. On release, the last moved start is kept, so the animation
            // continues from 300.
            setStartTime(currentTime - pausedAt);
        }
        return super.getTransformation(currentTime, outTransformation);
    }
}
