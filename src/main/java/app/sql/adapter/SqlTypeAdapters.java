package app.sql.adapter;

import com.google.gson.k_2;

import app.sql.SqlTypeFactory;

/**
	Typy dat i fabryki adapterów Gson dla klas java.sql.
	Gdy klasa java.sql.Date nie jest dostępna na platformie, wszystkie pola mają wartość null.
*/
public abstract class SqlTypeAdapters
{
	// true, jeśli na platformie dostępna jest klasa java.sql.Date
	public static final boolean hasSqlTypes;
	/**
	 * Static blocks run in source order. This one must come first, because the blocks below read
	 * hasSqlTypes.
	 */
	static
	{
		boolean present = true;
		// Probing by name turns a missing class into false instead of a load error.
		try { Class.forName("java.sql.Date"); }
		catch(ClassNotFoundException e) { present = false; }
		hasSqlTypes = present;
	}
	
	public static SqlTypeFactory sqlDateFactory;
	public static SqlTypeFactory sqlTimestampFactory;
	static
	{
		// When the classes are absent, every factory stays null, so users must check hasSqlTypes
		// or test for null.
		if(hasSqlTypes)
		{
			sqlDateFactory = new SqlTypeFactory(java.sql.Date.class){};
			sqlTimestampFactory = new SqlTypeFactory(java.sql.Timestamp.class){};
		}
		else
		{
			sqlDateFactory = null;
			sqlTimestampFactory = null;
		}
	}

	public static k_2 sqlDateAdapterFactory;
	public static k_2 sqlTimeAdapterFactory;
	public static k_2 sqlTimestampAdapterFactory;
	static
	{
		if(hasSqlTypes)
		{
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
