/*
 * Gson type token carrying List<SpecialAreaInfo> for parsing JSON arrays of such entries.
 */
package app.note.edit;

import com.google.gson.reflect.TypeToken;
import com.hihonor.collect.videonote.notes.db.bean.SpecialAreaInfo;

import java.util.List;

public final class SpecialAreaListTypeA extends TypeToken<List<SpecialAreaInfo>> {
}
