/*
 * Gson type token carrying List<VideoElement> for parsing JSON arrays of video elements.
 */
package app.note.edit;

import com.google.gson.reflect.TypeToken;
import com.hihonor.collect.videonote.notes.note.videonote.VideoElement;

import java.util.List;

public final class VideoElementListType extends TypeToken<List<VideoElement>> {
}
