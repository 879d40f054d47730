/*
 * Callback contract for editor actions such as menus, text styling, colors, lists, size and
 * alignment; getCurrentStatus delivers its result asynchronously as a string through a
 * ValueCallback.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import android.webkit.ValueCallback;

public interface JsEditorCallBack {
    void openMenu();

    void closeMenu();

    void changeBold();

    void changeUnderline();

    void changeItalic();

    void changeDeleteLine();

    void changeBackground(String color);

    /**
     * The status string arrives later through the callback instead of as a return value.
     */
    void getCurrentStatus(ValueCallback<String> callback);

    boolean isContentEmpty();

    int getEditMode();

    void intentText(int textType);

    void changeBulletedList(String type);

    void changeNumberedList(String type);

    void changeCheckList();

    void addTextBackgroundColor(String color);

    void fontStyleClosed();

    void setTextColor(String color);

    void setTextSize(int size);

    void addGravity(int alignType);

    void addTextSplitLine(String align);

    void refreshSelectBgIndex();
}
