/*
 * Wraps one static Gson shared by every instance, so init changes reading and writing for all
 * existing JsonHelper objects at once. Until init runs, a default Gson is used.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The SDK's JSON reader and writer over Gson.
 */
public class JsonHelper {
    private static Gson gson = new Gson();

    /**
     * Configures the Gson that every JsonHelper uses.
     */
    public static void init(String datePattern, boolean serializeNulls) {
        // Dates follow the given pattern; null fields are written only when serializeNulls is true
        // and are otherwise left out of the output.
        GsonBuilder builder = new GsonBuilder().setDateFormat(datePattern);
        if (serializeNulls) {
            builder.serializeNulls();
        }
        gson = builder.create();
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
