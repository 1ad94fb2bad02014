/*
 * Handles java.sql.Timestamp by delegating to the adapter that Gson returns for java.util.Date, so
 * timestamps use the same JSON form as plain dates. FACTORY looks up that adapter when a Timestamp
 * type is requested and wraps it.
 */
package app.sql.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
	Adapter Gson dla klasy java.sql.Timestamp, korzystający z adaptera java.util.Date.
	Jego fabryka jest udostępniana przez SqlTypeAdapters.
*/
class SqlTimestampAdapter extends TypeAdapter
{
	static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
	{
		@Override
		public TypeAdapter create(Gson gson, TypeToken type)
		{
			if(type.getRawType() == Timestamp.class)
			{
				// The date adapter is looked up once, when the factory runs, and then reused by
				// this adapter.
				TypeAdapter dateTypeAdapter = gson.getAdapter(Date.class);
				return new SqlTimestampAdapter(dateTypeAdapter);
			}
			return null;
		}
	};
	
	private final TypeAdapter dateAdapter;

	@Override
	public void write(JsonWriter out, Object o) throws IOException
	{
		writeTimestamp(out, (Timestamp) o);
	}
	
	@Override
	public Timestamp read(JsonReader in) throws IOException
	{
		Date date = (Date) dateAdapter.read(in);
		// Only millisecond precision survives, since the Timestamp is rebuilt from Date.getTime();
		// a null from the date adapter gives null.
		return (date != null ? new Timestamp(date.getTime()) : null);
	}
	
	public void writeTimestamp(JsonWriter out, Timestamp value) throws IOException {
		// A Timestamp is a java.util.Date, so the date adapter can write it as it is.
		dateAdapter.write(out, value);}
	
	private SqlTimestampAdapter(TypeAdapter dateAdapter) {
		this.dateAdapter = dateAdapter;
}}
