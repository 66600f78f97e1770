package fingerprint.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Shows FingerprintDialog and authenticates through FingerprintManagerCompat while it is open.
 * A recognised finger closes the dialog and reports authenticated, an unrecognised one shows the
 * dialog's error state, and a sensor error closes it and reports the message.
 */
public class FingerprintDialogBuilder {
    private final Activity activity;
    private String title = "";
    private String subtitle = "";
    private String description = "";
    /**
     * 0 unless setColor was called; it is handed to the dialog as it is.
     */
    private int colorRes;
    private Drawable icon;
    private Callback callback;

    public interface Callback {
        /**
         * A message from the sensor (an error or a hint), with its code.
         */
        void onMessage(String message, int code);

        void onAuthenticated(FingerprintManagerCompat.CryptoObject cryptoObject);

        /**
         * The dialog's "forgot password" button was pressed.
         */
        void onForgotPassword();
    }

    public FingerprintDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public FingerprintDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public FingerprintDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public FingerprintDialogBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * A colour resource for the cancel button and the fingerprint circle.
     */
    public FingerprintDialogBuilder setColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public FingerprintDialogBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public FingerprintDialogBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Every call builds a new dialog and a new cancellation signal, so show can be called again
     * once the dialog has closed.
     */
    public void show() {
        final FingerprintDialog dialog = new FingerprintDialog(activity);
        dialog.setTitle(title).setSubtitle(subtitle).setDescription(description).setIcon(icon);
        dialog.setAccentColor(colorRes);
        // One signal per show: once cancelled it stays cancelled, and the error check below reads
        // it.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // Closing the dialog in any way stops listening to the sensor.
        dialog.setListener(new FingerprintDialog.FingerprintCallback() {
            @Override
            public void onDismiss() {
                // The dialog can close after the signal was already cancelled; the check keeps
                // cancel to a single call.
                if (!cancellationSignal.isCanceled()) {
                    cancellationSignal.cancel();
                }
            }

            @Override
            public void onShow() {
            }
        });
        Button forgotPasswordButton = dialog.getForgotPasswordButton();
        if (forgotPasswordButton != null) {
            // The callback is used without a null check here and in the sensor callbacks, so
            // setCallback must come before show.
            forgotPasswordButton.setOnClickListener(v -> {
                // Closing the dialog also cancels the signal, so the sensor stops listening once
                // the user leaves for the password.
                dialog.dismiss();
                callback.onForgotPassword();
            });
        }
        dialog.show();
        // Listening starts only after the dialog is shown, so every result has a dialog to close
        // or mark.
        FingerprintManagerCompat.from(activity).authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                dialog.dismiss();
                callback.onAuthenticated(result.getCryptoObject());
            }

            @Override
            public void onAuthenticationFailed() {
                // An unrecognised finger leaves the dialog open and listening, so the user can try
                // again.
                dialog.showError();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Closing the dialog cancels the signal, and the sensor then reports that as an
                // error; this check keeps it from closing the dialog twice or reaching the caller
                // as a message.
                if (!cancellationSignal.isCanceled()) {
                    dialog.dismiss();
                    callback.onMessage(String.valueOf(errString), errMsgId);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Hints go to the same onMessage as errors but leave the dialog open.
                callback.onMessage(String.valueOf(helpString), helpMsgId);
            }
        }, null);
    }
}
