package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import pvs.moviemaker.R;
import pvs.moviemaker.activity.FitCenterActivity;

/**
 * The picker's bottom bar. Pick adds or removes the focused image in SelectedPaths; Done, offered
 * once an image is picked, opens FitCenterActivity.
 */
public class BottomPanel extends LinearLayout {
    private ImageEntry focused;
    private Button pickButton;
    private Button doneButton;

    public BottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pickButton = (Button) findViewById(R.id.panel_pick);
        doneButton = (Button) findViewById(R.id.panel_done);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePick();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), FitCenterActivity.class));
            }
        });
        updateButtons();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEvent(Events.ImageFocused e) {
        focused = e.image;
        focused.selected = SelectedPaths.selectedPaths.contains(focused.path);
        updateButtons();
    }

    private void togglePick() {
        if (focused.selected) {
            SelectedPaths.selectedPaths.remove(focused.path);
        } else {
            SelectedPaths.selectedPaths.add(focused.path);
        }
        focused.selected = !focused.selected;
        updateButtons();
    }

    private void updateButtons() {
        pickButton.setText(focused != null && focused.selected ? R.string.unpick : R.string.pick);
        doneButton.setVisibility(SelectedPaths.selectedPaths.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }
}
