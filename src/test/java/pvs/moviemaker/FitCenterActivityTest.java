package pvs.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pvs.moviemaker.NewSplash.SplashActivity;
import pvs.moviemaker.activity.FitCenterActivity;
import pvs.moviemaker.activity.ImageVideoPlay;
import unnamed.AppConstants;
import unnamed.SelectedPaths;

@RunWith(RobolectricTestRunner.class)
public class FitCenterActivityTest {
    private final List<String> photos = new ArrayList<String>();
    private ActivityController<FitCenterActivity> controller;

    @Before
    public void setUp() throws Exception {
        SelectedPaths.selectedPaths.clear();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            photos.add(Hosts.writePhoto("DCIM/Trip", name + ".jpg", Color.GRAY, 1000).getPath());
        }
        SelectedPaths.selectedPaths.addAll(photos);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private FitCenterActivity start() {
        controller = Robolectric.buildActivity(FitCenterActivity.class).setup();
        return controller.get();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Long-presses the cell at one position and drags it over the cell at another.
     */
    private static void drag(RecyclerView list, int from, int to) {
        View start = list.getChildAt(from);
        View end = list.getChildAt(to);
        float x = start.getX() + start.getWidth() / 2f;
        float y = start.getY() + start.getHeight() / 2f;
        // A dragged cell swaps once its edge passes the target's edge: end a little beyond the target.
        float endX = end.getX() + end.getWidth() / 2f + Math.signum(end.getX() - start.getX()) * end.getWidth() / 5f;
        float endY = end.getY() + end.getHeight() / 2f + Math.signum(end.getY() - start.getY()) * end.getHeight() / 5f;
        long downTime = SystemClock.uptimeMillis();
        touch(list, downTime, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int step = 1; step <= 12; step++) {
            float part = Math.min(step, 10) / 10f;
            touch(list, downTime, MotionEvent.ACTION_MOVE, x + (endX - x) * part, y + (endY - y) * part);
        }
        touch(list, downTime, MotionEvent.ACTION_UP, endX, endY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragReordersAndDoneWritesFirstThenRestReversed() {
        FitCenterActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        drag(list, 0, 2);
        List<String> order = new ArrayList<String>();
        for (int i = 0; i < FitCenterActivity.selectedImages.size(); i++) {
            order.add(FitCenterActivity.selectedImages.get(i).second);
        }
        assertEquals(Arrays.asList(photos.get(1), photos.get(2), photos.get(0), photos.get(3)), order);

        activity.findViewById(R.id.imgDone).performClick();
        assertEquals(Arrays.asList(photos.get(1), photos.get(3), photos.get(0), photos.get(2)), SelectedPaths.selectedPaths);
        assertEquals(ImageVideoPlay.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fitAndCenterSetScaleTypeRebuildGridAndMarkButton() {
        FitCenterActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        View fit = activity.findViewById(R.id.btnFit);
        View center = activity.findViewById(R.id.btnCenter);

        center.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, AppConstants.scaleType);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE,
                ((ImageView) list.getChildAt(0).findViewById(R.id.imgIcon)).getScaleType());
        assertEquals(R.drawable.square1, shadowOf(center.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.square, shadowOf(fit.getBackground()).getCreatedFromResId());

        fit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ImageView.ScaleType.FIT_XY, AppConstants.scaleType);
        assertEquals(ImageView.ScaleType.FIT_XY,
                ((ImageView) list.getChildAt(3).findViewById(R.id.imgIcon)).getScaleType());
        assertEquals(R.drawable.square1, shadowOf(fit.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.square, shadowOf(center.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backIconFinishesAndBackKeyOpensMenu() {
        FitCenterActivity activity = start();
        activity.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }

    private static int hints(FitCenterActivity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals("Long Press to Rearrange Images")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void hintShowsOnceAndBannerOnlyOnline() {
        FitCenterActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, hints(activity));
        RelativeLayout banner = (RelativeLayout) activity.findViewById(R.id.adViewContainer_Banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        controller.pause().stop().destroy();

        Hosts.goOffline();
        activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, hints(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.adViewContainer_Banner).getVisibility());
    }
}
