/*
 * Converts java.sql.Time values to and from JSON strings in the 12-hour "hh:mm:ss a" pattern for
 * Gson. FACTORY returns a new adapter only for the exact raw type java.sql.Time. Reads and writes
 * share one SimpleDateFormat per adapter, guarded by the adapter's monitor; null maps to JSON
 * null, and a bad string raises JsonSyntaxException.
 */
package app.sql.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
	Adapter Gson dla klasy java.sql.Time.
	Jego fabryka jest udostępniana przez SqlTypeAdapters.
*/
final class SqlTimeAdapter extends TypeAdapter
{
	static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
	{
		@Override
		public TypeAdapter create(Gson gson, TypeToken type)
		{
			return type.getRawType() == Time.class ? new SqlTimeAdapter() : null;
		}
	};

	// Format zapisu i odczytu czasu
	private final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
	@Override
	public void write(JsonWriter out, Object o) throws IOException {
		// A value that is not a java.sql.Time throws ClassCastException from this cast.
		writeTime(out, (Time) o);}
	@Override
	public Time read(JsonReader in) throws IOException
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
				Date date = timeFormat.parse(s);
				return new Time(date.getTime());
			}
		}
		catch (ParseException e)
		{
			// The message includes the offending text and the JSON path, and the ParseException is
			// kept as the cause.
			throw new JsonSyntaxException(
					"Failed parsing '" + s + "' as SQL Time; at path " + in.getPath(), e);
		}
	}

	public void writeTime(JsonWriter out, Time value) throws IOException
	{
		String s;
		if(value == null)
		{
			out.nullValue();
			return;
		}
		synchronized(this)
		{
			// hh runs from 01 to 12, so 14:30 is written as "02:30:00 PM" and 00:15 as "12:15:00
			// AM"; the marker text follows the default locale.
			s = timeFormat.format(value);
		}
		out.value(s);
	}
	
	private SqlTimeAdapter() {}
}
