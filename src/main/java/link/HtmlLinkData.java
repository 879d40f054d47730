package link;

import app.common.CommonUtils;

/**
 * Link data for the note page. JsWebBridge.setHtmlLinkData pastes toString into the script call,
 * so toString gives the object as JSON. No caller in the app fills one yet.
 */
public final class HtmlLinkData {
    public HtmlLinkData() {

    }

    @Override
    public String toString() {
        return CommonUtils.toJsonString(this);
    }
}
