// Stand-in for play-services-ads, which is not served: no ad ever loads or shows.
package unnamed;

public enum BannerSize {
    STANDARD
}
