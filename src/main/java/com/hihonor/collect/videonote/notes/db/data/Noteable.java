/*
 * Marker type for note data that can be passed between Android components as a Parcelable.
 */
package com.hihonor.collect.videonote.notes.db.data;

import android.os.Parcelable;

public interface Noteable extends Parcelable {
}
