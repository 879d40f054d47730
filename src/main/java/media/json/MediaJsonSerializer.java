/*
 * Gson serializer whose kind, fixed at construction, picks one content type to cast the object to
 * and turn into a JsonObject: 0 MediaResource, 1 ContentUnit, 2 PackageInfo2, 3 ContentSource, 4
 * VideoContent, and any other value ContentTag. Each property is passed back through the
 * serialization context, so strings, nested objects and collections are converted by whatever
 * adapters the surrounding Gson instance has registered. The declared Type argument is not
 * consulted. Because a Gson JsonObject keeps insertion order, the keys appear in the order they
 * are added.
 */
package media.json;

import app.content.ContentSource;
import app.content.ContentTag;
import app.content.ContentUnit;
import app.content.MediaResource;
import app.content.PackageInfo2;
import app.content.VideoContent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class MediaJsonSerializer implements JsonSerializer<Object> {

    /**
     * Selects the branch in serialize; values outside 0 to 4, negatives included, select the
     * ContentTag branch.
     */
    public final int kind;

    /**
     * No range check is made here; the kind is only interpreted in serialize.
     */
    public MediaJsonSerializer(int i) {
        this.kind = i;
    }

    @Override
    public final JsonElement serialize(Object obj, Type type, JsonSerializationContext jsonSerializationContext) {
        // The object must be an instance of the type for this kind, or the cast throws
        // ClassCastException before any JSON is built.
        switch (this.kind) {
            case 0:
                MediaResource mediaResource = (MediaResource) obj;
                JsonObject jsonObject = new JsonObject();
                // A null object or null context yields an empty JsonObject rather than JsonNull,
                // so the caller always receives an object.
                if (mediaResource != null && jsonSerializationContext != null) {
                    // Primitive getters are boxed before serialization. A null from an object
                    // getter comes back from the context as JsonNull and is still added under its
                    // key.
                    jsonObject.add("id", jsonSerializationContext.serialize(Integer.valueOf(mediaResource.getId())));
                    jsonObject.add("mimeType", jsonSerializationContext.serialize(mediaResource.getMimeType()));
                    jsonObject.add("unitType", jsonSerializationContext.serialize(mediaResource.getUnitType()));
                    jsonObject.add("unitId", jsonSerializationContext.serialize(Integer.valueOf(mediaResource.getUnitId())));
                    jsonObject.add("desc", jsonSerializationContext.serialize(mediaResource.getDesc()));
                    jsonObject.add("uri", jsonSerializationContext.serialize(mediaResource.getUri()));
                    jsonObject.add("textContent", jsonSerializationContext.serialize(mediaResource.getTextContent()));
                }
                return jsonObject;
            case 1:
                ContentUnit contentUnit = (ContentUnit) obj;
                JsonObject jsonObject2 = new JsonObject();
                if (contentUnit != null && jsonSerializationContext != null) {
                    jsonObject2.add("unitId", jsonSerializationContext.serialize(Integer.valueOf(contentUnit.getUnitId())));
                    jsonObject2.add("unitType", jsonSerializationContext.serialize(contentUnit.getUnitType()));
                    jsonObject2.add("unitName", jsonSerializationContext.serialize(contentUnit.getUnitName()));
                    jsonObject2.add("desc", jsonSerializationContext.serialize(contentUnit.getDesc()));
                    // The context serializes these collections using their runtime class, as it
                    // does for every value here.
                    jsonObject2.add("contents", jsonSerializationContext.serialize(contentUnit.getContents()));
                    jsonObject2.add("contentsGroup", jsonSerializationContext.serialize(contentUnit.getContentsGroup()));
                }
                return jsonObject2;
            case 2:
                PackageInfo2 packageInfo2 = (PackageInfo2) obj;
                JsonObject jsonObject3 = new JsonObject();
                if (packageInfo2 != null && jsonSerializationContext != null) {
                    jsonObject3.add("version", jsonSerializationContext.serialize(packageInfo2.getVersion()));
                    // startTime is boxed as a Long, so it is written as a JSON number at full
                    // 64-bit width.
                    jsonObject3.add("startTime", jsonSerializationContext.serialize(Long.valueOf(packageInfo2.getStartTime())));
                    jsonObject3.add("fromPackage", jsonSerializationContext.serialize(packageInfo2.getFromPackage()));
                    // materialsWithRel and materials are emitted as separate keys, each serialized
                    // in full.
                    jsonObject3.add("materialsWithRel", jsonSerializationContext.serialize(packageInfo2.getMaterialsWithRel()));
                    jsonObject3.add("materials", jsonSerializationContext.serialize(packageInfo2.getMaterials()));
                }
                return jsonObject3;
            case 3:
                ContentSource contentSource = (ContentSource) obj;
                JsonObject jsonObject4 = new JsonObject();
                if (contentSource != null && jsonSerializationContext != null) {
                    jsonObject4.add("sourceType", jsonSerializationContext.serialize(contentSource.getSourceType()));
                    jsonObject4.add("mimeType", jsonSerializationContext.serialize(contentSource.getMimeType()));
                    jsonObject4.add("fileUri", jsonSerializationContext.serialize(contentSource.getFileUri()));
                    jsonObject4.add("textContent", jsonSerializationContext.serialize(contentSource.getTextContent()));
                }
                return jsonObject4;
            case 4:
                VideoContent videoContent = (VideoContent) obj;
                JsonObject jsonObject5 = new JsonObject();
                if (videoContent != null && jsonSerializationContext != null) {
                    jsonObject5.add("contentType", jsonSerializationContext.serialize(videoContent.getContentType()));
                    jsonObject5.add("mimeType", jsonSerializationContext.serialize(videoContent.getMimeType()));
                    jsonObject5.add("fileUri", jsonSerializationContext.serialize(videoContent.getFileUri()));
                    jsonObject5.add("textContent", jsonSerializationContext.serialize(videoContent.getTextContent()));
                    // sourceContents goes through the context, so its nested objects are converted
                    // by whatever adapter Gson has for their class.
                    jsonObject5.add("sourceContents", jsonSerializationContext.serialize(videoContent.getSourceContents()));
                    jsonObject5.add("posterUri", jsonSerializationContext.serialize(videoContent.getPosterUri()));
                    // duration is boxed as a Long, like startTime.
                    jsonObject5.add("duration", jsonSerializationContext.serialize(Long.valueOf(videoContent.getDuration())));
                    jsonObject5.add("videoTag", jsonSerializationContext.serialize(videoContent.getVideoTag()));
                }
                return jsonObject5;
            // Reached for every kind other than 0 through 4.
            default:
                ContentTag contentTag = (ContentTag) obj;
                JsonObject jsonObject6 = new JsonObject();
                if (contentTag != null && jsonSerializationContext != null) {
                    jsonObject6.add("tagType", jsonSerializationContext.serialize(contentTag.getTagType()));
                    // timeOffset is passed to the context without explicit boxing, so its JSON
                    // form follows the runtime class of the value.
                    jsonObject6.add("timeOffset", jsonSerializationContext.serialize(contentTag.getTimeOffset()));
                    jsonObject6.add("fileUri", jsonSerializationContext.serialize(contentTag.getFileUri()));
                    jsonObject6.add("textContent", jsonSerializationContext.serialize(contentTag.getTextContent()));
                }
                return jsonObject6;
        }
    }
}
