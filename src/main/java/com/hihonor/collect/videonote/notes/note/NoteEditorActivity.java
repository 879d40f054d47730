/*
 * Activity that shows a video note for preview, sharing and deletion. onCreate reads the note's
 * title, origin, uuid and text from the launch intent's extras, builds a VideoNoteEditor on the
 * layout and places the share and delete buttons on a column grid. onNewIntent rereads the same
 * extras and hands the new intent to the editor so the page reloads. Status-bar state depends on
 * savedSystemUiVisibility, captured in onCreate: refreshWindowFlag switches between an immersive
 * mode and those saved flags. It is skipped while the editor's full-screen view is visible, so
 * that view keeps its own flags.
 */
package com.hihonor.collect.videonote.notes.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.collect.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import app.collect.CurvedScreenUtil;
import app.collect.HnLog;
import app.common.CommonUtils;
import app.device.DeviceUtils;
import app.note.edit.ActivityClickListener;
import app.note.edit.ShareClickListener;
import app.note.edit.VideoNoteEditor;
import note.report.NotePadReporter;
import app.task.CallbackTask;
import task.RecordConfig;

import videonote.util.VideoNoteUtils;

import java.io.File;

public class NoteEditorActivity extends Activity {
    /**
     * Created in onCreate and set to null in onDestroy; methods other than onDestroy check it for
     * null before use.
     */
    public VideoNoteEditor controller;

    public LinearLayout shareButton;

    public LinearLayout deleteButton;

    /**
     * Stays null until onCreate finds the video container; the full-screen methods do nothing
     * while it is null.
     */
    public FrameLayout fullScreenContainer = null;

    /**
     * uiMode seen at creation or at the last recreate; a change reported in onConfigurationChanged
     * rebuilds the activity.
     */
    public int lastUiMode;

    /**
     * While true, finish() returns a result to the caller before closing; nothing here sets it to
     * false.
     */
    public boolean needsCardTransitionClose = true;

    /**
     * The decor view's own flags from onCreate, restored by refreshWindowFlag whenever the
     * immersive case does not apply.
     */
    public int savedSystemUiVisibility;

    public String noteText;

    /**
     * Read from the "origin" extra with a default of 0; a nonzero value makes deletion send the
     * note's uuid.
     */
    public int noteOrigin;

    public String noteUuid;

