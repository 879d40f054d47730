/*
 * Turns calls on a note editor into JavaScript that runs inside a BaseWebView. Each JsInterface
 * method writes the text of one script call from its arguments and hands it to an execJavascript
 * overload. All of them end in the three-argument overload, which puts "javascript:" and a
 * namespace prefix in front of the call and passes it to evaluateJavascript. The prefix is
 * HINOTE_BRIDGE, its table sub-object, the hinoteH5 object or window, and a ValueCallback comes
 * along for methods that read editor state back. Arguments enter the script in three ways: escaped
 * and double-quoted by dealArg, serialized by hand-built literals or Gson, or spliced in verbatim.
 * The only shared state is the web view reference, and once release() clears it every call is
 * logged and dropped.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import android.support.v4.media.StringHelper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.hihonor.collect.videonote.notes.db.bean.ImageReplaceBean;

import app.card.CalendarElement;
import app.card.CardInfo;

import app.collect.HnLog;

import app.common.CommonUtils;

import app.device.FileTypeUtils;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.translate.CharSequenceTranslator;

import link.HtmlLinkData;

import model.ClientKey;

import util.StringFormatter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no editor state of its own apart from the web view. Anything read back from the editor
 * arrives only through the ValueCallback objects that callers pass in.
 */
public class JsWebBridge implements JsInterface {
    /**
     * Fragments for hand-building object-literal text. Keys such as TITLE and ID carry their own
     * colon, so output looks like {url:"u",id:"k"}: unquoted keys, which is valid script but not
     * strict JSON.
     */
    private static final String ARRAY_END = "]";
    private static final String ARRAY_START = "[";
    private static final String COMMA = ",";
    /**
     * Namespace prefixes that sit between JAVASCRIPT_PRE and the call text. With HINOTE_BRIDGE,
     * undo() becomes javascript:hinoteBridge.history(-1).
     */
    private static final String HINOTE_BRIDGE = "hinoteBridge.";
    private static final String HINOTE_H5 = "hinoteH5.";
    private static final String ID = "id:";
    /**
     * Put in front of every script by the final execJavascript overload, before the namespace
     * prefix.
     */
    private static final String JAVASCRIPT_PRE = "javascript:";
    private static final String OBJ_END = "}";
    private static final String OBJ_START = "{";
    private static final String QUO_MARKS = "\"";
    private static final String SIZE = "size:";
    private static final String TAG = "JsWebBridge";
    private static final String TITLE = "title:";
    private static final String UPLOAD_TYPE = "uploadType:";
    private static final String URL = "url:";
    /**
     * Default namespace, used by renderHiNotes, by the public overload and whenever the
     * two-argument overload gets an empty prefix.
     */
    private static final String WINDOW = "window.";
    /**
     * Target of every script. It is set in the constructor and nulled by release(), after which
     * every method becomes a logged no-op.
     */
    private BaseWebView mWebView;

    /**
     * Stores the view without checking it. A null here acts the same as after release(): each
     * later call logs an error and runs nothing.
     */
    public JsWebBridge(BaseWebView baseWebView) {
        this.mWebView = baseWebView;
    }

