// Small working replacement of the LovelyDialog library's standard dialog: an appcompat
// AlertDialog with a coloured title bar, a message and a coloured OK button.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class LovelyStandardDialog {
    private final Context context;
    private int titleRes;
    private int messageRes;
    private int iconRes;
    private int topColor = Color.DKGRAY;
    private Integer buttonsColor;
    private boolean cancelable = true;

    public LovelyStandardDialog(Context context) {
        this.context = context;
    }

    public LovelyStandardDialog setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    /** Background colour of the title bar (a colour value, not a resource id). */
    public LovelyStandardDialog setTopColor(int color) {
        this.topColor = color;
        return this;
    }

    /** Text colour of the OK button (a colour value, not a resource id). */
    public LovelyStandardDialog setButtonsColor(int color) {
        this.buttonsColor = color;
        return this;
    }

    /** Drawable resource shown at the start of the title; 0 for none. */
    public LovelyStandardDialog setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public LovelyStandardDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LovelyStandardDialog setMessage(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    /** Builds and shows the dialog; the OK button only dismisses it. */
    public AlertDialog show() {
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setPadding(pad, pad, pad, pad);
        title.setTextColor(Color.luminance(topColor) > 0.5f ? Color.BLACK : Color.WHITE);
        title.setTextSize(20);
        title.setBackgroundColor(topColor);
        if (titleRes != 0) {
            title.setText(titleRes);
        }
        if (iconRes != 0) {
            title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            title.setCompoundDrawablePadding(pad / 2);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null);
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (ok != null && buttonsColor != null) {
            ok.setTextColor(buttonsColor);
        }
        return dialog;
    }
}
