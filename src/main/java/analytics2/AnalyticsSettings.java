/*
 * Mutable holder of analytics settings with public fields and no behavior. Defaults are a batch
 * size of 5, uploads on, an empty default-tag array, and interval values 14400, 21600 and 43200,
 * each the previous one times 1.5 and then 2.
 */
package analytics2;

import android.content.Context;

public final class AnalyticsSettings {
    public Context context;
    public boolean enabled;
    public boolean debugEnabled;
    public int batchSize = 5;
    public String[] defaultTags = new String[0];
    public String packageName;
    public boolean uploadEnabled = true;
    public String region;
    public String cacheDir;
    public String appId;
    public String appVersion;
    public int shortIntervalSec = 14400;
    public int midIntervalSec = 21600;
    public int longIntervalSec = 43200;
    public String url;
    public String pathUrl;
    public String tag;
    public String rootPath;
    public String secretKey;
    public String hmacKey;
    public String uuidKey;
    public String ppsKey;
    public String bizKey;
    public String serviceTag;
}
