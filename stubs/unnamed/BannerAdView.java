// Stand-in for play-services-ads, which is not served: no ad ever loads or shows.
package unnamed;

import android.content.Context;
import android.view.View;

public class BannerAdView extends View {

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(BannerSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequestInfo request) {
    }

    /**
     * No ad ever loads, so the view takes no room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
