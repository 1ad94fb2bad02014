/*
 * Converts java.sql.Date values to and from JSON strings in the "MMM d, yyyy" pattern for Gson.
 * FACTORY hands out a new adapter only when the requested raw type is exactly java.sql.Date. JSON
 * null maps to Java null in both directions, and an unparsable string becomes a
 * JsonSyntaxException that carries the text and the reader path.
 */
package app.sql.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
	Adapter Gson dla klasy java.sql.Date.
	Jego fabryka jest udostępniana przez SqlTypeAdapters.
*/
final class SqlDateAdapter extends TypeAdapter
{
	static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
	{
		@Override
		public TypeAdapter create(Gson gson, TypeToken type)
		{
			// The exact-class test gives null for a subclass of java.sql.Date, which leaves that
			// type to other factories.
			return type.getRawType() == Date.class ? new SqlDateAdapter() : null;
		}
	};
	
	/**
	 * Uses the default locale for month names and the default time zone; the time of day is not
	 * written, so a value read back falls at midnight.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

	@Override
	public void write(JsonWriter out, Object o) throws IOException
	{
		// A value that is not a java.sql.Date throws ClassCastException from this cast.
		writeDate(out, (Date) o);
	}

	@Override
	public Date read(JsonReader in) throws IOException
	{
		if(in.peek() == JsonToken.NULL)
		{
			// The null token is consumed so the reader moves past it.
			in.nextNull();
			return null;
		}
		String s = in.nextString();
		try
		{
			// SimpleDateFormat nie jest bezpieczny wątkowo
			synchronized(this)
			{
			return new Date(dateFormat.parse(s).getTime());
			}
		}
		catch (ParseException e)
		{
			// The ParseException is kept as the cause.
			throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPath(),
					e);
		}
	}

 	public void writeDate(JsonWriter out, Date value) throws IOException
 	{
		String s;
		if(value == null)
		{
			out.nullValue();
			return;
		}
		// Formatting takes the same monitor as parsing, because one formatter is shared by reads
		// and writes.
		synchronized (this)
		{
			s = dateFormat.format(value);
		}
		out.value(s);
	}
	
	private SqlDateAdapter() {}
}
