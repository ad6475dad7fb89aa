// Working replacement for the PhotoView library, which is not served.
// An image view that reports single taps to its TapListener.
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context) {
        super(context);
    }

    public void setOnViewTapListener(final PhotoViewHelper.TapListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onViewTap(view, lastX, lastY);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }
}
