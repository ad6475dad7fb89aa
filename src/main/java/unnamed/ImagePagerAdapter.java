/*
 * Supplies ViewPager pages for one album, one zoomable image view per image. Glide loads each
 * image, and every page is wired to a shared tap listener. ViewPager calls instantiateItem for
 * pages it keeps and destroyItem for pages it drops. The view itself serves as each page's key
 * object.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImagePagerAdapter extends PagerAdapter {
    protected final Album album;
    protected final Fragment fragment;
    protected final PhotoViewHelper.TapListener tapListener;

    public ImagePagerAdapter(Fragment fragment, Album album, PhotoViewHelper.TapListener tapListener) {
        this.album = album;
        this.fragment = fragment;
        this.tapListener = tapListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem for this page.
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return album.images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int positionInList) {
        ImageEntry model = album.images.get(positionInList);
        ZoomImageView imageView = new ZoomImageView(fragment.getActivity());
        // Every page reports taps to the same listener, which ImagePagerFragment uses to toggle
        // its bars and bottom panel.
        imageView.setOnViewTapListener(tapListener);

        Glide
                .with(fragment)
                .load(model.path)
                .centerCrop()
                .into(imageView);

        // attach the image we just created to the ViewPager container
        container.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
