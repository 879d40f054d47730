package app.display;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.NetworkCapabilities;
import android.util.Size;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import app.anim.AnimRequest;
import app.syrenex.animation.PanelAnimCreator;
import app.network.HttpResponse;

import com.hihonor.collect.videonote.notes.note.edit.webview.CanEditElementEnum;
import com.hihonor.collect.videonote.notes.note.edit.webview.CanReadContentEnum;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.manager.VideoVoiceExtractManager;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import java.io.File;
import java.util.List;
import java.util.function.Function;

import nlg.NlgClient;
import nlu.NluClient;
import nlu.client.NluAnalyzerClient;

/**
 * Small mapping functions, the one applied is chosen by {@code type}.
 */
public final class IndexedMapper implements Function {
    public final int type;

    /**
     * The index fixes which conversion apply performs for the life of this mapper. Any value not
     * handled by a case, including negatives, falls through to the default branch.
     */
    public IndexedMapper(int i) {
        this.type = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Each branch casts obj to the type it expects, so an input of the wrong type throws
        // ClassCastException instead of returning a value.
        switch (this.type) {
            case 0:
                return Integer.valueOf(((Size) obj).getWidth());
            case 1:
                return Integer.valueOf(((Size) obj).getHeight());
            case 2:
                return ((AnimRequest) obj).toString();
            case 3:
                return Boolean.valueOf(((Animator) obj).isStarted());
            case 4:
                // getDrawable(1) needs a LayerDrawable with at least two layers. With fewer
                // layers, LayerDrawable rejects the index.
                return ((LayerDrawable) obj).getDrawable(1);
            case 5:
                return Integer.valueOf(((Drawable) obj).getAlpha());
            case 6:
                return ((LayerDrawable) obj).getDrawable(0);
            case 7:
                return ((LayerDrawable) obj).getDrawable(1);
            case 8:
                return ((LayerDrawable) obj).getDrawable(1);
            case 9:
                return Integer.valueOf(((Drawable) obj).getAlpha());
            case 10:
                return ((LayerDrawable) obj).getDrawable(0);
            case 11:
                return ((LayerDrawable) obj).getDrawable(1);
            case 12:
                return Boolean.valueOf(((PanelAnimCreator) obj).isRunning());
            case 13:
                return Boolean.valueOf(((Animator) obj).isStarted());
            case 14:
                return ((CharSequence) obj).toString();
            case 15:
                return ((AccessibilityWindowInfo) obj).getRoot();
            case 16:
                return ((AccessibilityNodeInfo) obj).getPackageName();
            case 17:
                return ((CharSequence) obj).toString();
            case 18:
                return ((File) obj).getPath();
            case 19:
                return ((List) obj).stream();
            case 20:
                // Dividing by 1000.0 keeps the fraction: 1500 maps to 1.5 and 999 maps to 0.999,
                // not 0. A null Integer throws when unboxed.
                return Double.valueOf(((Integer) obj).intValue() / 1000.0d);
            case 21:
                return CanEditElementEnum.tagOf((CanEditElementEnum) obj);
            case 22:
                return CanReadContentEnum.tagOf((CanReadContentEnum) obj);
            case 23:
                return VideoVoiceExtractManager.createResultList((String) obj);
            case 24:
                return ((HttpResponse) obj).data;
            case 25:
                return PluginUtils.a((NetworkCapabilities) obj);
            case 26:
                return Integer.valueOf(((NluAnalyzerClient) obj).hashCode());
            case 27:
                return Integer.valueOf(((NlgClient) obj).hashCode());
            // This branch also catches every index above 27 and below 0, and treats obj as an
            // NluClient.
            default:
                return Integer.valueOf(((NluClient) obj).hashCode());
        }
    }
}
