/*
 * Handles a tap on the highlight box's confirm or cancel control. Confirming offsets the light box
 * rectangle, which is relative to the recording area, by the record rect's top-left corner. It
 * saves that rectangle with the current package as ScreenRecordAreaManager.currentTag, then leaves
 * area editing, stores the record rect on the area manager and runs the pending record action.
 * Cancelling turns area mode off and empties the tag. Both paths share state through
 * ScreenRecordAreaManager's static fields and the manager held by the layout's click listener.
 */
package highlightbox;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.recording.control.RecordAction;

import app.common.CommonUtils;

import app.screenrecord.ScreenRecordAreaManager;

import com.hihonor.collect.features.area.view.HighLightBoxLayout;

import video.area.ActionTask;
import video.area.AreaClickHandler;
import video.area.VideoAreaStateManager;

/**
 * Handles the highlight box buttons: type 0 confirms the selected area, any other type cancels it.
 */
public final class HighLightBoxClickHandler implements View.OnClickListener {
    public final HighLightBoxLayout layout;

    public final int type;

    public HighLightBoxClickHandler(HighLightBoxLayout layout, int type) {
        this.type = type;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: 
                HighLightBoxLayout layout = this.layout;
                if (layout.lightBoxView != null) {
                    RectF rectF = new RectF();
                    Rect recordRect = ScreenRecordAreaManager.getRecordRect();
                    // Only the top-left corner is shifted, and right and bottom are rebuilt from
                    // width and height, so the size is unchanged. For example, box (20,30) of size
                    // 100x50 with record rect at (0,200) becomes (20,230,120,280).
                    rectF.top = layout.lightBoxView.lightBoxRect.top + (float) recordRect.top;
                    rectF.left = layout.lightBoxView.lightBoxRect.left + (float) recordRect.left;
                    rectF.right = rectF.left + layout.lightBoxView.lightBoxRect.width();
                    rectF.bottom = rectF.top + layout.lightBoxView.lightBoxRect.height();
                    String
                            pkg = ScreenRecordAreaManager.currentPackage;
                    CommonUtils.logInfo("Utils","saveShareUtils pkg:" + pkg + " ,rectF:" + rectF);
                    // The (int) casts drop the fraction, so 20.7 is written as 20; for package p
                    // the example above yields "p,20,230,120,280".
                    StringBuilder builder = new StringBuilder();
                    builder.append(pkg);
                    builder.append(",");
                    builder.append((int) rectF.left);
                    builder.append(",");
                    builder.append((int) rectF.top);
                    builder.append(",");
                    builder.append((int) rectF.right);
                    builder.append(",");
                    builder.append((int) rectF.bottom);
                    CommonUtils.logInfo("Utils","saveShareUtils builder:" + builder);
                    ScreenRecordAreaManager.currentTag = builder.toString();
                }
    
                // The casts assume the listener is an AreaClickHandler and its callback a
                // RecordAction; any other type throws ClassCastException. Without a listener, only
                // the tag is written.
                if (layout.clickListener != null) {
                    ((AreaClickHandler) layout.clickListener).manager.exitAreaEdit();
                    ((AreaClickHandler) layout.clickListener).manager.areaRect = ScreenRecordAreaManager.getRecordRect();
                    ActionTask callback = ((AreaClickHandler) layout.clickListener).callback;
                    if (callback != null) {
                        ((RecordAction) callback).execute();
                    }
                }
                return ;
            default:
                // Editing and useVideoAreaRect are cleared, and the tag is emptied before leaving
                // edit mode, so no stale area from an earlier confirm remains.
                if (this.layout.clickListener != null) {
                    VideoAreaStateManager manager = ((AreaClickHandler) this.layout.clickListener).manager;
                    manager.editing = false;
                    ScreenRecordAreaManager.useVideoAreaRect = false;
                    ScreenRecordAreaManager.currentTag = "";
                    manager.exitAreaEdit();
                }
                return ;
        }
    }
}
