package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. An AppCompatActivity, so screens and their fragments reach the
 * support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
