/*
 * Gson type token carrying List<SpecialAreaInfo>, used to parse JSON arrays into typed lists.
 */
package app.note.edit;

import com.google.gson.reflect.TypeToken;
import com.hihonor.collect.videonote.notes.db.bean.SpecialAreaInfo;

import java.util.List;

public final class SpecialAreaListTypeB extends TypeToken<List<SpecialAreaInfo>> {
}
