package listener;

import com.hihonor.collect.features.annotation.view.PenColorPickView;

/**
 * The float tool's button listener. The tool's managers call it when a button has been handled;
 * CollectLifeCycleManager implements it and drives the recorder, the capture and the OCR.
 */
public interface RecordListener {
    void onClickedTimestamp();

    void onClickedCapture();

    void onClickedStopVideo();

    void onClickedOcr(boolean enabled);

    void onClickedQuitVideoNote();

    void onClickedStartVideo();

    void onPenColorPick(boolean show, PenColorPickView view);
}
