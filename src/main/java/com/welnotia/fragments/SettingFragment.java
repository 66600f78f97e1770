/*
 * Settings tab of MainActivity. onCreateView binds the views and fills them through
 * updateSettingsUi, which runs again after every lock or storage click and whenever the tab
 * becomes visible. A PIN lock is set through PinActivity and a fingerprint lock is saved right
 * away, while leaving an existing lock first asks for the PIN or fingerprint through MainActivity.
 * After a lock is set or removed, MainActivity's unlocked flag and pages are refreshed. The host
 * must be a MainActivity, since the code casts to it.
 */
package com.welnotia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orm.SugarRecord;
import com.welnotia.R;
import com.welnotia.activities.MainActivity;
import com.welnotia.activities.PinActivity;
import com.welnotia.adapters.AppListAdapter;
import com.welnotia.data.AppUtils;

import dbmodel.AppListModel;

/**
 * Settings tab: lock mode (none, PIN, fingerprint), the two security answers and the storage
 * location, which are pro settings (unpaid users are offered pro instead), and the "more apps"
 * list.
 */
public class SettingFragment extends Fragment {
    @BindView(R.id.radioGroupLock)
    RadioGroup radioGroupLock;
    @BindView(R.id.radioGroupStorage)
    RadioGroup radioGroupStorage;
    @BindView(R.id.recyclerViewApps)
    RecyclerView recyclerViewApps;
    /**
     * Created in onCreateView and null before then, which setUserVisibleHint checks.
     */
    private AppUtils appUtils;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        appUtils = new AppUtils(getActivity());
        // The layout manager is set before updateSettingsUi attaches the adapter.
        recyclerViewApps.setLayoutManager(new LinearLayoutManager(getActivity()));
        updateSettingsUi();
        return view;
    }

    /**
     * Shows the saved lock mode and storage location, and the cached "more apps" rows.
     */
    public void updateSettingsUi() {
        String lockMode = appUtils.getLockMode();
        // Any stored mode other than pin or fingerprint, including null, shows as no lock.
        if ("pin".equalsIgnoreCase(lockMode)) {
            radioGroupLock.check(R.id.radioLockPin);
        } else if ("fingerprint".equalsIgnoreCase(lockMode)) {
            radioGroupLock.check(R.id.radioLockFingerprint);
        } else {
            radioGroupLock.check(R.id.radioLockNone);
        }
        // Only "sdcard" selects the SD card option; any other value, including none, shows device.
        radioGroupStorage.check("sdcard".equalsIgnoreCase(appUtils.getStorageLocation()) ? R.id.radioStorageSdCard : R.id.radioStorageDevice);
        // A new adapter is built on each refresh from all stored AppListModel rows, so rows stored
        // since the last call appear.
        recyclerViewApps.setAdapter(new AppListAdapter(SugarRecord.listAll(AppListModel.class), getActivity()));
    }

    /**
     * Mode "ask" checks the typed answers against the saved ones and, when both match, removes the
     * lock so it can be set again; any other mode saves the typed answers.
     */
    public void showSecurityQuestionsDialog(String mode, String from) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_security_questions);
        EditText editTextOne = dialog.findViewById(R.id.editTextQuestionOne);
        EditText editTextTwo = dialog.findViewById(R.id.editTextQuestionTwo);
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(v -> dialog.dismiss());
        // The dialog is dismissed only on success, so wrong or empty answers leave it open for
        // another try.
        dialog.findViewById(R.id.buttonOk).setOnClickListener(v -> {
            String answerOne = editTextOne.getText().toString().trim();
            String answerTwo = editTextTwo.getText().toString().trim();
            if ("ask".equalsIgnoreCase(mode)) {
                // Typed answers are trimmed and compared without case, e.g. " Paris " matches a
                // saved "paris".
                if (answerOne.equalsIgnoreCase(appUtils.getQuestionOne()) && answerTwo.equalsIgnoreCase(appUtils.getQuestionTwo())) {
                    // Clearing the lock and marking MainActivity unlocked lets the user in without
                    // the PIN or fingerprint.
                    appUtils.saveLockMode(null, 0);
                    appUtils.showToast(getString(R.string.lock_none));
                    dialog.dismiss();
                    ((MainActivity) getActivity()).setUnlocked(true);
                    ((MainActivity) getActivity()).refreshPages();
                } else {
                    appUtils.showToast(getString(R.string.wrong_answers));
                }
            } else if (AppUtils.isNotEmpty(answerOne) && AppUtils.isNotEmpty(answerTwo)) {
                // Reached only when both trimmed answers are non-empty; with either one empty the
                // click does nothing and the dialog stays open.
                appUtils.saveSecurityQuestions(answerOne, answerTwo);
                appUtils.showToast(getString(R.string.answers_saved));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * "lock" sets a new PIN; the result comes back to onActivityResult.
     */
    public void openPinActivity(String from) {
        Intent intent = new Intent(getActivity(), PinActivity.class);
        intent.putExtra("from", from);
        // Request code 1007 is the one onActivityResult matches; from reaches PinActivity as its
        // "from" extra.
        startActivityForResult(intent, 1007);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new lock closes the locked tabs until it is opened.
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).setUnlocked(false);
            ((MainActivity) getActivity()).refreshPages();
        }
    }

    @OnClick({R.id.radioLockNone, R.id.radioLockPin, R.id.radioLockFingerprint})
    void onLockModeClicked(View view) {
        MainActivity mainActivity = (MainActivity) getActivity();
        // Read first, because the branches compare the clicked option with the mode already saved.
        String lockMode = appUtils.getLockMode();
        // Unpaid users get the pro offer and nothing is saved; the updateSettingsUi call at the
        // end resets the radio button the click checked.
        if (!appUtils.isPro()) {
            mainActivity.showProDialog();
        } else if ("fingerprint".equalsIgnoreCase(lockMode) && view.getId() != R.id.radioLockFingerprint) {
            // Leaving the fingerprint lock needs the fingerprint first.
            mainActivity.showLockOptionsDialog("change", view.getId() == R.id.radioLockPin ? "pin" : "lock_none", getString(R.string.locked), getString(R.string.message_finger_pring));
        } else if (view.getId() == R.id.radioLockPin) {
            // Choosing PIN while a PIN lock exists does nothing, so a tap never replaces the
            // current PIN.
            if (!"pin".equalsIgnoreCase(lockMode)) {
                openPinActivity("lock");
            }
        } else if (view.getId() == R.id.radioLockFingerprint) {
            // Only the exact string "true" lets the fingerprint lock be set; any other value is
            // shown as the toast text.
            String status = appUtils.getFingerprintStatus();
            if (!status.equals("true")) {
                appUtils.showToast(status);
            } else if (!"fingerprint".equalsIgnoreCase(lockMode)) {
                // Stored with a PIN value of 0; the fingerprint dialog follows, and the tabs are
                // locked again through setUnlocked(false).
                appUtils.saveLockMode("fingerprint", 0);
                appUtils.showFingerprintDialog("fingerprint", mainActivity);
                mainActivity.setUnlocked(false);
                mainActivity.refreshPages();
            }
        } else if ("pin".equalsIgnoreCase(lockMode)) {
            // Removing the PIN lock needs the PIN first.
            mainActivity.openPinActivity("open", lockMode);
        }
        // Brings the radio groups back in line with the saved state, undoing a checked option that
        // was refused or still waits on another screen.
        updateSettingsUi();
    }

    @OnClick(R.id.textViewSecurityQuestions)
    void onSecurityQuestionsClicked() {
        if (appUtils.isPro()) {
            // Pro users get the dialog in save mode, so the typed answers replace the stored ones.
            showSecurityQuestionsDialog("save", "settings");
        } else {
            ((MainActivity) getActivity()).showProDialog();
        }
    }

    @OnClick({R.id.radioStorageDevice, R.id.radioStorageSdCard})
    void onStorageClicked(View view) {
        if (!appUtils.isPro()) {
            ((MainActivity) getActivity()).showProDialog();
        } else if (view.getId() == R.id.radioStorageDevice) {
            appUtils.setStorageLocation("device");
        } else if (appUtils.hasSecondaryStorage()) {
            appUtils.setStorageLocation("sdcard");
        } else {
            // Without secondary storage the SD card choice is refused with a toast, and
            // updateSettingsUi puts the radio back on device.
            appUtils.showToast(getString(R.string.no_sd_card));
        }
        updateSettingsUi();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The "more apps" rows may have arrived since the tab was built.
        if (isVisibleToUser && appUtils != null) {
            updateSettingsUi();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Clears the bound views so the fragment keeps no references to a destroyed view tree;
            // a fresh unbinder comes from each onCreateView.
            unbinder.unbind();
        }
    }
}
