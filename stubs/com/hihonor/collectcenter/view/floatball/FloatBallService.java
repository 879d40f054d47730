/*
 * Stand-in for the collect center app's float-ball service
 * (com.hihonor.collectcenter/.view.floatball.FloatBallService), another app that can't be had here.
 * Bound by explicit component, it serves the gesture collection interface
 * (gesture.GestureCollectionService) from its own lists: the video apps with the view ids of
 * their players, and the collect pages ("package#activity") with their kind. The note app's
 * collection service (com.hihonor.notepad/com.hihonor.notes.offlinecollect.sensor.
 * CollectionService) serves the same interface (its stand-in extends this class). Whoever
 * plays the other app fills the lists before the service is bound.
 */
package com.hihonor.collectcenter.view.floatball;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import gesture.GestureCollectionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloatBallService extends Service {
    /**
     * Video app package to the view ids of its player.
     */
    public final Map<String, ArrayList<String>> videoNoteConfig = new HashMap<>();

    /**
     * Collect page ("package#activity") to its kind (2 and 100 are video pages).
     */
    public final Map<String, Integer> collectionConfig = new HashMap<>();

    private final GestureCollectionService.Stub binder = new GestureCollectionService.Stub() {
        @Override
        public Map<String, ArrayList<String>> getVideoNoteConfig() {
            synchronized (videoNoteConfig) {
                Map<String, ArrayList<String>> copy = new HashMap<>();
                for (Map.Entry<String, ArrayList<String>> entry : videoNoteConfig.entrySet()) {
                    copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
                return copy;
            }
        }

        @Override
        public Map<String, Integer> getCollectionConfig() {
            synchronized (collectionConfig) {
                return new HashMap<>(collectionConfig);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
