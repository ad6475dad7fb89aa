// Working replacement for the PhotoView library, which is not served.
package unnamed;

import android.view.View;

public class PhotoViewHelper {

    /**
     * Hears single taps on a ZoomImageView, with the tap's place in the view.
     */
    public interface TapListener {
        void onViewTap(View view, float x, float y);
    }
}
