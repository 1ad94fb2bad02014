/*
 * Collects encoders per type and produces an encoder that writes objects through e_2. Object
 * encoders (c_2) and value encoders (j2.e_2) are kept in two maps, and each register method
 * removes the type from the other map, so a type sits in at most one. String, Boolean and Date
 * value encoders are preset. The fallback throws EncodingException. The encoders that
 * createEncoder returns read the maps and settings each time they run, so later registrations
 * still apply.
 */
package app.json;

import com.google.firebase.encoders.EncodingException;

import j2.a_2;
import j2.c_2;
import j2.f_2;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.json.e_2;

public final class JsonEncoderBuilder
    implements k2.b_2 {
  private final Map objectEncoders;
  private final Map valueEncoders;
  private static final c_2 unsupportedFallback = (obj, writer) -> {
    throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
  };
  private static final j2.e_2 stringEncoder = (value, context) -> writeString((String) value, (f_2) context);
  private static final j2.e_2 booleanEncoder = (value, context) -> writeBoolean((Boolean) value, (f_2) context);
  /**
   * Formats in UTC with milliseconds and a literal Z, so time zero becomes
   * "1970-01-01T00:00:00.000Z"; one formatter is shared by every instance.
   */
  private static final class DateEncoder implements j2.e_2 {
    private static final DateFormat dateFormat;

    static {
      dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void encodeDate(Date date, f_2 context) throws IOException {
      context.b(dateFormat.format(date));
    }

    @Override
    public void a(Object obj, Object context) throws IOException {
      encodeDate((Date) obj, (f_2) context);
    }
  }

  private static final DateEncoder dateEncoder = new DateEncoder();

  private c_2 fallbackEncoder = unsupportedFallback;
  private boolean ignoreNullValues = false;

  public JsonEncoderBuilder() {
    this.objectEncoders = new HashMap();
    this.valueEncoders = new HashMap();

    registerValueEncoder(String.class, stringEncoder);
    registerValueEncoder(Boolean.class, booleanEncoder);
    registerValueEncoder(Date.class, dateEncoder);
  }

  public a_2 createEncoder() {
    return new a_2() {
      @Override
      public void a(Object obj, Writer writer) throws IOException {
        // Each call builds a fresh e_2 with the current maps, fallback and null setting, then
        // calls f on the root object and m on the context.
        e_2 jsonEncoderContext = new e_2(writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
        jsonEncoderContext.f(obj, false);
        jsonEncoderContext.m();
      }
    };
  }

  /**
   * The config registers its encoders by calling back into this builder, and the builder is
   * returned for chaining.
   */
  public JsonEncoderBuilder configure(k2.a_2 encoderConfig) {
    encoderConfig.a(this);
    return this;
  }

  public JsonEncoderBuilder setIgnoreNullValues(boolean ignoreNullValues) {
    this.ignoreNullValues = ignoreNullValues;
    return this;
  }

  // Registering an object encoder replaces any value encoder for the same type.
  @Override
  public JsonEncoderBuilder a(Class clazz, c_2 objectEncoder) {
    objectEncoders.put(clazz, objectEncoder);
    valueEncoders.remove(clazz);
    return this;
  }

  // Registering a value encoder replaces any object encoder for the same type.
  public JsonEncoderBuilder registerValueEncoder(Class clazz, j2.e_2 valueEncoder) {
    valueEncoders.put(clazz, valueEncoder);
    objectEncoders.remove(clazz);
    return this;
  }

  private static void writeString(String value, f_2 valueContext) throws IOException {
    valueContext.b(value);
  }

  private static void writeBoolean(Boolean value, f_2 valueContext) throws IOException {
    valueContext.c(value);
  }
}
