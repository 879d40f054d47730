/*
 * Stores a request's shared parameters once per distinct content and tags the event with a
 * reference to them. The constructor encodes params and appInfo to JSON and sets ncCommonFlag to
 * its SHA-256 hash. run() saves that JSON in "common_nc" under the hash, then lets
 * StatReportTask.run() write the event record that carries the same flag.
 */
package analytics.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.secure.android.common.encrypt.hash.SHA;

import java.util.HashMap;

import org.json.JSONException;

import analytics2.ParamsJsonEncoder;
import app.unlock.KeyValueStore;

public final class CommonNcReportTask extends StatReportTask {
    public String contentJson;

    public CommonNcReportTask(Context context, String tag, int type, String id, String appId, long curTime,
                              HashMap<String, String> params, HashMap<String, String> appInfo) throws JSONException {
        super(context, tag, type, id, appId, curTime);
        contentJson = ParamsJsonEncoder.encode(params, appInfo);
        // Empty JSON leaves ncCommonFlag null, so run() stores nothing and the written record has
        // no nc_common_flag key.
        if (!TextUtils.isEmpty(contentJson)) {
            ncCommonFlag = SHA.sha256Encrypt(contentJson);
        }
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(ncCommonFlag)) {
            SharedPreferences preferences = KeyValueStore.getPreferences("common_nc");
            //插入新的nc_common数据
            if (null != preferences && !preferences.getAll().keySet().contains(ncCommonFlag)) {
                // Identical content always hashes to the same key, so repeated reports keep a
                // single copy and an existing entry is never overwritten.
                KeyValueStore.putString("common_nc", ncCommonFlag, contentJson);
            }
        }

        super.run();
    }
}
