/*
 * Checks that TimedTranslateAnimation, a 0 to 100 horizontal move over 1000 ms, freezes while hold
 * is enabled and afterwards resumes from where it froze.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimedTranslateAnimationTest {
    private final TimedTranslateAnimation animation = new TimedTranslateAnimation(0f, 100f, 0f, 0f);

    private float xAt(long time) {
        Transformation transformation = new Transformation();
        animation.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // Index 2 of the 3x3 matrix is the x translation.
        return values[2];
    }

    @Test
    public void holdFreezesTheAnimationAndEachHoldStartsWhereItIs() {
        animation.initialize(10, 10, 10, 10);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        animation.setStartTime(0);
        assertEquals(30f, xAt(300), 0.01f);

        animation.setHoldEnabled(true);
        assertEquals(30f, xAt(300), 0.01f);
        assertEquals(30f, xAt(800), 0.01f);

        animation.setHoldEnabled(false);
        // The hold ran from 300 to 800, so 900 counts as 900 - 500 = 400 ms in, giving 100 * 0.4 =
        // 40.
        assertEquals(40f, xAt(900), 0.01f);
        animation.setHoldEnabled(true);
        assertEquals(40f, xAt(900), 0.01f);
        assertEquals(40f, xAt(1500), 0.01f);
    }
}
