/*
 * Lists the operations the app can ask of the web editor: text styling, lists and alignment, table
 * edits, inserting and deleting images, videos, cards and calendar elements, recording, undo and
 * redo, cursor and scroll control, search, and reading content back. Every method returns void, so
 * each result the caller needs, such as HTML content, dirty state, titles, summaries, cursor
 * rectangles or statistics, comes back asynchronously as a string through a ValueCallback<String>.
 * The callback is therefore the only place to continue after a query; code placed right after the
 * call runs before the answer exists.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import android.webkit.ValueCallback;

import com.hihonor.collect.videonote.notes.db.bean.ImageReplaceBean;

import java.util.ArrayList;
import java.util.List;

import link.HtmlLinkData;

import app.card.CalendarElement;

import model.ClientKey;

import app.card.CardInfo;

public interface JsInterface {
    void intentText(int textType);

    /**
     * The status string delivered here is the kind of JSON that JsCurrentStatus is shaped to hold.
     */
    void getCurrentStatus(ValueCallback<String> callback);

    void setBold();

    void setUnderLine();

    void setColor(String val);

    void setSize(int imageSize);

    void setItalic();

    void setDeleteLine();

    /**
     * The table operations all take the current selection as a string first, so the caller has to
     * get that selection before calling them.
     */
    void clearTableCells(String selection);

    void insertCalendarElement(CalendarElement eventInfo);

    void addCardTemplate(String cardInfo);

    void insertTemplate(String template, String params);

    void updateCalendarById(String id, CalendarElement eventInfo);

    void getCalendarById(String id, ValueCallback<String> callback);

    void deleteCard(String id);

    void addEventCard(CardInfo cardInfo);

    void addLinkToTextContent(String link);

    /**
     * Loads content into the editor in one call with display flags, a font size and a
     * JsConfiguration; completion is reported through the callback, so later editor calls depend
     * on that result.
     */
    void renderHiNotes(boolean newContent, String content, boolean isSysDark, boolean isEditable, boolean isInvite,
                       String params, boolean isColdHot, int fontSize, JsConfiguration configuration,
                       ValueCallback<String> callback);

    void undo();

    void redo();

    void clearJsUndoTask();

    void clearJsRedoTask();

    void resetData();

    void copyOnTable(String selection);

    void alignText(String align);

    void setBulletedList(String bullet);

    void setNumberedList(String type);

    void setCheckList();

    void setRecordNote(String noteId);

    void startRecord(ValueCallback<String> callback);

    void updateAsrResult(String resultStr, ValueCallback<String> callback);

    void stopRecord(ValueCallback<String> callback);

    void deSelectCurrent();

    void exitVideoFullScreen();

    void stopAllVideoPlay();

    void setPlayDuration(int duration);

    void onKeyDown(HiKeyEvent event);

    void onChange();

    void getRecordNote(ValueCallback<String> callback);

    void setRecordStatus(boolean state);

    void insertTextLine(String text);

    /**
     * Insertion takes a position index with a direction, while removal takes an index with a
     * count, so one removal call can span several rows or columns.
     */
    void insertColumn(String selection, int index, int direction);

    void insertRow(String selection, int index, int direction);

    void removeRow(String selection, int index, int count);

    void removeColumn(String selection, int index, int count);

    void tableSelectAll(String selection);

    /**
     * Content reads, including HTML, dirty state, statistics and element info, are split into
     * separate asynchronous calls, and each one answers through its own callback.
     */
    void toHtmlContent(ValueCallback<String> callback);

    void onImageDrop(String fileStr);

    void addImage(ClientKey fileStr);

    void onTextDrop(String textStr);

    void cleanDirty(ValueCallback<String> callback);

    void getMixContentSelectionInfo(ValueCallback<String> callback);

    void addTextBackgroundColor(String backgroundColor);

    void pasteOnTable(String selection, String clipboardData);

    void addVideoTimeStamp(String timeStamp);

    void addVideo(ArrayList<String> fileStr);

    void deleteVideo(String videoId);

    void getNoteTitle(int noteSummary, ValueCallback<String> callback);

    void updateUploadFileTitle(String remoteId, ClientKey clientKey, ValueCallback<String> callback);

    void statistics(ValueCallback<String> callback);

    void getNoteElementInfo(ValueCallback<String> callback);

    void getNoteSummary(int versionVal, ValueCallback<String> callback);

    void addText(String text);

    void addImages(ArrayList<ClientKey> fileStr);

    void setRecordIsPlay(boolean recordIsPlay);

    void getEditorLastElementBottom(ValueCallback<String> callback);

    void setRecordPlayStart(boolean recordPlayStart);

    void setNoteNotPure();

    void switchPlaceholder(String placeholder);

    void setCurrentNoteType(String noteType);

    void resetStatistics();

    void setRecordDuration(int duration);

    void updateVideoById(String requestId, String videoElementStr);

    void getChecklistStatus(ValueCallback<String> callback);

    void addFile(ArrayList<ClientKey> fileStr);

    void focusImageById(String id);

    void setImageResizing(String id, boolean isResizing);

    void isDirty(ValueCallback<String> callback);

    void insertTable();

    void getNoteRealHeight(ValueCallback<String> callback);

    void setRecognitionTextSelect(String textSelect);

    void onMixContentDrop(String mixContentStr);

    void setSearch(String search);

    /**
     * Saving mixes direct inputs (an id, a file name and a search index) with a callback for the
     * result string.
     */
    void combinationSave(int id, String fileName, int searchIndex, ValueCallback<String> callback);

    void insertDocScanContent(String sId, boolean searchValue, String str, ValueCallback<String> callback);

    void getSearchContent(ValueCallback<String> callback);

    void insertMixContent(String item);

    void onVideoDrop(String videoElementStr);

    void addCommentContentToVideo(String requestId, int index, String handWriteSrc);

    void getFirstElement(ValueCallback<String> callback);

    void deleteImage(String appendStr);

    void getCursorClientRect(ValueCallback<String> callback);

    void getEditorSelection(ValueCallback<String> callback);

    /**
     * Cursor placement is available both by a point (two ints) and by a serialized cursor string;
     * unsetCursor clears it.
     */
    void setCursorByPoint(int xVal, int yVal);

    void setEditAndCursor(String cursorData);

    void unsetCursor();

    void handWriteSetBottom(final int value, ValueCallback<String> callback);

    void setScrollByPoint(String scrollPoint);

    void getScrollPoint(int minus, ValueCallback<String> callback);

    void getCursorPosition(ValueCallback<String> callback);

    void setHtmlLinkData(HtmlLinkData cardInfo);

    void getCurrentLinkInfo(ValueCallback<String> callback);

    void pasteHtml(String params);

    void setLink(String noteId);

    void insertRecordContentToStart(String items);

    void editVideoTimeStamp(String requestId, int timeStamp);

    void setRootDivMarginTop(int value);

    void setRootDivHeight(int value);

    /**
     * Pushes a new JsConfiguration to the editor after the initial render, reusing the type passed
     * to renderHiNotes.
     */
    void onConfigurationChanged(JsConfiguration jsConfiguration);

    void setEditState(boolean isEdit);

    void showWebView(boolean isShow);

    /**
     * Each int array in the list is handed over as one entry; the result returns through the
     * callback.
     */
    void dealDelAudioInMap(ArrayList<int[]> number, ValueCallback<String> callback);

    void addMarksToVideo(String videoId, ArrayList<String> marksArrayList);

    void deleteImgs(List<String> imageList);

    void replaceImageUri(List<ImageReplaceBean> bean);

    void deleteVideoMark(String videoId, int index);

    void updateSnapShotToVideo(String requestId, int index, String handWriteSrc);
}
