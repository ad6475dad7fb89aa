package pvs.moviemaker.NewSplash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pvs.moviemaker.R;
import pvs.moviemaker.activity.ImageVideoFolder;
import pvs.moviemaker.imagepicker.ImagePickerActivity;

import unnamed.AppConstants;
import unnamed.BaseActivity;

/**
 * The main menu: create a video from picked photos, or open the saved videos.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppConstants.createFolders();
        findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, ImagePickerActivity.class));
            }
        });
        findViewById(R.id.btnMyVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, ImageVideoFolder.class));
            }
        });
    }
}
