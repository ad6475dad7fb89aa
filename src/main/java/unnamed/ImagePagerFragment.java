/*
 * Pages full-screen through one album's images and keeps the action bar title showing the position
 * out of the count. It learns the album from AlbumSelected and the bottom panel from
 * BottomPanelReady. An ImageRequested event then shows the panel and, on the first request, builds
 * the pager adapter and jumps to the requested image. Taps toggle the bars and the panel. While
 * the pager is shown, the container's scrolling behavior is removed, and onDestroyView puts it
 * back. The fragment takes events only between onResume and onPause.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pvs.moviemaker.R;

public class ImagePagerFragment extends Fragment implements ViewPager.OnPageChangeListener, PhotoViewHelper.TapListener {
    public static final String LOG_TAG = ImagePagerFragment.class.getSimpleName();
    protected ViewPager pager;
    protected Album album;
    protected BottomPanel bottomPanel;

    private void updateTitle(int pos) {
        EventBus.getDefault().post(new Events.ImageFocused(album.images.get(pos)));
        String raw = getResources().getString(R.string.image_position_in_view_pager);
        // The string resource holds "%" for the 1-based position and "$" for the count. Page index
        // 2 of 10 images fills in 3 and 10.
        String title = raw.replace("%", "" + (pos + 1)).replace("$", "" + album.images.size());
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setTitle(title);
    }

    private void detachBehavior(ViewGroup view) {
        // Assumes the view's parent is a CoordinatorLayout, or the cast fails.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        lp.setBehavior(null);
        view.setLayoutParams(lp);
    }

    private void attachBehavior(ViewGroup view) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        AppBarLayout.ScrollingViewBehavior behavior = new AppBarLayout.ScrollingViewBehavior();
        lp.setBehavior(behavior);
        view.setLayoutParams(lp);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // If the panel is visible, it hides the panel and toggles the bars. If hidden, it shows
        // the bars, makes the panel visible and raises it above the pager.
        if (bottomPanel.isVisible()) {
            EventBus.getDefault().post(new Events.ToggleBars());
            bottomPanel.hide();
        } else {
            EventBus.getDefault().post(new Events.ShowBars());
            bottomPanel.setVisibility(View.VISIBLE);
            bottomPanel.show();
            bottomPanel.bringToFront();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().post(new Events.ShowBars());

        // container is the view the pager is placed in. onDestroyView restores its behavior by
        // reaching it through the pager's parent.
        detachBehavior(container);

        View view = inflater.inflate(R.layout.fragment_image_pager, container, false);
        pager = (ViewPager) view;
        pager.addOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        ViewGroup parent = (ViewGroup) pager.getParent();
        attachBehavior(parent);
        super.onDestroyView();
        EventBus.getDefault().post(new Events.ShowBars());

    }

    public void onEvent(Events.BottomPanelReady _e) {
        bottomPanel = _e.panel;
    }

    public void onEvent(Events.AlbumSelected e) {
        album = e.album;
    }

    public void onEvent(Events.ImageRequested e) {
        // Needs bottomPanel and album from earlier BottomPanelReady and AlbumSelected events, and
        // throws if either is null.
        bottomPanel.setVisibility(View.VISIBLE);
        bottomPanel.show();
        bottomPanel.bringToFront();
        // Only the first request builds the adapter. Later requests, while it is set, only show
        // the panel.
        if (pager.getAdapter() == null) {
            ImagePagerAdapter adapter = new ImagePagerAdapter(this, album, this);
            pager.setAdapter(adapter);
            // indexOf matches entries by ImageEntry's path-only equality.
            int index = album.images.indexOf(e.image);
            pager.setCurrentItem(index);
            updateTitle(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // bottomPanel must have arrived by now, or this throws.
        bottomPanel.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().registerIfNeeded(this);
    }
}
