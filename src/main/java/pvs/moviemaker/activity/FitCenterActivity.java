/*
 * Shows the images listed in SelectedPaths.selectedPaths in a three-column drag list and lets the
 * user pick a scale type for them: Fit stretches each thumbnail (FIT_XY) and Center fits it inside
 * without stretching (CENTER_INSIDE). onCreate pairs each path with its starting index in
 * selectedImages, and every scale choice builds a new grid adapter over that same list. The choice
 * is also stored in AppConstants.scaleType. Done copies selectedImages back into
 * SelectedPaths.selectedPaths and opens ImageVideoPlay, so the static lists must already be filled
 * by onCreate before any click arrives.
 */
package pvs.moviemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

import pvs.moviemaker.NewSplash.SplashActivity;
import pvs.moviemaker.R;

import unnamed.PathNames;
import unnamed.ConnectionUtils;
import unnamed.ImageGridAdapter;
import unnamed.SelectedPaths;
import unnamed.AppConstants;
import unnamed.BaseActivity;
import unnamed.GuideFocusType;
import unnamed.GuideGravity;
import unnamed.IntroGuide;

public class FitCenterActivity extends BaseActivity implements View.OnClickListener {
    ImageView backButton, doneButton;
    /**
     * Each pair holds the image's position in SelectedPaths.selectedPaths at load time as a Long,
     * plus its path. It is static, so it is shared across instances and rebuilt by every onCreate.
     */
    public static ArrayList<Pair<Long, String>> selectedImages;
    Button fitButton, centerButton;
    /**
     * Index 0 holds FIT_XY and index 1 holds CENTER_INSIDE, and onClick relies on that order. The
     * list is filled in onCreate.
     */
    public static ArrayList<ImageView.ScaleType> scaleTypes;
    public static int pendingStyleIndex = 0;
    DragListView dragListView;
    private ImageGridAdapter imageGridAdapter;
    /**
     * Points at the grid with a long-press hint after a 500 ms delay. It runs in onCreate before
     * the grid has its adapter.
     */
    private void showGuide() {
        new IntroGuide.Builder(this)
                .enableDotAnimation(true)
                .enableIcon(false)
                .setFocusGravity(GuideGravity.LEFT)
                .setFocusType(GuideFocusType.MINIMUM)
                .setDelayMillis(500)
                .enableFadeAnimation(true)
                .performClick(true)
                .setInfoText("Long Press to Rearrange Images")
                .setTarget(dragListView)
                .setUsageId("intro_card")
                .show();
    }
    /**
     * Sets both buttons to the unselected drawable so that the caller can then highlight only the
     * pressed one.
     */
    public void resetButtonBackgrounds() {
            fitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.square));
            centerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.square));
    }
    @Override
    public void onBackPressed() {
        // Starts SplashActivity with CLEAR_TOP rather than just finishing. If a splash instance is
        // already in the stack, everything above it is closed. The back icon only calls finish().
        Intent intent = new Intent(FitCenterActivity.this, SplashActivity.class);intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFit:
                resetButtonBackgrounds();
                fitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.square1));
                // The scale type is a constructor argument of the adapter, so a new adapter is
                // built over the same selectedImages list.
                AppConstants.scaleType = scaleTypes.get(0);
                imageGridAdapter = new ImageGridAdapter(FitCenterActivity.this, selectedImages, R.layout.item_grid, R.id.imgIcon, true, scaleTypes.get(0));
                dragListView.a(imageGridAdapter, true);
                break;
            case R.id.btnCenter:
                resetButtonBackgrounds();
                centerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.square1));
                AppConstants.scaleType = scaleTypes.get(1);
                imageGridAdapter = new ImageGridAdapter(FitCenterActivity.this, selectedImages, R.layout.item_grid, R.id.imgIcon, true, scaleTypes.get(1));
                dragListView.a(imageGridAdapter, true);
                break;

            case R.id.imgBack:
                FitCenterActivity.this.finish();
                break;
            case R.id.imgDone:

                // Keeps the first image first, then adds the rest from last to second. For
                // example, [A, B, C, D] becomes [A, D, C, B]. This needs at least one image,
                // because get(0) on an empty list throws.
                SelectedPaths.selectedPaths.clear();
                SelectedPaths.selectedPaths.add(0, selectedImages.get(0).second);
                for (int i = selectedImages.size() - 1; i >= 1; i--) {
                    SelectedPaths.selectedPaths.add(selectedImages.get(i).second);
                }
                Intent intent1 = new Intent(FitCenterActivity.this, ImageVideoPlay.class); intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitcenter);
        // The banner is added and loaded only while connected; otherwise its container is hidden
        // and takes no space.
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
        if (ConnectionUtils.isConnected(FitCenterActivity.this)) {
            adContainer.setVisibility(View.VISIBLE);
            AdView adView;
            adView = new AdView(FitCenterActivity.this, PathNames.bannerPlacementId, AdSize.BANNER_320_50);
            adContainer.addView(adView);
            // Initiate a request to load an ad.
            adView.loadAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
        backButton = (ImageView) findViewById(R.id.imgBack);
       doneButton = (ImageView) findViewById(R.id.imgDone);

        fitButton = (Button) findViewById(R.id.btnFit);
        centerButton = (Button) findViewById(R.id.btnCenter);
        // The list is rebuilt on each onCreate, replacing the static list the click handlers read.
        scaleTypes = new ArrayList<>();
        scaleTypes.add(ImageView.ScaleType.FIT_XY);
        scaleTypes.add(ImageView.ScaleType.CENTER_INSIDE);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        fitButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        dragListView = (DragListView) findViewById(R.id.recycler_view);
        showGuide();
        dragListView.setDragListListener(new DragListView.b() {
            @Override
            public void a(int position) {

            }

            @Override
            public void a(int i, float v, float v1) {

            }

            @Override
            public void a(int i, int i1) {

            }
        });
        // Three columns per row.
        dragListView.setLayoutManager(new GridLayoutManager(FitCenterActivity.this, 3));
        selectedImages = new ArrayList<>();
        // The id is the path's index. For example, ["x", "y"] becomes (0, "x") and (1, "y").
        for (int i = 0; i < SelectedPaths.selectedPaths.size(); i++) {
            selectedImages.add(new Pair<Long, String>((long) i, SelectedPaths.selectedPaths.get(i)));
        }
        // The grid starts with FIT_XY, the same as choosing Fit, but AppConstants.scaleType is not
        // written here.
        imageGridAdapter = new ImageGridAdapter(FitCenterActivity.this, selectedImages, R.layout.item_grid, R.id.imgIcon, true, scaleTypes.get(0));
        dragListView.a(imageGridAdapter, true);
    }
}
