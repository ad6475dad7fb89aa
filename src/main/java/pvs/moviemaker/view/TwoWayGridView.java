package pvs.moviemaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The editor's strips of transitions and frames.
 */
public class TwoWayGridView extends GridView {

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
