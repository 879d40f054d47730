/*
 * A Consumer whose action is chosen by kind at construction. Kind 0 writes value into the record
 * settings' preferences while holding a lock on the settings object. Every other kind applies
 * value to a Drawable as its alpha, and some kinds invert it first.
 */
package app.screenrecord;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

import app.collect.RecordSettings;
import app.common.CommonUtils;

/**
 * Kind 0 stores the video rotation in the record settings; the other kinds set a drawable's alpha.
 */
public final class AlphaConsumer implements Consumer {
    public final int value;
    public final int kind;

    public AlphaConsumer(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void accept(Object param) {
        // param must match kind: a RecordSettings for kind 0 and a Drawable for any other kind, or
        // the cast throws ClassCastException.
        switch (kind) {
            case 0: {
                RecordSettings settings = (RecordSettings) param;
                // Locking the settings instance keeps this write from interleaving with other code
                // that synchronises on the same object.
                synchronized (settings) {
                    CommonUtils.logInfo("RecordSettings", "setVideoRatation , currentOrient = " + value);
                    SharedPreferences.Editor editor = settings.preferences.edit();
                    editor.putInt("video_rotation_key", value);
                    editor.apply();
                }
                break;
            }
            // Kinds 1 and 3 invert value within the 0..255 alpha range, so a value of 55 gives an
            // alpha of 200.
            case 1: {
                ((Drawable) param).setAlpha(255 - value);
                break;
            }
            case 2: {
                ((Drawable) param).setAlpha(value);
                break;
            }
            case 3: {
                ((Drawable) param).setAlpha(255 - value);
                break;
            }
            case 4: {
                ((Drawable) param).setAlpha(value);
                break;
            }
            case 5: {
                ((Drawable) param).setAlpha(value);
                break;
            }
            default:
                ((Drawable) param).setAlpha(value);
        }
    }
}
