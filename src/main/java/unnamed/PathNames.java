package unnamed;

import pvs.moviemaker.R;

/**
 * Names and choices shared across the screens: the app folder, the ad ids, the player's toggles,
 * the transition icons and the frames.
 */
public class PathNames {
    /**
     * Folder under external storage holding the Video and .Images folders.
     */
    public static String appFolderName = "MovieVideoMaker";

    public static String bannerPlacementId = "BANNER_PLACEMENT_ID";
    public static String fbPlacementId = "INTERSTITIAL_PLACEMENT_ID";
    public static String bannerAdUnitId = "BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "INTERSTITIAL_AD_UNIT_ID";

    /**
     * VideoPlay: 0 when the next touch slides the control bar up, 1 when it slides it down.
     */
    public static int barToggle = 0;
    /**
     * VideoPlay: 1 while the user has paused the video.
     */
    public static int pauseState = 0;

    /**
     * Grid position p selects ImageVideoPlay.transitionType p - 1: none (-1), the transitions 0
     * to 13, then random (14).
     */
    public static Integer[] transitionIcons = {R.drawable.transition_00, R.drawable.transition_01,
            R.drawable.transition_02, R.drawable.transition_03, R.drawable.transition_04,
            R.drawable.transition_05, R.drawable.transition_06, R.drawable.transition_07,
            R.drawable.transition_08, R.drawable.transition_09, R.drawable.transition_10,
            R.drawable.transition_11, R.drawable.transition_12, R.drawable.transition_13,
            R.drawable.transition_14, R.drawable.transition_15};

    /**
     * Frames laid over the photos. Position 0 is "no frame".
     */
    public static Integer[] frameImages = {R.drawable.frame_none, R.drawable.frame_1,
            R.drawable.frame_2, R.drawable.frame_3};

    /**
     * Position in frameImages of the chosen frame.
     */
    public static int selectedFrame = 0;
}
