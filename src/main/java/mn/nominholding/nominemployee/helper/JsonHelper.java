/*
 * Wraps one shared Jackson ObjectMapper in static methods that parse JSON from a stream, string or
 * parser into an object or a typed list, and serialize objects back to a stream or string. The
 * static block runs once before any method can use the mapper, so every write, getValue and
 * getString call emits numbers as quoted strings, while reads are unaffected by that generator
 * setting.
 */
package mn.nominholding.nominemployee.helper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class JsonHelper {

    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Example: a field holding 42 is written as "42" rather than 42.
        objectMapper.configure(JsonGenerator.Feature.WRITE_NUMBERS_AS_STRINGS, true);
    }

    public static <T> T read(InputStream inputStream, Class<T> class1) throws Exception {
        return objectMapper.readValue(inputStream, class1);
    }

    public static <T> T read(JsonParser jsonParser, Class<T> class1) throws Exception {
        return objectMapper.readValue(jsonParser, class1);
    }

    public static <T> List<T> readList(InputStream inputStream, Class<T> class1) throws Exception {
        // The collection type makes Jackson build List<class1> elements; passing List.class alone
        // would yield untyped maps instead.
        return objectMapper.readValue(inputStream, objectMapper.getTypeFactory().constructCollectionType(List.class, class1));
    }

    public static <T> List<T> readList(String value, Class<T> class1) throws Exception {
        return objectMapper.readValue(value, objectMapper.getTypeFactory().constructCollectionType(List.class, class1));
    }

    public static <T> T read(String value, Class<T> class1) throws Exception {
        return objectMapper.readValue(value, class1);
    }

    public static void write(OutputStream outputStream, Object value) throws Exception {
        objectMapper.writeValue(outputStream, value);
    }

    public static String getValue(Object object) throws Exception {
        return objectMapper.writeValueAsString(object);
    }

    public static JsonParser getParser(InputStream inputStream) throws Exception {
        return objectMapper.getFactory().createParser(inputStream);
    }

    /**
     * Behaves exactly like getValue: the argument is serialized as any object, not treated as a
     * parser.
     */
    public static String getString(Object parser) throws Exception {
        return objectMapper.writeValueAsString(parser);
    }
}