    /**
     * Serializes upload-file keys into an array literal of objects with title, size (from count),
     * uploadType (mapped from tag by FileTypeUtils.getUploadType) and id (from key). One key with
     * count 3 and key "k1" gives [{title:"",size:3,uploadType:"<mapped>",id:"k1"}]. An empty list
     * returns "" rather than "[]".
     */
    private String addFileParam(ArrayList<ClientKey> arrayList) {
        int size = arrayList.size();
        if (size == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(ARRAY_START);
        // Null entries in the list produce no object text.
        for (int i = 0; i <= size - 1; i++) {
            ClientKey clientKey = arrayList.get(i);
            if (clientKey != null) {
                builder.append(OBJ_START);
                builder.append(TITLE);
                builder.append(QUO_MARKS);
                FileTypeUtils.prepareTitle();
                builder.append("");
                builder.append(QUO_MARKS);
                builder.append(",");
                builder.append(SIZE);
                // count goes in unquoted, so the script receives size as a number.
                builder.append(clientKey.count);
                builder.append(",");
                builder.append(UPLOAD_TYPE);
                builder.append(QUO_MARKS);
                // uploadType and id are put between quote marks without escaping, so these values
                // must be plain text without double quotes or backslashes.
                builder.append(FileTypeUtils.getUploadType(clientKey.tag));
                builder.append(QUO_MARKS);
                builder.append(",");
                builder.append(ID);
                builder.append(QUO_MARKS);
                builder.append(clientKey.key);
                builder.append(QUO_MARKS);
                builder.append(OBJ_END);
                // A separator is written after each entry except the one at the last index. Two
                // keys give {...},{...} inside the brackets.
                if (i < size - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append(ARRAY_END);
        return builder.toString();
    }

    /**
     * Pairs each key's value as url with its key as id. Keys "a","b" with values "p1","p2" give
     * [{url:"p1",id:"a"},{url:"p2",id:"b"}]. As in addFileParam, an empty list returns "" and null
     * entries are left out.
     */
    private String addImageParams(ArrayList<ClientKey> arrayList) {
        int size = arrayList.size();
        if (size == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(ARRAY_START);
        for (int i = 0; i <= size - 1; i++) {
            ClientKey clientKey = arrayList.get(i);
            if (clientKey != null) {
                builder.append(OBJ_START);
                builder.append(URL);
                builder.append(QUO_MARKS);
                // value and key are quoted but not escaped, so they must not contain a double
                // quote.
                builder.append(clientKey.value);
                builder.append(QUO_MARKS);
                builder.append(",");
                builder.append(ID);
                builder.append(QUO_MARKS);
                builder.append(clientKey.key);
                builder.append(QUO_MARKS);
                builder.append(OBJ_END);
                if (i < size - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append(ARRAY_END);
        return builder.toString();
    }

    /**
     * Wraps one key in a list so it can reuse addImageParams. A null key leaves the list empty and
     * returns "". A real key gives a one-element array such as [{url:"p1",id:"a"}].
     */
    private String addSingleImageParam(ClientKey clientKey) {
        ArrayList<ClientKey> arrayList = new ArrayList<>();
        if (clientKey != null) {
            arrayList.add(clientKey);
        }
        return addImageParams(arrayList);
    }

    /**
     * Adds double quotes around the text and nothing more. dealArg is its only caller and escapes
     * the text first, so the quotes cannot be broken from inside.
     */
    private String addSymbol(String str) {
        return StringFormatter.concat(QUO_MARKS, str, QUO_MARKS);
    }

    // Escapes the argument and wraps it in double quotes for use in a script call.
    private String dealArg(String str) {
        // Null and empty input both become the two-character literal "", so the script still
        // receives a string argument in that position.
        if (TextUtils.isEmpty(str)) {
            return addSymbol("");
        }
        // ESCAPE_ECMASCRIPT backslash-escapes quotes, backslashes, slashes and control characters.
        // The text a"b becomes a\"b and can sit inside the double quotes added at the end.
        CharSequenceTranslator translator = StringEscapeUtils.ESCAPE_ECMASCRIPT;
        if (str != null) {
            try {
                // Twice the input length is only the writer's starting capacity. The writer grows
                // on its own if the escaped text is longer.
                StringWriter stringWriter = new StringWriter(str.length() * 2);
                translator.translate(str, stringWriter);
                str = stringWriter.toString();
            } catch (IOException e) {
                // translate declares IOException, so this catch is needed to compile. It rethrows
                // any such failure unchecked, and the caller gets no script call.
                throw new RuntimeException(e);
            }
        }
        return addSymbol(str);
    }

    /**
     * Shortcut that targets window with no callback.
     */
    private void execJavascript(String str) {
        execJavascript(str, "window.", null);
    }

    /**
     * Builds one object in the same shape as an addFileParam entry but without brackets, for
     * updateUploadFileTitle. Count 2 and key "k" give
     * {title:"",size:2,uploadType:"<mapped>",id:"k"}, and a null key gives "".
     */
    private String updateFileName(ClientKey clientKey) {
        StringBuilder builder = new StringBuilder();
        if (clientKey != null) {
            builder.append(OBJ_START);
            builder.append(TITLE);
            builder.append(QUO_MARKS);
            FileTypeUtils.prepareTitle();
            builder.append("");
            builder.append(QUO_MARKS);
            builder.append(",");
            builder.append(SIZE);
            builder.append(clientKey.count);
            builder.append(",");
            builder.append(UPLOAD_TYPE);
            builder.append(QUO_MARKS);
            builder.append(FileTypeUtils.getUploadType(clientKey.tag));
            builder.append(QUO_MARKS);
            builder.append(",");
            builder.append(ID);
            builder.append(QUO_MARKS);
            builder.append(clientKey.key);
            builder.append(QUO_MARKS);
            builder.append(OBJ_END);
        }
        return builder.toString();
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addCardTemplate(String str) {
        // str is spliced verbatim as the second argument, so it must already be a script
        // expression such as an object literal.
        execJavascript(StringFormatter.concat("insert('tableCardInfo', ", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addCommentContentToVideo(String videoId, int time, String content) {
        HnLog.logInfo("CollectNoteRecoding", "addCommentContentToVideo('" + videoId + "'," + time + ",'" + content + "') ");
        // videoId goes between single quotes unescaped and time as a bare number; only content is
        // escaped. ("v1", 12, "hi") runs addCommentContentToVideo('v1',12,"hi").
        execJavascript("addCommentContentToVideo('" + videoId + "'," + time + "," + dealArg(content) + ") ", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addEventCard(CardInfo cardInfo) {
        // Relies on CardInfo's toString() producing script-ready object text. The card is inserted
        // under the 'image' type, the same type that addImage uses.
        execJavascript("insert('image', " + cardInfo + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addFile(ArrayList<ClientKey> arrayList) {
        // Sends the addFileParam array as the payload of insert('upload-file', ...).
        execJavascript(StringHelper.appendToString(StringHelper.newBuilder("insert('upload-file', "), addFileParam(arrayList), ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addImage(ClientKey clientKey) {
        // Single-image form: the payload is a one-element array, or no argument text at all for a
        // null key.
        execJavascript(StringHelper.appendToString(StringHelper.newBuilder("insert('image', "), addSingleImageParam(clientKey), ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addImages(ArrayList<ClientKey> arrayList) {
        // Same insert('image', ...) call as addImage, with every key of the list in one array.
        execJavascript(StringHelper.appendToString(StringHelper.newBuilder("insert('image', "), addImageParams(arrayList), ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addLinkToTextContent(String str) {
        // Runs the same exec('link', ...) command as setLink. str is spliced raw as the link
        // argument.
        execJavascript(StringFormatter.concat("exec('link', ", str, ")"), HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addMarksToVideo(String videoId, ArrayList<String> arrayList) {
        // Joins the marks with commas inside brackets without quoting them, so each mark must
        // already be a script literal. Marks "10" and "25" give [10,25], and an empty list gives
        // [].
        int count = 0;
        String marks = ARRAY_START;
        for (String mark : arrayList) {
            if (count != 0) {
                marks = StringHelper.concat(marks, ",");
            }
            marks = StringHelper.concat(marks, mark);
            count++;
        }
        String markList = StringHelper.concat(marks, ARRAY_END);
        HnLog.logInfo("CollectNoteRecoding", "addMarksToVideo('" + videoId + "', " + markList + ")");
        // videoId is single-quoted and the mark array follows as a raw literal.
        execJavascript("addMarksToVideo('" + videoId + "', " + markList + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addText(String str) {
        execJavascript(StringFormatter.concat("insert('text', ", dealArg(str), ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addTextBackgroundColor(String str) {
        // str is spliced raw, so a colour string must carry its own quotes to reach the script as
        // a string.
        execJavascript(StringFormatter.concat("exec('bgColor', ", str, ")"), HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addVideo(ArrayList<String> arrayList) {
        // Joins entries the same way as addMarksToVideo: each entry goes in raw, so it must be a
        // script value such as an object literal. An empty list sends insert('video', []).
        int count = 0;
        String videos = ARRAY_START;
        for (String video : arrayList) {
            if (count != 0) {
                videos = StringHelper.concat(videos, ",");
            }
            videos = StringHelper.concat(videos, video);
            count++;
        }
        String videoList = StringHelper.concat(videos, ARRAY_END);
        HnLog.logInfo("CollectNoteRecoding", "insert('video', " + videoList + ")");
        execJavascript("insert('video', " + videoList + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void addVideoTimeStamp(String str) {
        // The id or timestamp text is single-quoted without escaping.
        HnLog.logInfo("CollectNoteRecoding", "addVideoTimeStamp('" + str + "')");
        execJavascript("addVideoTimeStamp('" + str + "')", HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void alignText(String str) {
        // The alignment argument follows exec('align', as raw script text.
        execJavascript(StringFormatter.concat("exec('align',", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void cleanDirty(ValueCallback<String> valueCallback) {
        // Read-style call: the result reaches the caller only through valueCallback, which is
        // handed to evaluateJavascript.
        execJavascript("cleanDirty()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void clearJsRedoTask() {
        // Targets the script-side redo history, which is separate from undo() and redo() on this
        // class.
        execJavascript("clearJsRedoTask()", HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void clearJsUndoTask() {
        execJavascript("clearJsUndoTask()", HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void clearTableCells(String str) {
        // Table operations use the bridge's table sub-object as prefix. str is the table id,
        // placed in single quotes.
        execJavascript(StringFormatter.concat("clear('", str, "')"), "hinoteBridge.table.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void combinationSave(int type, String content, int option, ValueCallback<String> valueCallback) {
        // type and option appear as bare numbers and content is spliced raw. (1, "{}", 0) runs
        // combinationSave(1, {}, 0) and sends the result to valueCallback.
        execJavascript("combinationSave(" + type + ", " + content + ", " + option + ")", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void copyOnTable(String str) {
        execJavascript(StringFormatter.concat("copy('", str, "')"), "hinoteBridge.table.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void deSelectCurrent() {
        execJavascript("deSelectCurrent()", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void dealDelAudioInMap(ArrayList<int[]> arrayList, ValueCallback<String> valueCallback) {
        // Each int[] becomes Arrays.toString text such as [0, 5], so two ranges give [[0, 5],[7,
        // 9]]. The whole list is then put in single quotes, so the script receives one string
        // rather than an array.
        int count = 0;
        String list = ARRAY_START;
        for (int[] range : arrayList) {
            if (count != 0) {
                list = StringHelper.concat(list, ",");
            }
            list = StringHelper.newBuilder(list).append(Arrays.toString(range)).toString();
            count++;
        }
        String listStr = StringHelper.concat(list, ARRAY_END);
        HnLog.logInfo(TAG, "dealDelAudioInMap listStr:" + listStr);
        execJavascript("dealDelAudioInMap('" + listStr + "')", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void deleteCard(String str) {
        // The trailing space is part of the script text and does not change the call.
        execJavascript(StringFormatter.concat("deleteCard('", str, "') "), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void deleteImage(String str) {
        execJavascript(StringFormatter.concat("deleteImg('", str, "') "), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void deleteImgs(List<String> list) {
        // Gson writes the list as a JSON array such as ["a","b"], which is also a valid script
        // array. Gson escapes the ids here, not dealArg, and a null list serializes as null.
        execJavascript(StringHelper.newBuilder("deleteImgs(").append(new Gson().toJson(list)).append(")").toString(), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void deleteVideo(String str) {
        HnLog.logInfo("CollectNoteRecoding", "deleteVideo('" + str + "') ");
        execJavascript("deleteVideo('" + str + "') ", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void deleteVideoMark(String videoId, int index) {
        HnLog.logInfo("CollectNoteRecoding", "deleteVideoMark('" + videoId + "'," + index + ") ");
        // index is passed as a bare number after the single-quoted video id.
        execJavascript("deleteVideoMark('" + videoId + "'," + index + ") ", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void editVideoTimeStamp(String videoId, int time) {
        HnLog.logInfo("CollectNoteRecoding", "editVideoTimeStamp('" + videoId + "'," + time + ") ");
        // time is passed as a bare number after the single-quoted video id.
        execJavascript("editVideoTimeStamp('" + videoId + "'," + time + ") ", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void exitVideoFullScreen() {
        HnLog.logInfo("CollectNoteRecoding", "exitVideoFullScreen()");
        execJavascript("exitVideoFullScreen()", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void focusImageById(String str) {
        execJavascript(StringFormatter.concat("focusImageById('", str, "')"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getCalendarById(String str, ValueCallback<String> valueCallback) {
        // The id is single-quoted. The calendar data comes back only through valueCallback.
        execJavascript(StringFormatter.concat("getCalendarById('", str, "')"), HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getChecklistStatus(ValueCallback<String> valueCallback) {
        execJavascript("getChecklistStatus()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getCurrentLinkInfo(ValueCallback<String> valueCallback) {
        execJavascript("getCurrentLinkInfo()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getCurrentStatus(ValueCallback<String> valueCallback) {
        execJavascript("getCurrentStatus()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getCursorClientRect(ValueCallback<String> valueCallback) {
        execJavascript("getCursorClientRect()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getCursorPosition(ValueCallback<String> valueCallback) {
        execJavascript("getCursorPosition()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getEditorLastElementBottom(ValueCallback<String> valueCallback) {
        execJavascript("getEditorLastElementBottom()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getEditorSelection(ValueCallback<String> valueCallback) {
        execJavascript("getEditorSelection()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getFirstElement(ValueCallback<String> valueCallback) {
        // The element type is fixed to 'image'; the caller cannot ask for another type.
        execJavascript("getFirstElement('image')", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getMixContentSelectionInfo(ValueCallback<String> valueCallback) {
        execJavascript("getMixContentSelectionInfo()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getNoteElementInfo(ValueCallback<String> valueCallback) {
        execJavascript("getNoteElementInfo()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getNoteRealHeight(ValueCallback<String> valueCallback) {
        // Calls the script function getRichTextScrollHeight(). The Java and script names differ,
        // so trace it by the script name.
        execJavascript("getRichTextScrollHeight()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getNoteSummary(int length, ValueCallback<String> valueCallback) {
        // length goes in as a number literal: 50 gives getNoteSummary(50). The summary arrives
        // through valueCallback.
        execJavascript(StringHelper.concat("getNoteSummary(", length, ")"), HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getNoteTitle(int length, ValueCallback<String> valueCallback) {
        execJavascript(StringHelper.concat("getNoteTitle(", length, ")"), HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getRecordNote(ValueCallback<String> valueCallback) {
        execJavascript("getRecordNote()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getScrollPoint(int scrollY, ValueCallback<String> valueCallback) {
        // scrollY goes in as a number literal, and the resulting point comes back through
        // valueCallback.
        execJavascript(StringHelper.concat("getScrollPoint(", scrollY, ")"), HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void getSearchContent(ValueCallback<String> valueCallback) {
        // Calls toPlainText() in the script, so the search content is the note's plain text as the
        // script returns it.
        execJavascript("toPlainText()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void handWriteSetBottom(int bottom, ValueCallback<String> valueCallback) {
        // bottom is wrapped in single quotes, so it arrives as a string: 300 gives
        // handWriteSetBottom('300').
        execJavascript(StringHelper.concat("handWriteSetBottom('", bottom, "')"), HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void insertCalendarElement(CalendarElement calendarElement) {
        // Gson turns the element into a JSON object, producing insert('calendar', {...}).
        execJavascript(StringHelper.newBuilder("insert('", "calendar", "', ").append(new Gson().toJson(calendarElement)).append(")").toString(), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void insertColumn(String tableId, int index, int count) {
        // ("t1", 2, 1) gives insertColumn('t1' ,2 ,1) on the table sub-object.
        execJavascript("insertColumn('" + tableId + "' ," + index + " ," + count + ")", "hinoteBridge.table.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void insertDocScanContent(String str, boolean enabled, String args, ValueCallback<String> valueCallback) {
        // str is single-quoted, enabled becomes true or false, and args is spliced raw. ("d",
        // true, "{}") gives insertDocScanContent('d',true,{}).
        execJavascript(StringHelper.appendToString(new StringBuilder().append("insertDocScanContent('").append(str).append("',").append(enabled).append(","), args, ")"), HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void insertMixContent(String str) {
        // str is spliced raw as the only argument and must be a script expression.
        execJavascript(StringFormatter.concat("insertMixContent(", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void insertRecordContentToStart(String str) {
        execJavascript(StringFormatter.concat("insertRecordContentToStart(", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void insertRow(String tableId, int index, int count) {
        // Same argument layout as insertColumn: table id, index, count.
        execJavascript("insertRow('" + tableId + "' ," + index + " ," + count + ")", "hinoteBridge.table.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void insertTable() {
        // Always inserts a table with 2 columns and 2 rows; size cannot be set from here.
        execJavascript("insert('table', {column:2, row:2})", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void insertTemplate(String type, String data) {
        // type is single-quoted while data is spliced raw, so data must be script text such as an
        // object literal.
        execJavascript("insertTemplate('" + type + "'," + data + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void insertTextLine(String str) {
        // str becomes the whole argument list of insert(...), so it must hold both the element
        // type and its payload.
        execJavascript(StringFormatter.concat("insert(", str, ")"), HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void intentText(int level) {
        // Sends exec('indent', level) with level as a number.
        execJavascript(StringHelper.concat("exec('indent',", level, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void isDirty(ValueCallback<String> valueCallback) {
        execJavascript("isDirty()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void onChange() {
        execJavascript("onChange()", HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void onConfigurationChanged(JsConfiguration jsConfiguration) {
        // Relies on JsConfiguration's toString() producing script-ready text.
        execJavascript("onConfigurationChanged(" + jsConfiguration + ")", HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void onImageDrop(String str) {
        execJavascript(StringFormatter.concat("onImageDrop('", str, "')"), HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void onKeyDown(HiKeyEvent hiKeyEvent) {
        // The key event is serialized by CommonUtils.toJsonString before being passed to
        // onKeyDown.
        execJavascript(StringHelper.newBuilder("onKeyDown(").append(CommonUtils.toJsonString(hiKeyEvent)).append(")").toString(), HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void onMixContentDrop(String str) {
        execJavascript(StringFormatter.concat("onMixContentDrop('", str, "')"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void onTextDrop(String str) {
        // Dropped text goes through dealArg and is escaped. The image, video and mixed-content
        // drop methods put their argument in single quotes without escaping.
        execJavascript(StringFormatter.concat("onTextDrop(", dealArg(str), ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void onVideoDrop(String str) {
        execJavascript(StringFormatter.concat("onVideoDrop('", str, "')"), HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void pasteHtml(String str) {
        // HTML is escaped and double-quoted by dealArg, so markup containing quotes reaches the
        // script intact.
        execJavascript(StringHelper.appendToString(StringHelper.newBuilder("pasteHtml("), dealArg(str), ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void pasteOnTable(String tableId, String content) {
        // The table id is single-quoted raw and the content is escaped. ("t1", "a\"b") gives
        // paste('t1' ,"a\"b").
        execJavascript(StringHelper.appendToString(StringHelper.newBuilder("paste('", tableId, "' ,"), dealArg(content), ")"), "hinoteBridge.table.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void redo() {
        // Steps the script history forward by one; undo() sends -1.
        execJavascript("history(1)", HINOTE_BRIDGE);
    }

    /**
     * Drops the only reference to the web view. Afterwards every method logs an error and returns
     * without running script, and any ValueCallback passed later is never called.
     */
    public void release() {
        this.mWebView = null;
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void removeColumn(String tableId, int from, int to) {
        // ("t1", 1, 3) gives removeColumn('t1' ,{from:1, to:3}). The range goes in as an object
        // literal.
        execJavascript("removeColumn('" + tableId + "' ,{from:" + from + ", to:" + to + "})", "hinoteBridge.table.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void removeRow(String tableId, int from, int to) {
        // Same layout as removeColumn, applied to rows.
        execJavascript("removeRow('" + tableId + "' ,{from:" + from + ", to:" + to + "})", "hinoteBridge.table.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void renderHiNotes(boolean firstFlag, String content, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, String html, boolean fifthFlag, int mode, JsConfiguration jsConfiguration, ValueCallback<String> valueCallback) {
        // Uses the public two-argument overload, so the render function is called on window, not
        // on the bridge object. content goes inside double quotes without escaping, while html is
        // escaped by dealArg. jsConfiguration contributes its toString() text, and the flags and
        // mode appear as bare literals in the order shown.
        execJavascript("renderHonorNote(" + firstFlag + ", \"" + content + "\", " + secondFlag + ", " + thirdFlag + ", " + fourthFlag + ", " + dealArg(html) + " , " + fifthFlag + ", " + mode + ", " + jsConfiguration + ")", valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void replaceImageUri(List<ImageReplaceBean> list) {
        // Gson turns the list into a JSON array, so updateElement('image', [...]) receives one
        // object per ImageReplaceBean.
        execJavascript(StringHelper.newBuilder("updateElement('image',").append(new Gson().toJson(list)).append(")").toString(), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void resetData() {
        execJavascript("resetData()", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void resetStatistics() {
        execJavascript("resetStatistics()", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setBold() {
        // Formatting commands go through the script's exec with a command name. Toggles such as
        // bold, italic, underline and del take no argument.
        execJavascript("exec('bold')", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setBulletedList(String str) {
        // str is spliced raw as the list style argument; setNumberedList uses the same form with
        // 'o-list'.
        execJavascript(StringFormatter.concat("exec('u-list',", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setCheckList() {
        execJavascript("exec('checklist-item')", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setColor(String str) {
        // The colour argument is spliced raw, the same way as in addTextBackgroundColor.
        execJavascript(StringFormatter.concat("exec('color',", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setCurrentNoteType(String str) {
        HnLog.logInfo(TAG, "setCurrentNoteType type = " + str);
        // The note type is single-quoted without escaping.
        execJavascript("setCurrentNoteType('" + str + "')", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setCursorByPoint(int x, int y) {
        // x and y go in as number literals, e.g. setCursorByPoint(10,20).
        execJavascript("setCursorByPoint(" + x + "," + y + ")", HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setDeleteLine() {
        execJavascript("exec('del')", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setEditAndCursor(String str) {
        // str is spliced raw and must be a script expression.
        execJavascript(StringFormatter.concat("setEditAndCursor(", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setEditState(boolean editable) {
        // editable appears as the literal true or false.
        execJavascript("setEditState(" + editable + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setHtmlLinkData(HtmlLinkData linkData) {
        // Relies on HtmlLinkData's toString() producing script-ready text.
        execJavascript("setHtmlLinkData(" + linkData + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setImageResizing(String imageId, boolean resizing) {
        // imageId is single-quoted and resizing is a boolean literal.
        execJavascript("setImageResizing('" + imageId + "'," + resizing + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setItalic() {
        execJavascript("exec('italic')", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setLink(String str) {
        execJavascript(StringFormatter.concat("exec('link',", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setNoteNotPure() {
        execJavascript("setNoteNotPure()", HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setNumberedList(String str) {
        execJavascript(StringFormatter.concat("exec('o-list',", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setPlayDuration(int duration) {
        // duration goes in as a number literal; setRecordDuration builds the same form.
        execJavascript(StringHelper.concat("setPlayDuration(", duration, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setRecognitionTextSelect(String str) {
        // The selection text is escaped and double-quoted by dealArg before being sent.
        execJavascript(StringFormatter.concat("setRecognitionTextSelect(", dealArg(str), ")"), HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setRecordDuration(int duration) {
        execJavascript(StringHelper.concat("setRecordDuration(", duration, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setRecordIsPlay(boolean isPlay) {
        HnLog.logInfo(TAG, "setRecordIsPlay isPlay = " + isPlay);
        execJavascript("setRecordIsPlay(" + isPlay + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setRecordNote(String str) {
        execJavascript(StringFormatter.concat("setRecordNote(", dealArg(str), ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setRecordPlayStart(boolean isPlay) {
        HnLog.logInfo(TAG, "setRecordPlayStart isPlay = " + isPlay);
        // Sends two scripts in order: setRecordPlayStart first, then setRecordIsPlay with the same
        // flag through the method below. Each is its own evaluateJavascript call.
        execJavascript("setRecordPlayStart(" + isPlay + ")", HINOTE_BRIDGE);
        setRecordIsPlay(isPlay);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setRecordStatus(boolean isRecording) {
        HnLog.logInfo(TAG, "setRecordStatus isRecording = " + isRecording);
        execJavascript("setRecordStatus(" + isRecording + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setRootDivHeight(int height) {
        // Uses the literal "hinoteH5." prefix, the same text as HINOTE_H5. Height 120 gives
        // setRootDivHeight('120px'), a CSS length string.
        execJavascript(StringHelper.concat("setRootDivHeight('", height, "px')"), "hinoteH5.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setRootDivMarginTop(int marginTop) {
        // Same form as setRootDivHeight: a margin of 8 gives setRootDivMarginTop('8px').
        execJavascript(StringHelper.concat("setRootDivMarginTop('", marginTop, "px')"), "hinoteH5.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setScrollByPoint(String str) {
        // The script-side function is restoreScrollByPoint. str is spliced raw as its argument.
        execJavascript(StringFormatter.concat("restoreScrollByPoint(", str, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setSearch(String str) {
        // The search text is escaped by dealArg, so quotes in the query cannot end the string
        // early.
        execJavascript(StringHelper.appendToString(StringHelper.newBuilder("setSearch("), dealArg(str), ")"), HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setSize(int size) {
        // Sends exec('fontSize', size) with size as a number.
        execJavascript(StringHelper.concat("exec('fontSize',", size, ")"), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void setUnderLine() {
        execJavascript("exec('underline')", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void showWebView(boolean visible) {
        // Only calls setVisibility(true/false) in the script; the Android view's own visibility is
        // not changed here.
        execJavascript("setVisibility(" + visible + ")", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void startRecord(ValueCallback<String> valueCallback) {
        execJavascript("startRecord()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void statistics(ValueCallback<String> valueCallback) {
        execJavascript("statistics()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void stopAllVideoPlay() {
        execJavascript("stopAllVideoPlay()", HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void stopRecord(ValueCallback<String> valueCallback) {
        execJavascript("stopRecord()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void switchPlaceholder(String str) {
        // The placeholder text is escaped and double-quoted by dealArg.
        execJavascript(StringFormatter.concat("switchPlaceholder(", dealArg(str), ")"), HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void tableSelectAll(String str) {
        // str is the table id, single-quoted, sent to the table sub-object.
        execJavascript(StringFormatter.concat("selectAll('", str, "')"), "hinoteBridge.table.", null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void toHtmlContent(ValueCallback<String> valueCallback) {
        // The script function is spelled toHTMLContent. The HTML comes back through valueCallback.
        execJavascript("toHTMLContent()", HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void undo() {
        execJavascript("history(-1)", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void unsetCursor() {
        execJavascript("unsetCursor()", HINOTE_BRIDGE, null);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void updateAsrResult(String str, ValueCallback<String> valueCallback) {
        // The recognition result is escaped by dealArg, and the script's reply goes to
        // valueCallback.
        execJavascript(StringHelper.appendToString(StringHelper.newBuilder("updateAsrResult("), dealArg(str), ")"), HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void updateCalendarById(String str, CalendarElement calendarElement) {
        // The id is single-quoted and the element is written as Gson JSON, producing
        // updateCalendarById('id', {...}).
        execJavascript(StringHelper.newBuilder("updateCalendarById('", str, "', ").append(new Gson().toJson(calendarElement)).append(")").toString(), HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void updateSnapShotToVideo(String videoId, int time, String snapshot) {
        HnLog.logInfo("CollectNoteRecoding", "updateSnapShotToVideo('" + videoId + "'," + time + ",'" + snapshot + "') ");
        // videoId and snapshot are both single-quoted without escaping; time is a bare number.
        execJavascript("updateSnapShotToVideo('" + videoId + "'," + time + ",'" + snapshot + "') ", HINOTE_BRIDGE);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void updateUploadFileTitle(String str, ClientKey clientKey, ValueCallback<String> valueCallback) {
        // The id is single-quoted and the second argument is the updateFileName object. A null
        // ClientKey leaves that argument text empty.
        execJavascript(StringHelper.appendToString(StringHelper.newBuilder("updateUploadFileTitle('", str, "', "), updateFileName(clientKey), ")"), HINOTE_BRIDGE, valueCallback);
    }

    @Override // com.hihonor.collect.videonote.notes.note.edit.webview.JsInterface
    public void updateVideoById(String videoId, String video) {
        HnLog.logInfo("CollectNoteRecoding", "updateVideoById('" + videoId + "', " + video + ")");
        // video is spliced raw after the single-quoted id, so it must be a script value.
        execJavascript("updateVideoById('" + videoId + "', " + video + ")", HINOTE_BRIDGE, null);
    }

    /**
     * Falls back to WINDOW when the prefix is null or empty, then delegates with no callback.
     */
    private void execJavascript(String script, String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = WINDOW;
        }
        execJavascript(script, prefix, null);
    }

    /**
     * Public entry for callers outside the bridge; it always targets window.
     */
    public void execJavascript(String script, ValueCallback<String> valueCallback) {
        execJavascript(script, WINDOW, valueCallback);
    }

    private void execJavascript(String script, String prefix, ValueCallback<String> valueCallback) {
        // Checked first, so calls after release() are logged as errors and skipped without
        // touching the callback.
        if (this.mWebView == null) {
            HnLog.logError(TAG, "BaseWebView Object == null");
            return;
        }
        // Guards scripts coming through the public overload. Every script built inside this class
        // is a non-empty literal call.
        if (TextUtils.isEmpty(script)) {
            HnLog.logInfo(TAG, "script == null");
            return;
        }
        // The start and end logs print the full script text, including any argument content
        // spliced into it.
        HnLog.logInfo(TAG, "javascript:" + script + " start ...");
        // The final text is JAVASCRIPT_PRE + prefix + script; setBold() gives
        // javascript:hinoteBridge.exec('bold').
        this.mWebView.evaluateJavascript(JAVASCRIPT_PRE + prefix + script, valueCallback);
        // Marks only that evaluateJavascript has returned, not that the script has run or that its
        // callback has fired.
        HnLog.logInfo(TAG, "javascript:" + script + " end ...");
    }
}
