package com.hihonor.collect.videonote.notes.note;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric runs no page script: this web view shadow keeps every script the app evaluates with
 * its callback, so a test can see what the page was told and answer as the page would.
 */
@Implements(WebView.class)
public class NotePageShadow extends ShadowWebView {
    public static final class Call {
        public final String script;
        public final ValueCallback<String> callback;

        Call(String script, ValueCallback<String> callback) {
            this.script = script;
            this.callback = callback;
        }
    }

    public final List<Call> calls = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        calls.add(new Call(script, callback));
    }

    /** The scripts evaluated so far, each without its "javascript:" prefix. */
    public List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (Call call : calls) {
            scripts.add(call.script.replaceFirst("^javascript:", ""));
        }
        return scripts;
    }

    /** The last call whose script starts with the given page function, e.g. "hinoteBridge.toHTMLContent(". */
    public Call last(String prefix) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).script.startsWith("javascript:" + prefix)) {
                return calls.get(i);
            }
        }
        throw new AssertionError("the page was not asked " + prefix + " in " + scripts());
    }

    /**
     * The editor page the web view loads ships in the app's assets and defines every function the
     * app has called on it.
     */
    public void assertPageDefinesAllCalls(Context context) {
        String page;
        try (InputStream in = context.getAssets().open("static/index.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError("the editor page is not in the assets", e);
        }
        Matcher call = Pattern.compile("^(window|hinoteBridge)\\.(\\w+)\\(").matcher("");
        for (String script : scripts()) {
            if (!call.reset(script).find()) {
                throw new AssertionError("not a page call: " + script);
            }
            String definition = call.group(1).equals("window") ? "window." + call.group(2) + " = function"
                    : call.group(2) + ": function";
            if (!page.contains(definition)) {
                throw new AssertionError("the page does not define " + call.group(1) + "." + call.group(2));
            }
        }
    }

    /** Answers the last call of the given page function with a JSON value, as evaluateJavascript does. */
    public void answer(String prefix, String json) {
        ValueCallback<String> callback = last(prefix).callback;
        if (callback == null) {
            throw new AssertionError(prefix + " was sent without a callback");
        }
        callback.onReceiveValue(json);
    }
}