    /**
     * Goes immersive only when all three hold: landscape, not multi-window, and a narrow screen.
     * For example, a phone turned to landscape goes immersive, but the same phone in split screen
     * gets the saved flags back.
     */
    public final void refreshWindowFlag() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            boolean isLand = getResources().getConfiguration().orientation == 2;
            boolean isNarrowLandscape = isLand && !isInMultiWindowMode() && DeviceUtils.isNarrowScreen(this);
            if (isNarrowLandscape) {
                // Immersive layout that hides the status bar
                getWindow().getDecorView().setSystemUiVisibility(5380);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            }
        }
    }

    /**
     * Asks for confirmation before deleting. On confirm, it calls the collect-center provider to
     * save empty HTML content, adding the uuid only for a nonzero origin, and then closes the
     * activity. Cancel only dismisses the dialog.
     */
    public final void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.isDelete));
        builder.setPositiveButton(R.string.ToolBar_NoteDetail_Delete, (dialog, who) -> {
            ContentResolver resolver = getContentResolver();
            Bundle extras = new Bundle();
            if (noteOrigin != 0) {
                extras.putString("note_data_uuid", noteUuid);
            }
            // Saving empty content removes the note
            extras.putString("html_content", "");
            // ContentResolver.call runs synchronously, so finish() runs only after the provider
            // has returned.
            resolver.call(Uri.parse("content://com.hihonor.collectcenter.videoexcerpt.VideoExcerptProvider"),
                    "save_to_collectcenter", null, extras);
            finish();
        });
        builder.setNegativeButton(R.string.cancel, new NoteEditorActivity$CancelClickListener());
        AlertDialog dialog = builder.create();
        dialog.show();
        // Dialog buttons exist only after show(), so the confirm button can be tinted red only at
        // this point.
        dialog.getButton(-1).setTextColor(getColor(R.color.magic_functional_red));
    }

    @Override
    public final void finish() {
        if (needsCardTransitionClose) {
            HnLog.logInfo("NoteEditorActivity", "onBackPressed need start card transition close animation");
            setResult(16, new Intent());
        }
        super.finish();
    }

    /**
     * Shows the container above the other views and hides the system bars. The video view is
     * handed over through a task posted to the container, so it runs later on the UI thread.
     */
    public void fullScreenVideo(View video) {
        if (this.fullScreenContainer == null) {
            return;
        }
        this.fullScreenContainer.setVisibility(0);
        this.fullScreenContainer.bringToFront();
        // Immersive fullscreen hiding status and navigation bars
        getWindow().getDecorView().setSystemUiVisibility(5894);
        this.fullScreenContainer.post(new CallbackTask(15, this, video));
    }

    /**
     * Undoes fullScreenVideo: the video view is removed and the container hidden. The bar state
     * then goes through refreshWindowFlag, so narrow landscape stays immersive instead of jumping
     * to the saved flags.
     */
    public void hideScreenVideo(View video) {
        if (this.fullScreenContainer == null) {
            return;
        }
        this.fullScreenContainer.removeView(video);
        this.fullScreenContainer.setVisibility(8);
        refreshWindowFlag();
    }

    @Override
    public final void onBackPressed() {
        // Outside preview mode, back works as usual. In preview mode it first leaves full screen
        // if that view is visible; otherwise it sends the task to the background instead of
        // finishing.
        if (this.controller == null || !this.controller.previewMode) {
            super.onBackPressed();
        } else if (this.controller.fullScreenView != null && this.controller.fullScreenView.getVisibility() == 0) {
            this.controller.exitFullScreen();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (this.controller != null) {
            // A rotation during full-screen playback leaves full screen, and the window flags are
            // not reapplied here.
            if (this.controller.fullScreenView != null && this.controller.fullScreenView.getVisibility() == 0) {
                this.controller.exitFullScreen();
                HnLog.logDebug("NoteEditorActivity", "Do not refreshWindowFlag.");
            } else {
                refreshWindowFlag();
            }
        } else {
            refreshWindowFlag();
        }
        // Landscape is reported as 1 and portrait as 2; other orientations are not reported.
        if (2 == config.orientation) {
            NotePadReporter.reportLayoutChanged(1, this);
        } else if (1 == config.orientation) {
            NotePadReporter.reportLayoutChanged(2, this);
        }
        Configuration cfg = getResources().getConfiguration();
        // recreate() only schedules the restart, so the new uiMode is still stored and the same
        // mode will not trigger a second rebuild.
        if (cfg != null && this.lastUiMode != cfg.uiMode) {
            recreate();
            this.lastUiMode = cfg.uiMode;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before any WebView is created, which is why it runs ahead of
        // setContentView.
        WebView.enableSlowWholeDocumentDraw();
        Window window = getWindow();
        CurvedScreenUtil.fitCurvedScreen(this);
        // Foldable devices may rotate freely; all other devices are locked to portrait.
        if (VideoNoteUtils.isFoldable()) {
            setRequestedOrientation(-1);
        } else {
            setRequestedOrientation(1);
        }
        if (window != null) {
            // Captured before refreshWindowFlag first changes the decor view, so these are the
            // activity's original flags.
            this.savedSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
            DeviceUtils.disableDisplayCutout(window);
            if (DeviceUtils.isInSplitScreen(this) && !DeviceUtils.isNarrowScreen(this)) {
                window.clearFlags(67108864);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(0);
            } else {
                Window tmpWindow = getWindow();
                if (tmpWindow != null) {
                    if (!DeviceUtils.isNarrowScreen(this) && DeviceUtils.isInSplitScreen(this)) {
                        tmpWindow.addFlags(67108864);
                    } else {
                        tmpWindow.clearFlags(67108864);
                        tmpWindow.addFlags(Integer.MIN_VALUE);
                        tmpWindow.setStatusBarColor(0);
                    }
                }
            }
            window.setNavigationBarColor(getResources().getColor(R.color.magic_color_gray_1));
        }
        // Applied before the layout is inflated, so the first frame already has the right bar
        // state.
        refreshWindowFlag();
        setContentView(R.layout.activity_videonote_preview);
        Intent intent = getIntent();
        BaseBundle paramsExtra = RecordConfig.getExtras(intent);
        String actionUri = "";
        // When there are no extras, the title stays empty and the note fields keep their defaults.
        if (intent != null && paramsExtra != null) {
            actionUri = paramsExtra.getString("note_data_name", "");
            paramsExtra.getLong("note_data_id", 0);
            this.noteOrigin = paramsExtra.getInt("origin", 0);
            this.noteUuid = paramsExtra.getString("note_data_uuid", "");
            this.noteText = paramsExtra.getString("note_data_text", "");
        }
        TextView titleTxt = findViewById(R.id.videonote_title);
        titleTxt.setText(actionUri);
        // The editor gets the note's root view, the launch intent and this activity; its handlers
        // and full-screen view are used by the later lifecycle methods.
        this.controller = new VideoNoteEditor(findViewById(R.id.videonote), intent, this, 0);
        this.fullScreenContainer = findViewById(R.id.fl_video);
        ImageView backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(v -> finish());
        this.shareButton = findViewById(R.id.share);
        this.deleteButton = findViewById(R.id.delete);
        // With more than 4 columns, each button is inset by one extra column plus a gutter. For
        // example, margin 24, gutter 12 and column width 60.7 give 24 + 12 + 60 = 96, since the
        // cast truncates. With 4 or fewer columns, only the margin of 24 is used.
        HwColumnSystem mHwColumnSystem = new HwColumnSystem(this);
        mHwColumnSystem.setColumnType(0);
        int columnNum = mHwColumnSystem.getTotalColumnCount();
        int margin = mHwColumnSystem.getMargin();
        int gutter = mHwColumnSystem.getGutter();
        float singleColumnWidth = mHwColumnSystem.getSingleColumnWidth();
        // These casts assume both buttons sit in a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams shareLayoutParams = (LinearLayout.LayoutParams) this.shareButton.getLayoutParams();
        LinearLayout.LayoutParams delLayoutParams = (LinearLayout.LayoutParams) this.deleteButton.getLayoutParams();
        if (columnNum > 4) {
            shareLayoutParams.setMarginStart(margin + gutter + ((int) singleColumnWidth));
            delLayoutParams.setMarginEnd(margin + gutter + ((int) singleColumnWidth));
        } else {
            shareLayoutParams.setMarginStart(margin);
            delLayoutParams.setMarginEnd(margin);
        }
        this.shareButton.setLayoutParams(shareLayoutParams);
        this.deleteButton.setLayoutParams(delLayoutParams);
        this.shareButton.setOnClickListener(new ShareClickListener(this));
        this.deleteButton.setOnClickListener(new ActivityClickListener(this));
        Configuration cfg = getResources().getConfiguration();
        if (cfg != null) {
            this.lastUiMode = cfg.uiMode;
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // The destroy notice goes only to an enabled collect package. An unknown provider
            // authority makes call() throw IllegalArgumentException, which is caught so teardown
            // continues.
            if (DeviceUtils.isPackageEnabled(getApplicationContext(), "com.hihonor.collect") && getApplicationContext() != null && getApplicationContext().getContentResolver() != null) {
                HnLog.logInfo("CollectNoteRecoding", "collect_tool_activity_destroy");
                getApplicationContext().getContentResolver().call("com.hihonor.collect.dataShare", "collect_tool_activity_destroy", null, new Bundle());
            }
        } catch (IllegalArgumentException e) {
            HnLog.logError("CollectNoteRecoding", "NoteEditorActivity onDestroy occur IllegalArgumentException.");
        }
        super.onDestroy();
        File cacheFileDir = getCacheDir();
        // The cache directory is only checked and logged; no files are deleted.
        if (cacheFileDir != null && cacheFileDir.exists() && cacheFileDir.isDirectory()) {
            HnLog.logDebug("FileUtils", "no temp file");
        }
        // Pending messages on both handlers are dropped so they cannot run against the destroyed
        // activity. This assumes onCreate finished, because controller is not checked for null
        // here.
        this.controller.messageHandler.removeCallbacksAndMessages(null);
        this.controller.uiHandler.removeCallbacksAndMessages(null);
        this.controller = null;
        HnLog.logInfo("NoteEditorActivity", "onDestroy");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseBundle bundle = RecordConfig.getExtras(intent);
        String actionUri = "";
        // If the new intent has no extras, the title is cleared but the origin, uuid and text from
        // the previous intent remain.
        if (intent != null && bundle != null) {
            actionUri = bundle.getString("note_data_name", "");
            bundle.getLong("note_data_id", 0);
            this.noteOrigin = bundle.getInt("origin", 0);
            this.noteUuid = bundle.getString("note_data_uuid", "");
            this.noteText = bundle.getString("note_data_text", "");
        }
        final TextView titleTxt = findViewById(R.id.videonote_title);
        titleTxt.setText(actionUri);
        if (this.controller != null) {
            this.controller.noteIntent = intent;
            // The loaded flag is cleared before the refresh so the editor treats the page as
            // needing a fresh load for the new intent.
            this.controller.webLoaded = false;
            this.controller.refreshWebIntentData(this.controller.noteIntent);
            CommonUtils.logInfo("NoteEditorActivity", "refreshWebIntentData title: " + actionUri);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        HnLog.logInfo("NoteEditorActivity", "onPause");
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshWindowFlag();
        HnLog.logInfo("NoteEditorActivity", "onResume");
    }

    @Override
    public final void onStop() {
        super.onStop();
        HnLog.logInfo("NoteEditorActivity", "onStop");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            HnLog.logInfo("NoteEditorActivity", "onWindowFocusChanged");
        } else if (this.controller == null || this.controller.fullScreenView == null || this.controller.fullScreenView.getVisibility() != 0) {
            refreshWindowFlag();
        } else {
            HnLog.logDebug("NoteEditorActivity", "Do not refreshWindowFlag.");
        }
    }
}
