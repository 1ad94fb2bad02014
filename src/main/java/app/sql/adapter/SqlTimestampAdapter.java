package app.sql.adapter;

import com.google.gson.j_2;
import com.google.gson.k_2;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import app.json.JsonReaderHelper;
import app.json.JsonWriterHelper;

/**
	Adapter Gson dla klasy java.sql.Timestamp, korzystający z adaptera java.util.Date.
	Jego fabryka jest udostępniana przez SqlTypeAdapters.
*/
class SqlTimestampAdapter extends j_2
{
	static final k_2 FACTORY = new k_2()
	{
		@Override
		public j_2 a(com.google.gson.c_2 gson, s2.a_2 type)
		{
			if(type.c() == Timestamp.class)
			{
				// Delegates to whatever adapter this Gson instance has for java.util.Date, so the
				// timestamp text follows that adapter's format.
				j_2 dateTypeAdapter = gson.f(Date.class);
				return new SqlTimestampAdapter(dateTypeAdapter);
			}
			return null;
		}
	};
	
	private final j_2 dateAdapter;

	@Override
	public void d(JsonWriterHelper out, Object o) throws IOException
	{
		writeTime(out, (Timestamp) o);
	}
	
	@Override
	public Timestamp b(JsonReaderHelper in) throws IOException
	{
		Date date = (Date) dateAdapter.b(in);
		// Only the parsed Date's milliseconds carry over. A null value stays null.
		return (date != null ? new Timestamp(date.getTime()) : null);
	}
	
	public void writeTime(JsonWriterHelper out, Timestamp value) throws IOException {
		// Timestamp is a Date subclass, so it is passed straight to the date adapter.
		dateAdapter.d(out, value);}
	
	private SqlTimestampAdapter(j_2 dateAdapter) {
		this.dateAdapter = dateAdapter;
}}
