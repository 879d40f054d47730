/*
 * Gson type token carrying List<String>, used for JSON string arrays.
 */
package app.note.edit;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeB extends TypeToken<List<String>> {
}
