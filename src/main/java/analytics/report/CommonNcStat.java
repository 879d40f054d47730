/*
 * Event sender that carries a JSON encoding of two parameter maps and records that JSON locally
 * before sending. The constructor hashes a non-empty encoding with SHA-256 into the inherited
 * extra field, and send() saves the JSON in the "common_nc" preferences keyed by that hash, then
 * calls the parent send.
 */
package analytics.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.secure.android.common.encrypt.hash.SHA;

import analytics2.ParamsJsonEncoder;
import app.unlock.KeyValueStore;

import java.util.HashMap;

import org.json.JSONException;

public final class CommonNcStat extends EventSender {

    public String paramString;

    public CommonNcStat(@NonNull String tag, @NonNull String eventType, @NonNull String eventCode,
                        String executeTime, Context context, @NonNull HashMap<String, String> initResultMap, HashMap<String, StringBuilder> extraMap) throws JSONException {
        super(tag, eventType, eventCode, executeTime, context);

        paramString = ParamsJsonEncoder.encode(initResultMap, extraMap);
        if (!TextUtils.isEmpty(paramString)) {
            extra = SHA.sha256Encrypt(this.paramString);
        }
    }

    @Override
    public final void send() {
        if (!TextUtils.isEmpty(this.extra)) {
            SharedPreferences sharedPreferences = KeyValueStore.getPreferences("common_nc");
            // A hash that is already a key keeps the JSON stored first. Nothing is written when
            // the preferences are unavailable.
            if (sharedPreferences != null && !sharedPreferences.getAll().keySet().contains(extra)) {
                KeyValueStore.putValue("common_nc", this.extra, this.paramString);
            }
        }
        // Runs even when nothing was stored, including when extra was never set because the
        // encoding was empty.
        super.send();
    }
}
