package guide;

import android.provider.Settings;
import android.widget.CompoundButton;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import app.common.CommonUtils;

/**
 * The prompt guide's "don't show again" box: writes the system setting do_not_prompt (1 checked,
 * 0 not), which the service and the guide read before showing a guide.
 */
public final class GuideCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final VideoNoteUserGuider guider;
    public final HwCheckBox checkBox;

    public GuideCheckListener(VideoNoteUserGuider guider, HwCheckBox checkBox) {
        this.guider = guider;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            Settings.System.putInt(guider.context.getContentResolver(), "do_not_prompt", isChecked ? 1 : 0);
        } catch (SecurityException | IllegalArgumentException e) {
            CommonUtils.logError("VideoNoteUserGuider", "write do_not_prompt failed");
        }
    }
}
