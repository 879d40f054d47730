/*
 * Gson type token carrying List<String> for parsing JSON string arrays.
 */
package app.note.edit;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListType extends TypeToken<List<String>> {
}
