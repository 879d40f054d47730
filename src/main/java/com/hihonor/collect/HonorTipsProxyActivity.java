/*
 * On each resume, it picks one of two tips packages from the Magic SDK level and
 * RetryUploadTask.isTipsSupported(), then checks whether that package is enabled. If it is, it
 * launches that package at a fixed feature id. If not, it sends a jump-to-tips request to the
 * suggestion package instead. Launch failures are only logged, and the activity finishes itself
 * after either attempt.
 */
package com.hihonor.collect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.android.os.Build;

import app.task.RetryUploadTask;

import app.common.CommonUtils;

public class HonorTipsProxyActivity extends Activity {
    public static final int NO_FLAGS;

    @Override
    public final void onResume() {
        String tipsPackage;
        super.onResume();
        // A level below 26, or a true isTipsSupported(), selects "com.hihonor.tips"; otherwise
        // "com.hihonor.tipsove" is selected. The launch target below repeats this same test, so
        // the two checks must change together.
        if (Build.VERSION.MAGIC_SDK_INT < 26 || RetryUploadTask.isTipsSupported()) {
            tipsPackage = "com.hihonor.tips";
        } else {
            tipsPackage = "com.hihonor.tipsove";
        }
        boolean isPackageEnabled = false;
        try {
            // A package that is not installed throws NameNotFoundException. That leaves
            // isPackageEnabled false and sends control to the fallback branch.
            isPackageEnabled = getPackageManager().getApplicationInfo(tipsPackage, 8192).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtils.logError("VideoNoteUserGuider", tipsPackage + " is not exist!");
        }
        CommonUtils.logError("VideoNoteUserGuider", tipsPackage + " result = " + isPackageEnabled);
        if (isPackageEnabled) {
            Intent intent = new Intent("com.hihonor.android.tips.ACTION_FEATURE_ID");
            String targetPackage = "com.hihonor.tipsove";
            if (Build.VERSION.MAGIC_SDK_INT < 26 || RetryUploadTask.isTipsSupported()) {
                targetPackage = "com.hihonor.tips";
            }
            intent.setPackage(targetPackage);
            intent.putExtra("caller", getPackageName());
            intent.putExtra("type", 1);
            intent.putExtra("featureId", "SF-10044681_f107");
            intent.setFlags(268435456);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CommonUtils.logError("HonorTipsProxyActivity", "fail start activity ActivityNotFoundException");
            } catch (SecurityException e) {
                CommonUtils.logError("HonorTipsProxyActivity", "fail start activity SecurityException");
            }
        } else {
            CommonUtils.logInfo("HonorTipsProxyActivity", "go to restoreTips");
            Intent restoreIntent = new Intent();
            restoreIntent.setPackage("com.hihonor.suggestion");
            restoreIntent.setAction("com.hihonor.tips.JUMP_TO_TIPS");
            restoreIntent.setFlags(268435456);
            restoreIntent.putExtra("caller", getPackageName());
            // This intent spells the extra key "featureID", unlike the "featureId" key used for
            // the direct tips launch.
            restoreIntent.putExtra("featureID", "SF-10044681_f107");
            try {
                startActivity(restoreIntent);
            } catch (ActivityNotFoundException e) {
                CommonUtils.logError("HonorTipsProxyActivity", "fail start activity ActivityNotFoundException");
            } catch (SecurityException e) {
                CommonUtils.logError("HonorTipsProxyActivity", "fail start activity SecurityException");
            }
        }
        // This runs whichever branch was taken, including after a launch failure that was caught.
        CommonUtils.finishActivitySafely(this);
    }

    static {
        NO_FLAGS = 0;
    }
}
