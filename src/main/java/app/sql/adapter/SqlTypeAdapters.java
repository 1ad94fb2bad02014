/*
 * Detects at class initialization whether java.sql.Date can be loaded, and publishes Gson helpers
 * for the java.sql types only in that case. Static blocks run in textual order, so hasSqlTypes is
 * set before the two later blocks read it. sqlDateFactory and sqlTimestampFactory are
 * DefaultDateTypeAdapter.DateType subclasses that turn a parsed java.util.Date into the SQL type
 * by its millisecond value, and the three adapter factories point at the FACTORY fields of the
 * per-type adapters.
 */
package app.sql.adapter;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter.DateType;

/**
	Typy dat i fabryki adapterów Gson dla klas java.sql.
	Gdy klasa java.sql.Date nie jest dostępna na platformie, wszystkie pola mają wartość null.
*/
public abstract class SqlTypeAdapters
{
	// true, jeśli na platformie dostępna jest klasa java.sql.Date
	public static final boolean hasSqlTypes;
	static
	{
		boolean present = true;
		try { Class.forName("java.sql.Date"); }
		catch(ClassNotFoundException e) { present = false; }
		hasSqlTypes = present;
	}
	
	public static DateType sqlDateFactory;
	public static DateType sqlTimestampFactory;
	static
	{
		if(hasSqlTypes)
		{
			sqlDateFactory = new DateType<java.sql.Date>(java.sql.Date.class){
				// The new java.sql.Date keeps the same millisecond value as the parsed date.
				@Override protected java.sql.Date deserialize(java.util.Date date) { return new java.sql.Date(date.getTime()); }
			};
			sqlTimestampFactory = new DateType<java.sql.Timestamp>(java.sql.Timestamp.class){
				@Override protected java.sql.Timestamp deserialize(java.util.Date date) { return new java.sql.Timestamp(date.getTime()); }
			};
		}
		else
		{
			// When the types are absent, all five factory fields are null, so callers must check
			// hasSqlTypes or null before using them.
			sqlDateFactory = null;
			sqlTimestampFactory = null;
		}
	}

	public static TypeAdapterFactory sqlDateAdapterFactory;
	public static TypeAdapterFactory sqlTimeAdapterFactory;
	public static TypeAdapterFactory sqlTimestampAdapterFactory;
	static
	{
		if(hasSqlTypes)
		{
			// The adapter classes' FACTORY fields are read only in this branch.
			sqlDateAdapterFactory = SqlDateAdapter.FACTORY;
			sqlTimeAdapterFactory = SqlTimeAdapter.FACTORY;
			sqlTimestampAdapterFactory = SqlTimestampAdapter.FACTORY;
		}
		else
		{
			sqlDateAdapterFactory = null;
			sqlTimeAdapterFactory = null;
			sqlTimestampAdapterFactory = null;
		}
	}
}
