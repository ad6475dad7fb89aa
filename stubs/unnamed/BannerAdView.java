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
}
