/*
 * Renders a note into the editor page once the page has finished loading, and separately forwards
 * a speech recognizer's auth result. onPageFinish stops voice extraction and clears
 * renderFinished. Then, if the editor has a web bridge and an app context, it marks the page
 * loaded and resets image attaches and element attributes. It builds a JsConfiguration from the
 * system font scale, font weight, density, layout direction, theme color and script, and hands it
 * to renderHiNotes together with the note text. The type 4 EditWebCallback given to that call sets
 * renderFinished back to true when the page answers.
 */
package app.note.edit;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.icu.util.ULocale;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.collect.videonote.notes.note.edit.webview.BaseWebView;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsConfiguration;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsWebBridge;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.manager.VideoVoiceExtractManager;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voicekit.SpeechRecognizerWrapper;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.collect.HnLog;
import app.device.DeviceUtils;
import app.note.webview.NoteWebViewManager;

/**
 * Shared listener for page load and the speech recognizer's auth result (type 4).
 */
public final class HiNotesRenderListener implements BaseWebView.OnPageChangeListener, IntelliAccessAuthCallback {
    /**
     * onResult uses type to choose a handler. onPageFinish ignores type but expects target to be
     * the VideoNoteEditor it casts to.
     */
    public final int type;
    /**
     * onPageFinish reads target as a VideoNoteEditor and ignores argument. onResult reads target
     * as a SpeechRecognizerWrapper and argument as an EventListener.
     */
    public final Object target;
    public final Object argument;

    public HiNotesRenderListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.BaseWebView.OnPageChangeListener
    public final void onPageFinish() {
        VideoNoteEditor videoNoteEditor = (VideoNoteEditor) this.target;
        videoNoteEditor.getClass();
        Log.i("EditWebView", "renderHiNotes");
        VideoVoiceExtractManager.stopAllTask();
        // Stays false from here until the type 4 callback passed to renderHiNotes runs.
        videoNoteEditor.renderFinished = false;
        // Without a bridge or a context the method stops here, leaving webLoaded as it was and
        // rendering nothing.
        if (videoNoteEditor.webBridge == null || videoNoteEditor.appContext == null) {
            return;
        }
        // The page is loaded: calls into it work from here on.
        videoNoteEditor.webLoaded = true;
        try {
            // The typeface class is found by reflection. If it is missing or any reflective step
            // fails, the error is logged and editMode keeps its earlier value.
            Class<?> cls = Class.forName("android.graphics.fonts.HwTypefaceEx");
            Object objNewInstance = cls.getConstructor(new Class[0]).newInstance(new Object[0]);
            if (((Boolean) cls.getMethod("isSupportFontWeightVariable", new Class[0]).invoke(objNewInstance, new Object[0])).booleanValue()) {
                // Maps the system font weight scale to a weight in steps of 100. The default 100
                // gives 100*400/10000 = 4.0, which rounds to 4, times 100 = 400. A scale of 175
                // gives 700, and 130 gives 5.2, which rounds to 500.
                videoNoteEditor.editMode = Math.round(Settings.Secure.getInt(HnCollectApplication.instance.getContentResolver(), "font_weight_scale", 100) * 400 / 10000.0f) * 100;
            }
        } catch (ClassNotFoundException unused) {
            Log.e("EditWebView", "changeFontWeight ClassNotFoundException");
        } catch (IllegalAccessException unused2) {
            Log.e("EditWebView", "changeFontWeight IllegalAccessException");
        } catch (InstantiationException unused3) {
            Log.e("EditWebView", "changeFontWeight InstantiationException");
        } catch (NoSuchMethodException unused4) {
            Log.e("EditWebView", "changeFontWeight NoSuchMethodException");
        } catch (InvocationTargetException unused5) {
            Log.e("EditWebView", "changeFontWeight InvocationTargetException");
        }
        NoteWebViewManager noteWebViewManager = videoNoteEditor.noteWebViewManager;
        // Captured before rendering; renderHiNotes receives its negation as the first argument.
        boolean z = noteWebViewManager != null && noteWebViewManager.isEditing();
        CopyOnWriteArrayList copyOnWriteArrayList = videoNoteEditor.imageAttaches;
        if (copyOnWriteArrayList != null) {
            copyOnWriteArrayList.clear();
        }
        videoNoteEditor.elementAttributeJson = "[]";
        String string = videoNoteEditor.appContext.getString(R.string.video_record_folder_name);
        String string2 = videoNoteEditor.previewMode ? " " : videoNoteEditor.appContext.getString(R.string.video_comment_text);
        String string3 = videoNoteEditor.appContext.getString(R.string.video_recording_content);
        // Type 4 reaches the default branch of EditWebCallback, which sets renderFinished and
        // requests element info.
        EditWebCallback editWebCallback = new EditWebCallback(videoNoteEditor, 4);
        Log.i("EditWebView", "renderHiNotes isNotNeedRender is false");
        JsWebBridge jsWebBridge = videoNoteEditor.webBridge;
        Context activityContext = videoNoteEditor.activityContext;
        // The night-mode bits of uiMode (mask 0x30) equal 0x20 when the night theme is on. With no
        // activity context the page renders light.
        boolean isDarkMode = activityContext != null
                && (activityContext.getApplicationContext().getResources().getConfiguration().uiMode & 48) == 32;
        String noteText = videoNoteEditor.noteText;

        // Map the system font scale to the editor's font size level
        Context fontContext = videoNoteEditor.appContext;
        HnLog.logVerbose("Utils", "getFontSize()");
        float fontScale = 0.0f;
        if (fontContext != null) {
            Resources resources = fontContext.getResources();
            if (resources != null) {
                Configuration config = resources.getConfiguration();
                if (config != null) {
                    fontScale = config.fontScale;
                }
            }
        }
        int fontSizeRate;
        // Preset font scales map to levels: 0.85 gives 0, 1.15 gives 2, 1.3 gives 3 and 1.45 gives
        // 4. Any other scale gives 1, including 1.0, a scale such as 1.2, and the 0 left when the
        // context, resources or configuration is missing.
        if (Math.abs(fontScale - 1.45f) <= 1e-07) {
            fontSizeRate = 4;
        } else if (Math.abs(fontScale - 1.3f) <= 1e-07) {
            fontSizeRate = 3;
        } else if (Math.abs(fontScale - 1.15f) <= 1e-07) {
            fontSizeRate = 2;
        } else if (Math.abs(fontScale - 1.0f) <= 1e-07 || !(Math.abs(fontScale - 0.85f) <= 1e-07)) {
            fontSizeRate = 1;
        } else {
            fontSizeRate = 0;
        }
        // A narrow screen counts as a phone, and setPad later receives the opposite.
        boolean isPhone = DeviceUtils.isNarrowScreenCached(videoNoteEditor.appContext);
        JsConfiguration jsConfiguration = new JsConfiguration();
        jsConfiguration.setFontSizeRate(fontSizeRate);
        Context metricsContext = videoNoteEditor.appContext;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Without a context, the metrics keep the values of a freshly made DisplayMetrics, and
        // that density is the one sent.
        if (metricsContext != null) {
            metricsContext.getSystemService(WindowManager.class).getDefaultDisplay().getMetrics(displayMetrics);
        }
        jsConfiguration.setDpi(displayMetrics.density);
        // The direction is sent wrapped in its own single quotes: 'rtl' for a right-to-left
        // default locale, 'ltr' otherwise.
        jsConfiguration.setDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1 ? "'rtl'" : "'ltr'");
        jsConfiguration.setPDFEntry("");
        jsConfiguration.setFontWeight(videoNoteEditor.editMode);
        jsConfiguration.setVideoTitle(string);
        jsConfiguration.setVideoComment(string2);
        jsConfiguration.setVideoRecording(string3);
        jsConfiguration.setLoadingPlaceholder(videoNoteEditor.appContext.getString(R.string.loading));

