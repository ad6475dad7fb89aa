// Working replacement for the MaterialIntroView library, which is not served.
// It shows the info text over the target after the delay, once per usage id; a tap dismisses it.
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IntroGuide {

    public static class Builder {
        private final Activity activity;
        private View target;
        private String infoText;
        private String usageId;
        private long delayMillis;
        private boolean performClick;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The flag is ignored, so no dot is ever drawn; MaterialIntroView animates a dot on the
         * target when this is enabled.
         */
        public Builder enableDotAnimation(boolean enable) {
            return this;
        }

        public Builder enableIcon(boolean enable) {
            return this;
        }

        /**
         * Gravity and focus type are both ignored, so the text box always sits at the target's
         * top-left corner, whereas the library darkens the screen around a highlighted target.
         */
        public Builder setFocusGravity(GuideGravity gravity) {
            return this;
        }

        public Builder setFocusType(GuideFocusType type) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            return this;
        }

        /**
         * Whether dismissing the guide also clicks the target.
         */
        public Builder performClick(boolean performClick) {
            this.performClick = performClick;
            return this;
        }

        public Builder setInfoText(String infoText) {
            this.infoText = infoText;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        public void show() {
            final SharedPreferences prefs = activity.getSharedPreferences("intro_guide", Activity.MODE_PRIVATE);
            if (prefs.getBoolean(usageId, false)) {
                return;
            }
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                    final TextView guide = new TextView(activity);
                    guide.setText(infoText);
                    guide.setTextColor(Color.WHITE);
                    guide.setBackgroundColor(0xCC000000);
                    guide.setPadding(24, 24, 24, 24);
                    int[] location = new int[2];
                    int[] contentLocation = new int[2];
                    target.getLocationInWindow(location);
                    content.getLocationInWindow(contentLocation);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = location[0] - contentLocation[0];
                    params.topMargin = location[1] - contentLocation[1];
                    guide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            content.removeView(guide);
                            if (performClick) {
                                target.performClick();
                            }
                        }
                    });
                    content.addView(guide, params);
                    prefs.edit().putBoolean(usageId, true).apply();
                }
            }, delayMillis);
        }
    }
}
