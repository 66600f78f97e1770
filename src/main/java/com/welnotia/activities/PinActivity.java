package com.welnotia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotia.R;
import com.welnotia.data.AppUtils;

/**
 * PIN screen. With extra "from" = "lock" it saves a new PIN lock; with "open" it checks the PIN
 * and answers RESULT_OK with extra "flag" = "true" when it matches, also removing the lock when
 * extra "changeLock" is "lock_none". "Forgot" answers flag "forgot", so the security answers are
 * asked instead.
 */
public class PinActivity extends AppCompatActivity {

    @BindView(R.id.textViewPinTitle)
    TextView textViewPinTitle;
    @BindView(R.id.editTextPin)
    EditText editTextPin;
    private AppUtils appHelper;
    /**
     * Read once in onCreate; it picks between setting a PIN and checking one.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        ButterKnife.bind(this);
        appHelper = new AppUtils(this);
        from = getIntent().getStringExtra("from");
        // Any value but "lock", a missing extra included, means the PIN is being entered.
        textViewPinTitle.setText("lock".equalsIgnoreCase(from) ? R.string.set_pin : R.string.enter_pin);
    }

    @OnClick(R.id.buttonPinOk)
    void onOkClicked() {
        // Spaces around the PIN do not count.
        String pin = editTextPin.getText().toString().trim();
        if ("lock".equalsIgnoreCase(from)) {
            // Empty input keeps the screen open and only repeats the prompt.
            if (AppUtils.isNotEmpty(pin)) {
                appHelper.saveLockMode("pin", Integer.parseInt(pin));
                appHelper.showToast(getString(R.string.pin_saved));
                setResult(RESULT_OK);
                finish();
            } else {
                appHelper.showToast(getString(R.string.enter_pin));
            }
        } else if (appHelper.checkPin(pin)) {
            // The lock is removed only after the PIN has matched.
            if ("lock_none".equalsIgnoreCase(getIntent().getStringExtra("changeLock"))) {
                appHelper.saveLockMode(null, 0);
                appHelper.showToast(getString(R.string.lock_none));
            }
            // Callers tell success from "forgot" by this extra, not by the result code.
            setResult(RESULT_OK, new Intent().putExtra("flag", "true"));
            finish();
        } else {
            // The screen stays open for another try.
            appHelper.showToast(getString(R.string.wrong_pin));
        }
    }

    @OnClick(R.id.buttonForgotPin)
    void onForgotClicked() {
        // Also RESULT_OK, so callers must read "flag" to tell this apart from a correct PIN.
        setResult(RESULT_OK, new Intent().putExtra("flag", "forgot"));
        finish();
    }
}
