/*
 * Gson deserializer that turns an id field into a ResourceId and accepts either a JSON object or a
 * bare value. For an object it checks channelId, then playlistId, then videoId, fills only the
 * first key present and sets type 3, 2 or 1 to match. Any non-object value is read as a string and
 * taken as a video id.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ResourceIdDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The interface is used without a type parameter, so the ResourceId is returned as Object.
        return parseResourceId(json, typeOfT, context);
    }

    public ResourceId parseResourceId(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResourceId resourceId = new ResourceId();
        if (json.isJsonObject()) {
            JsonObject obj = json.getAsJsonObject();
            // Because of the else-if order, an object holding both channelId and videoId becomes a
            // channel. A key present with a JSON null value leaves the result empty with type 1
            // and does not fall through to the next key.
            if (obj.has("channelId")) {
                JsonElement element = obj.get("channelId");
                if (element != null && !element.isJsonNull()) {
                    resourceId.setChannelId(element.getAsString());
                    resourceId.setType(3);
                }
            } else if (obj.has("playlistId")) {
                JsonElement element = obj.get("playlistId");
                if (element != null && !element.isJsonNull()) {
                    resourceId.setPlaylistId(element.getAsString());
                    resourceId.setType(2);
                }
            } else if (obj.has("videoId")) {
                JsonElement element = obj.get("videoId");
                if (element != null && !element.isJsonNull()) {

                    resourceId.setVideoId(element.getAsString());
                    resourceId.setType(1);
                }
            }

        } else {
            // A bare string such as "abc" becomes videoId abc with type 1.
            resourceId.setVideoId(json.getAsString());
            resourceId.setType(1);
        }
        return resourceId;
    }
}
