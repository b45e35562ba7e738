/*
 * Serializer that writes a Json value as its raw text. The text is written straight to the
 * context's writer, so it is not quoted or escaped again. The key, declared type and flags are
 * ignored.
 */
package json.writer;

import serialize.ObjectWriter;
import serialize.SerializerContext;

import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public final  class JsonValueWriter implements ObjectWriter {

    public static final JsonValueWriter INSTANCE = new JsonValueWriter();

    @Override
    public final void write2(SerializerContext context, Object value, Object key, Type type, int i) {
        context.getWriter().write(((Json) value).value());
    }
}
