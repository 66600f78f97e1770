/*
 * Shows the user's recorded videos in a two-column grid, filtered by a mood chosen in a spinner
 * and narrowed further by a submitted search query. Selecting a spinner item or the fragment
 * becoming visible calls refreshVideos. That method checks the lock state, loads videos for the
 * mood through the AppUtils manager and hands them to showVideos, which first renames legacy mood
 * values and folders, then fills or updates the adapter or shows an empty state. Search filters
 * the loaded list in memory without reloading it. The fragment shares MainActivity's unlock flag,
 * total-videos text view, purchase flow and lock flows, and onCreateView must run first because it
 * creates the manager and binds the views.
 */
package com.welnotia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import com.balysv.materialripple.MaterialRippleLayout;
import com.welnotia.R;
import com.welnotia.activities.MainActivity;
import com.welnotia.adapters.VideoGalleryAdapter;
import com.welnotia.data.AppUtils;

import dbmodel.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class VideoGalleryFragment extends Fragment {
    /**
     * Created in onCreateView; every other method that uses it assumes that has already happened.
     */
    private AppUtils manager;
    /**
     * Created on the first non-empty showVideos call and reused afterwards through updateData, so
     * the grid layout manager is set only once.
     */
    private VideoGalleryAdapter galleryAdapter;
    @BindView(R.id.recyclerViewVideoGallery)
    RecyclerView recyclerView;
    @BindView(R.id.relativeNoData)
    RelativeLayout relativeNoData;
    @BindView(R.id.spinnerMood)
    AppCompatSpinner spinnerMood;
    @BindView(R.id.materialPro)
    MaterialRippleLayout materialPro;
    @BindView(R.id.textViewNoVideoRecord)
    TextView textView;
    @BindView(R.id.imageViewVideo)
    ImageView imageView;
    private SearchView searchView;
    /**
     * Full list for the current mood; search results are always computed from this list, so
     * clearing the query restores it.
     */
    private ArrayList<VideoData> videos = new ArrayList<>();
    /**
     * Spinner value recorded by refreshVideos and passed to the adapter along with search results.
     */
    private String selectedMood;
    private Unbinder unbinder;
    /**
     * Kept so a refresh can collapse an open search view; null until the options menu is created.
     */
    private MenuItem searchMenuItem;

    /**
     * Filter videos list based on query
     *
     * @param videoDataObjects videos List to filter
     * @param query            Filter criteria
     * @return filtered Videos List
     */
    private ArrayList<VideoData> filterVideos(ArrayList<VideoData> videoDataObjects, String query) {
        // Matching ignores case: the query and each title and date are lowercased before the
        // substring test.
        query = query.toLowerCase();
        final ArrayList<VideoData> filteredModeList = new ArrayList<>();
        for (VideoData model : videoDataObjects) {
            final String text = model.title.toLowerCase();
            final String date = model.date.toLowerCase();
            if (text.contains(query)) {
                filteredModeList.add(model);
            }
            // The second test skips items already added by title, so each video appears at most
            // once; with query "12", a video titled "Morning" whose date contains "12" is added
            // once, through this date check.
            if (date.contains(query) && !text.contains(query)) {
                filteredModeList.add(model);
            }

        }
        return filteredModeList;
    }

    /**
     * Display videos in recycler view
     *
     * @param selectedMood filter type
     */
    @SuppressWarnings({"unchecked", "SameParameterValue"})
    private void showVideos(String selectedMood) {
        // A null or empty list goes to the empty-state branch below.
        if (videos != null && videos.size() > 0) {
            try {
                // Migrate legacy mood names and their folders to the localized names
                for (int i = 0; i < videos.size(); i++) {
                    // Anger is renamed to the fixed folder name Angry rather than to the localized
                    // string used for its mood, and its record is saved after the folder rename,
                    // while the other two moods save before it.
                    if (videos.get(i).mood.equalsIgnoreCase("Anger")) {
                        videos.get(i).mood = getString(R.string.anger);
                        String videoPath = videos.get(i).filePath;
                        videoPath = videoPath.replace("/Anger/", "/Angry/");
                        videos.get(i).filePath = videoPath;
                        String oldPath = manager.getStorageRootPath(manager.getStorageLocation()) + "Anger/";
                        String newPath = manager.getStorageRootPath(manager.getStorageLocation()) + "Angry/";
                        File oldFolder = new File(oldPath);
                        File newFolder = new File(newPath);
                        oldFolder.renameTo(newFolder);
                        videos.get(i).save();
                    } else if (videos.get(i).mood.equalsIgnoreCase("Disgust")) {
                        videos.get(i).mood = getString(R.string.disgust);
                        String videoPath = videos.get(i).filePath;
                        videoPath = videoPath.replace("/Disgust/", "/" + getString(R.string.disgust) + "/");
                        videos.get(i).filePath = videoPath;
                        videos.get(i).save();
                        String oldPath = manager.getStorageRootPath(manager.getStorageLocation()) + "Disgust/";
                        String newPath = manager.getStorageRootPath(manager.getStorageLocation()) + getString(R.string.disgust) + "/";
                        File oldFolder = new File(oldPath);
                        File newFolder = new File(newPath);
                        oldFolder.renameTo(newFolder);
                    } else if (videos.get(i).mood.equalsIgnoreCase("Surprise")) {
                        videos.get(i).mood = getString(R.string.surprise);
                        String videoPath = videos.get(i).filePath;
                        videoPath = videoPath.replace("/Surprise/", "/" + getString(R.string.surprise) + "/");
                        videos.get(i).filePath = videoPath;
                        videos.get(i).save();
                        String oldPath = manager.getStorageRootPath(manager.getStorageLocation()) + "Surprise/";
                        String newPath = manager.getStorageRootPath(manager.getStorageLocation()) + getString(R.string.surprise) + "/";
                        File oldFolder = new File(oldPath);
                        File newFolder = new File(newPath);
                        oldFolder.renameTo(newFolder);
                    }
                }
            } catch (Exception exception) {
                // Any failure stops migrating the remaining items, but the list is still counted
                // and displayed below.
                exception.printStackTrace();
            }
            // The count shown covers the whole mood list, before any search filter.
            setTotalVideosText(videos.size());
            ((MainActivity) Objects.requireNonNull(getActivity())).setUnlocked(true);
            if (galleryAdapter == null) {
                galleryAdapter = new VideoGalleryAdapter(getActivity(), videos, selectedMood);
                recyclerView.setAdapter(galleryAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));
            } else {
                galleryAdapter.updateData(videos, selectedMood);
            }

            relativeNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // Empty state: app icon and no-data message, with the unlock view hidden and the grid
            // removed.
            setTotalVideosText(0);
            relativeNoData.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.app_icon);
            textView.setText(getString(R.string.no_data_found));
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            materialPro.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Update total videos text in main activity
     *
     * @param count number of videos to display in textView
     */
    private void setTotalVideosText(int count) {
        // If the fragment is detached, getActivity returns null and requireNonNull throws; the
        // exception is printed and the count is simply not updated.
        try {
            ((MainActivity) Objects.requireNonNull(getActivity())).textViewTotalVideosGallery.setText(getString(R.string.total_videos, count));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Show error message and exit from current screen
     */
    private void showErrorAndExit() {
        try {
            // The toast is shown before navigating back; if the activity is gone, requireNonNull
            // throws and the exception is printed instead.
            manager.showToast(getString(R.string.something_went_wrong));
            Objects.requireNonNull(getActivity()).onBackPressed();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * It will be called before menu display
     *
     * @param menu items list to show over activities
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu.findItem returns null when the id is absent, so this relies on the menu holding
        // action_pro.
        final MenuItem infoItem = menu.findItem(R.id.action_pro);
        // The pro item appears only for users who are not pro.
        infoItem.setVisible(!manager.isPro());
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Check whether the main activity is unlocked
     *
     * @return True if the main activity's isUnlocked flag is set else false
     */
    @SuppressWarnings("unused")
    public boolean isUnlocked() {
        //noinspection ConstantConditions
        return ((MainActivity) Objects.requireNonNull(getActivity())).isUnlocked;
    }

    /**
     * Show all videos based on selectedMood parameter
     */
    public void refreshVideos() {
        // Unlocked when no lock mode is set or the activity's flag is set; an empty lock mode
        // makes isNotEmpty false, so the result is true and the flag is never read.
        boolean isUnLocked = !manager.isNotEmpty(manager.getLockMode()) || isUnlocked();
        if (isUnLocked) {
            // Reset before loading, so the previous mood's videos are dropped even when no mood is
            // selected.
            videos = new ArrayList<>();
            selectedMood = String.valueOf(spinnerMood.getSelectedItem());
            if (manager.isNotEmpty(selectedMood)) {
                // The entry matching the localized "all" string, compared without case, loads
                // every video; any other entry is treated as a mood name.
                if (selectedMood.equalsIgnoreCase(getString(R.string.all))) {
                    videos = manager.getAllVideos();
                } else {
                    videos = manager.getVideosByMood(selectedMood);
                }

            } else {
                // Execution continues after this call, so showVideos then shows the empty state
                // for the reset list.
                showErrorAndExit();
            }
            // Collapsing search and hiding the keyboard means the search field no longer shows a
            // query from the old list.
            if (searchMenuItem != null)
                searchMenuItem.collapseActionView();
            manager.hideKeyboard(searchView);
            // Passes the spinner value again rather than the field; both are read from the same
            // selection.
            showVideos(String.valueOf(spinnerMood.getSelectedItem()));

        } else {
            // Locked: shows the lock message and makes the unlock view visible; the grid's
            // visibility and contents are left as they were.
            relativeNoData.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_lock);
            textView.setText(getString(R.string.message_gallery_locked));
            materialPro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param requestCode request identifier
     * @param resultCode  state of results
     * @param data        result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the search action; its SearchView is kept in a field so refreshVideos can hide the
        // keyboard for it.
        inflater.inflate(R.menu.menu_search, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // A search submitted before any videos have been shown does nothing, since there
                // is no adapter yet.
                if (galleryAdapter != null) {
                    final ArrayList<VideoData> filteredDiaryList;
                    if (manager.isNotEmpty(newText)) {
                        // Filtering always starts from the full mood list, so successive queries
                        // do not narrow each other.
                        filteredDiaryList = filterVideos(videos, newText);
                        setTotalVideosText(filteredDiaryList.size());
                        galleryAdapter.updateData(filteredDiaryList, selectedMood);
                    } else {
                        // An empty submit restores the full list and its count.
                        setTotalVideosText(videos.size());
                        galleryAdapter.updateData(videos, selectedMood);
                    }
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not filter; only a submitted query does.
                return false;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_gallery, container, false);
        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
        // called.
        setHasOptionsMenu(true);
        // Binding fills the view fields and connects the spinner and unlock listeners; the
        // returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        ((MainActivity) Objects.requireNonNull(getActivity())).counter = 2;
        // Created here, so refreshVideos and the menu callbacks need onCreateView to have run.
        manager = new AppUtils(getActivity());
        // Spinner entries come from the moodsWithAll string array; the selected entry is later
        // read by refreshVideos as the mood.
        final String[] moods = getActivity().getResources().getStringArray(R.array.moodsWithAll);
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, moods);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMood.setAdapter(spinnerAdapter);
        return view;
    }

    /**
     * On filter videos selection it'll called
     *
     * @param spinner filter dropdown view ui
     */
    @OnItemSelected
    public void onSpinnerItemSelected(AppCompatSpinner spinner) {
        // A spinner also reports its initial selection once it is laid out, so this call also
        // performs the first load.
        refreshVideos();
    }

    /**
     * Unlock the gallery using the configured lock mode (pin or fingerprint)
     */
    @OnClick
    public void onUnlockClicked() {
        // Lock modes are compared without case; an empty or unrecognised mode leaves the click
        // with no effect.
        final String mode = manager.getLockMode();
        if (manager.isNotEmpty(mode)) {
            if (mode.equalsIgnoreCase("pin")) {
                ((MainActivity) Objects.requireNonNull(getActivity())).openPinActivity("open", null);
            } else if (mode.equalsIgnoreCase("fingerprint")) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showLockOptionsDialog("check", null, getString(R.string.locked), getString(R.string.message_finger_pring));
            }
        }
    }

    /**
     * On view destroyed unbind butterknife
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding's unbind throws IllegalStateException if it is called twice; the catch
        // prints that instead of crashing.
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @SuppressWarnings("SwitchStatementWithTooFewBranches")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Other items go to the default handling; only the pro item is consumed here, by starting
        // a purchase.
        if (id != R.id.action_pro) return super.onOptionsItemSelected(item);
        try {
            ((MainActivity) Objects.requireNonNull(getActivity())).startPurchase();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes only when becoming visible; failures, such as this hint arriving before
        // onCreateView has created the manager and bound the views, are printed and ignored.
        if (isVisibleToUser) {
            try {
                refreshVideos();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
