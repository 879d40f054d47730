/*
 * Logs when the observed lifecycle owner resumes and pauses; the annotated methods run only after
 * this observer is added to a Lifecycle.
 */
package com.hihonor.collect.videonote.notes.viewmodel;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 页面生命周期监听
 */
public class ActEventObserver implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void connectListener() {
        Log.i("ActEventObserver", "connectListener:onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void disconnectListener() {
        Log.i("ActEventObserver", "disconnectListener:onPause");
    }
}
