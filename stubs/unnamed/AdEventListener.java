// Stand-in for play-services-ads, which is not served: no ad ever loads or shows.
package unnamed;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);
}
