/*
 * Holds an enabled flag and a custom value for each of four device-id kinds.
 */
package analytics2;

import android.text.TextUtils;

public final class DeviceIdConfig {
    public boolean androidIdEnabled;
    public String androidIdCustom;
    public boolean imeiEnabled;
    public String imeiCustom;
    public boolean snEnabled;
    public String snCustom;
    public boolean udidEnabled;
    public String udidCustom;

    public final boolean hasCustomId() {
        // True when at least one kind is enabled and has a non-empty custom value. An enabled kind
        // with an empty value does not count, and neither does a value whose flag is off.
        if ((this.udidEnabled && !TextUtils.isEmpty(this.udidCustom)) || ((this.imeiEnabled && !TextUtils.isEmpty(this.imeiCustom)) || ((this.snEnabled && !TextUtils.isEmpty(this.snCustom)) || (this.androidIdEnabled && !TextUtils.isEmpty(this.androidIdCustom))))) {
            return true;
        }
        return false;
    }
}
