/*
 * Sends a message to android.util.Log by priority, then forwards the tag and last argument to the
 * value held in keyframes with level 0 and no message.
 */
package analytics2;

import android.util.Log;

import animation2.BaseAnimatableValue;

public final class LogAdapter extends BaseAnimatableValue {
    @Override
    public final void configure(int i, String str, String str2, String str3) {
        // A null message logs nothing and also skips the forwarding below.
        if (str == null) {
            return;
        }
        // 3, 5 and 6 match Log.DEBUG, Log.WARN and Log.ERROR; any other level, such as 4, logs as
        // info.
        switch (i) {
            case 3:
                Log.d(str2, str);
                break;
            case 5:
                Log.w(str2, str);
                break;
            case 6:
                Log.e(str2, str);
                break;
            default:
                Log.i(str2, str);
                break;
        }
        BaseAnimatableValue baseAnimatableValue = (BaseAnimatableValue) this.keyframes;
        if (baseAnimatableValue != null) {
            baseAnimatableValue.configure(0, null, str2, str3);
        }
    }
}
