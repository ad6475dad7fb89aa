// Stand-in for play-services-ads, which is not served: no ad ever loads or shows.
package unnamed;

import android.content.Context;

public class FullScreenAd {

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
    }

    public void loadAd(AdRequestInfo request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