        // Secondary color of the system theme, used for the PDF icon
        Context themeContext = videoNoteEditor.appContext;
        // Stays -1 when there is no context or no resources. A theme without colorSecondary yields
        // 0, the default passed to getColor.
        int pdfIconColor = -1;
        if (themeContext == null) {
            HnLog.logError("Utils", "getSystemColorIdFromIdentifier() context is null.");
        } else {
            Resources resources = themeContext.getResources();
            if (resources == null) {
                HnLog.logError("Utils", "getSystemColorIdFromIdentifier() resourses is null.");
            } else {
                int identifier = resources.getIdentifier("androidhnext:style/Theme.Magic", null, null);
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(themeContext, identifier);
                TypedArray typedArray = contextThemeWrapper.getTheme()
                        .obtainStyledAttributes(new int[]{android.R.attr.colorSecondary});
                pdfIconColor = typedArray.getColor(0, 0);
                typedArray.recycle();
            }
        }
        jsConfiguration.setPDFIconColor(pdfIconColor);

        Locale locale;
        ULocale uLocale;
        ULocale likelyLocale;
        String script;
        // Takes the first user locale and fills in its likely subtags, so a script is known even
        // when the locale names none; for example, zh-CN gives Hans and en-US gives Latn. If any
        // step yields null, the script is empty.
        if (LocaleList.getDefault() != null && (locale = LocaleList.getDefault().get(0)) != null
                && (uLocale = ULocale.forLocale(locale)) != null
                && (likelyLocale = ULocale.addLikelySubtags(uLocale)) != null) {
            script = likelyLocale.getScript();
        } else {
            script = "";
        }
        jsConfiguration.setSystemScript(script);
        jsConfiguration.setPad(!isPhone);
        jsConfiguration.setIsHnCollect(true);
        jsConfiguration.setOrigin(videoNoteEditor.origin == 0);
        jsWebBridge.renderHiNotes(!z, "", false, false, isDarkMode, noteText, false, 0, jsConfiguration, editWebCallback);
        // The note text goes to the page once; a later page finish sends an empty string unless
        // noteText is set again.
        videoNoteEditor.noteText = "";
    }

    @Override // com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback
    public final void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        // Only the speech recognizer (type 4) builds this listener as its auth callback; target
        // and argument must match the casts.
        switch (this.type) {
            case 4:
                SpeechRecognizerWrapper.dispatchDeleteAuthResult((SpeechRecognizerWrapper) this.target, (EventListener) this.argument, intelligentAccessAuthResp);
                break;
        }
    }
}
