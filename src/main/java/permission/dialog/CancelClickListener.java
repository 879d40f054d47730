/*
 * Dialog button listener that ignores which button was pressed and finishes the activity it was
 * built with through CommonUtils.finishActivitySafely.
 */
package permission.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.common.CommonUtils;

/**
 * 点击取消按钮时监听.
 *
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonUtils.finishActivitySafely(activity);
    }
}
