/*
 * Keeps up to 100 measurements in an in-memory list that mirrors an SQLite table, reached through
 * one process-wide instance from getInstance. addItem and deleteItems change the table first and
 * touch the list only when that succeeds. readData replaces the list with the table's rows, and
 * saveData rewrites the table from the list. makeCsvData turns the list into CSV text under a
 * header row. The inner helper DBClass owns the schema and every database call, opening and
 * closing a connection for each operation.
 */
package jp.co.fenvibex.geoclino_android_free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MeasureDataLiteClass {
	
	final private static int DBVersion = 1;
	/**
	 * The cap is checked only by addItem; readData loads every stored row whatever their number.
	 */
	public final int maxRecord = 100;

	/**
	 * Created with the first Context passed to getInstance; Contexts passed on later calls are
	 * ignored.
	 */
	private static MeasureDataLiteClass instance = null;

	private ArrayList<MeasureDataLite> Datas = new ArrayList<MeasureDataLite>();
	private DBClass database;
	private String DBName = CommonFile.soukouDBPath;

	private MeasureDataLiteClass(Context context)
	{
		database = new DBClass(context, DBName, null, DBVersion);
	}

	public static MeasureDataLiteClass getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new MeasureDataLiteClass(context);
		}
		return instance;
	}
	
	public int getSize()
	{
		return Datas.size();
	}
	
	/**
	 * Out-of-range indexes give null instead of an exception, so callers must check the result.
	 */
	public MeasureDataLite getItem(int index)
	{
		if (index < 0 || index >= getSize())
		{
			return null;
		}
		else
		{
			return Datas.get(index);
		}
	}
	
	/**
	 * The row is inserted before the list grows, so a failed insert leaves both unchanged. Because
	 * date is the primary key, a second item with the same measuretime is rejected and the method
	 * returns false. At 100 items it returns false without touching the database.
	 */
	public boolean addItem(MeasureDataLite addData)
	{
		if (getSize() < maxRecord)
		{
			if (database.addData(addData))
			{
				Datas.add(addData);
				return true;
			}
		}
		return false;
	}


	/**
	 * indexes must be in range and in ascending order. Rows are deleted by measuretime, the table's
	 * primary key. List entries are then removed from the last index back so earlier removals do
	 * not shift later ones. For [1, 3], index 3 goes first, then 1.
	 */
	public boolean deleteItems(List<Integer> indexes)
	{
		ArrayList<String> dates = new ArrayList<String>();
		
		for (int i = 0;i < indexes.size();i ++)
		{
			dates.add(Datas.get(indexes.get(i)).measuretime);
		}
		
		// If the database delete fails, the list is left as it was.
		if (database.delete(dates))
		{
			for (int i = indexes.size() -1;i >= 0 ;i --)
			{
				// intValue() selects remove(int index); passing the Integer itself would call
				// remove(Object) and look for an equal element instead.
				Datas.remove(indexes.get(i).intValue());
			}
			return true;
		}

		return false;
	}
	
	public void readData()
	{
		database.ReadData();
	}

	public boolean saveData()
	{
		return database.WriteAllData();
	}

	
	/**
	 * outputMode 1 writes strike and dip as plain integers, and 0 writes them through the
	 * CommonTool conversions. Any other mode writes neither, so those rows end after the
	 * declination column. The header always lists seven columns.
	 */
	public String makeCsvData(int outputMode)
	{
		StringBuffer stringBuffer = new StringBuffer();
		String lineSeparator = System.getProperty ("line.separator");

		stringBuffer.append("id,");
		stringBuffer.append("date,");
		stringBuffer.append("latitude,");
		stringBuffer.append("longitude,");
		stringBuffer.append("declination,");

		stringBuffer.append("strike(magnetic north),");
		stringBuffer.append("dip,");

		stringBuffer.append(lineSeparator);

		for (int i = 0;i < Datas.size();i ++)
		{
			MeasureDataLite dmy  = Datas.get(i);
			
			// Row ids are positions counted from 1, not stored keys.
			stringBuffer.append((i + 1) + ",");
			stringBuffer.append(dmy.getDisplayDateTime() + ",");
			
			if (dmy.gpsState == 1)
			{
				stringBuffer.append(String.valueOf(dmy.ido) + ",");				//緯度
				stringBuffer.append(String.valueOf(dmy.kdo) + ",");				//経度
				stringBuffer.append(String.valueOf(dmy.dhenkaku) + ",");		//地磁気偏角
			}
			else
			{
				// Three empty fields keep the strike and dip columns aligned when gpsState is not
				// 1.
				stringBuffer.append(",,,");
			}
			if (outputMode == 1)
			{
				stringBuffer.append(String.valueOf(dmy.soukou) + ",");			//走向
				stringBuffer.append(String.valueOf(dmy.keisya) + ",");			//傾斜
			}
			else if (outputMode == 0)
			{
				stringBuffer.append(CommonTool.RightHandStrikeToJapanese(dmy.soukou) + ",");			//走向
				stringBuffer.append(CommonTool.RightHandDipToJapanese(dmy.soukou, dmy.keisya) + ",");			//傾斜
			}

			stringBuffer.append(lineSeparator);
		}

		return stringBuffer.toString();
	}

	public class DBClass extends SQLiteOpenHelper
	{
		final private static String DBTable = "MeasureTable";

		public DBClass(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			String str;
			// The timestamp string doubles as the primary key, so measuretime must be unique per
			// row.
			str = "create table if not exists " + DBTable + "(date text primary key,gpsstate integer,latitude real, longitude real, henkaku real, strikeState integer, strike integer, dip integer, lineationState integer, plunge integer, trend integer, comment text)";
			db.execSQL(str);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Any version change drops every stored measurement before the table is recreated.
			db.execSQL("drop table if exists " + DBTable);
			onCreate(db);
		}

		private boolean addData(MeasureDataLite td)
		{
			SQLiteDatabase db = getWritableDatabase();

			db.beginTransaction();
			try
			{
				ContentValues values;

				values = new ContentValues();
				values.put("date", td.measuretime);
				values.put("gpsstate", td.gpsState);
				values.put("latitude", td.ido);
				values.put("longitude", td.kdo);
				values.put("henkaku", td.dhenkaku);
				values.put("strikeState", td.strikeState);
				values.put("strike", td.soukou);
				values.put("dip", td.keisya);
				values.put("lineationState", td.lineationState);
				values.put("plunge", td.plunge);
				values.put("trend", td.trend);
				values.put("comment", td.comment);
				
				// insertOrThrow raises on a constraint violation such as a duplicate date, so the
				// catch returns false and the transaction ends without being marked successful,
				// rolling the insert back.
				db.insertOrThrow(DBTable, "", values);

				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				return false;
			}
			finally
			{
				db.endTransaction();
				db.close();
			}

			return true;
		}
		
		
		/**
		 * clearData runs and commits on its own connection first, then every list entry is
		 * inserted in one transaction.
		 */
		private boolean WriteAllData()
		{
			clearData();

			SQLiteDatabase db = getWritableDatabase();

			db.beginTransaction();
			try
			{
				for (MeasureDataLite td : Datas)
				{
					ContentValues values;

					values = new ContentValues();
					values.put("date", td.measuretime);
					values.put("gpsstate", td.gpsState);
					values.put("latitude", td.ido);
					values.put("longitude", td.kdo);
					values.put("henkaku", td.dhenkaku);
					values.put("strikeState", td.strikeState);
					values.put("strike", td.soukou);
					values.put("dip", td.keisya);
					values.put("lineationState", td.lineationState);
					values.put("plunge", td.plunge);
					values.put("trend", td.trend);
					values.put("comment", td.comment);
					
					// SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected,
					// so such a row does not reach the catch below.
					db.insert(DBTable, "", values);
				}

				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				return false;
			}
			finally
			{
				db.endTransaction();
				db.close();
			}

			return true;
		}
		
		/**
		 * Clears the list before reading. No ORDER BY is given, so the list takes whatever row
		 * order SQLite returns, and the cursor indexes 0 to 11 follow the columns array.
		 */
		private void ReadData()
		{
			Datas.clear();

			SQLiteDatabase db = getReadableDatabase();

			final String[] columns = { "date", "gpsstate", "latitude", "longitude","henkaku", "strikeState", "strike", "dip", "lineationState", "plunge", "trend", "comment"};
			Cursor c = db.query(DBTable, columns, null, null, null, null, null);

			// moveToFirst is called only when rows exist; an empty table leaves the list empty.
			if (c.getCount() != 0)
			{
				c.moveToFirst();

				for (int i = 0; i < c.getCount(); i++)
				{
					MeasureDataLite add = new MeasureDataLite();
					add.measuretime = c.getString(0);
					add.gpsState = c.getInt(1);
					add.ido = c.getDouble(2);
					add.kdo = c.getDouble(3);
					add.dhenkaku = c.getDouble(4);

					add.strikeState = c.getInt(5);
					add.soukou = c.getInt(6);
					add.keisya = c.getInt(7);

					add.lineationState = c.getInt(8);
					add.plunge = c.getInt(9);
					add.trend = c.getInt(10);
					
					add.comment = c.getString(11);
					
					
					Datas.add(add);

					c.moveToNext();
				}
			}

			c.close();
			db.close();
		}

		
		/**
		 * Issues one DELETE per date inside a single transaction; a date that matches no row is
		 * not treated as an error.
		 */
		private boolean delete(List<String> dates)
		{
			SQLiteDatabase db = getWritableDatabase();

			db.beginTransaction();
			try
			{
				for (int i = 0;i < dates.size();i ++)
				{
					db.delete(DBTable, "date=?", new String[] { String.valueOf(dates.get(i)) });
				}
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				return false;
			}
			finally
			{
				db.endTransaction();
				db.close();
			}
			return true;
		}
		
		/**
		 * There is no catch here, so an exception propagates out of WriteAllData and therefore out
		 * of saveData.
		 */
		private void clearData()
		{
			SQLiteDatabase db = getWritableDatabase();

			db.beginTransaction();
			try
			{
				db.delete(DBTable, null, null);
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
				db.close();
			}
		}
	};


}
