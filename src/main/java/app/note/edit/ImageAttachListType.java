/*
 * Gson type token carrying List<ImageAttach>, so JSON arrays parse into typed lists.
 */
package app.note.edit;

import com.google.gson.reflect.TypeToken;
import com.hihonor.collect.videonote.notes.db.bean.ImageAttach;

import java.util.List;

public final class ImageAttachListType extends TypeToken<List<ImageAttach>> {
}
