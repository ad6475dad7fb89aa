// Working replacement for the SweetAlert dialog library, which is not served: a plain AlertDialog
// with the same title, text, image and two buttons.
package cn.pedant.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SweetAlertDialog extends AlertDialog {
    public static final int CUSTOM_IMAGE_TYPE = 4;
    private String cancelText;
    private String confirmText;
    private boolean showCancel;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener confirmListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * alertType is ignored, so every dialog looks alike, unlike the library, which picks its icon
     * and layout from the type.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
    }

    public SweetAlertDialog setCustomImage(int drawableId) {
        setIcon(drawableId);
        return this;
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    public void show() {
        setButton(BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                }
            }
        });
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) {
                        cancelListener.onClick(SweetAlertDialog.this);
                    }
                }
            });
        }
        super.show();
    }

    /**
     * Dismisses at once, unlike the library, which plays an exit animation first.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
