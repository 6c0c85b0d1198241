/*
 * Stores a list of DVR device connection records in a local SQLite table and lets callers read,
 * append, delete, overwrite and reorder them by list position. Each method that locates a row
 * calls select and treats the cursor position as the list index. It then reads that row's _id from
 * column 0 to build the WHERE clause. Writes go through one static ContentValues that each method
 * clears before filling, and each method closes the database it opened. Column indexes 1 to 9 read
 * in InsertAfter follow the column order of the CREATE statement.
 */
package ksee.com.kguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBase extends SQLiteOpenHelper {
	
	private static final String 	DATABASE_NAME   = "DVR_db";
	/**
	 * Raising this to 2 makes SQLiteOpenHelper call onUpgrade on databases created at version 1,
	 * which lack the Video_Stream column.
	 */
	private static final int 	DATABASE_VERSION = 2;
	private static final String 	DATABASE_CREATE_SQL =
	          "CREATE TABLE " + DVR_DataBase.Table_Name + " ("
	        + DVR_DataBase.ID + " INTEGER primary key autoincrement, "
	        + DVR_DataBase.Device_Type + " text not null, "
	        + DVR_DataBase.Device_Name + " text not null, "
	        + DVR_DataBase.Address + " text not null, "
	        + DVR_DataBase.Control_Port + " text not null, "
	        + DVR_DataBase.Data_Port + " text not null, "
	        + DVR_DataBase.User_Name + " text not null, "
	        + DVR_DataBase.Password + " text not null, "
	        + DVR_DataBase.Auto_Connect_State + " text not null, "
	        + DVR_DataBase.Video_Stream + " text not null"
	        + " );";
	
	/**
	 * Shared by every instance and every write method; each fill begins with clear() so keys from
	 * an earlier call are not carried into the next insert or update.
	 */
	private static ContentValues value = new ContentValues();
	
	/**
	 ** 定義欄位名稱
	 **/
	public interface DVR_DataBase {
		public static final String Table_Name   = "DVR_DataBase";
		public static final String ID = "_id";
		public static final String Device_Type = "Device_Type";
		public static final String Device_Name = "Device_Name";
		public static final String Address = "Address";
		public static final String Control_Port = "Control_Port";
		public static final String Data_Port = "Data_Port";
		public static final String User_Name = "User_Name";
		public static final String Password = "Password";
		/**
		 * SQL must use this constant, because the column's actual name is this string value rather
		 * than the constant's own name.
		 */
		public static final String Auto_Connect_State = "Auto_COnnect";
		public static final String Video_Stream = "Video_Stream";
	}
	
	//初始化
	public DataBase(Context ctx){
		// The name and version passed here decide whether onCreate or onUpgrade runs when the
		// database is first opened.
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("SQLite", "===== onCreate DataBase =====");
		// Runs only when no database file exists yet, creating the table with all ten data
		// columns, Video_Stream included, as text not null.
		db.execSQL(DATABASE_CREATE_SQL);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("oldVersion:"+oldVersion+" newVersion:"+newVersion);
		// Only the upgrade from version 1 is handled. It adds Video_Stream as a nullable text
		// column, so rows from that version hold null there, unlike rows made under onCreate. Any
		// other old version leaves the table unchanged.
		if (oldVersion == 1){
			System.out.println("getWritableDatabase()");
			String sql = "alter table " + DVR_DataBase.Table_Name
			        + " add COLUMN " + DVR_DataBase.Video_Stream + " text";
			System.out.println(sql);
			db.execSQL(sql);
			System.out.println("db.setTransactionSuccessful()");
		}
	}

	/**
	 * Returns every column of every row with no ORDER BY; callers treat the order SQLite returns
	 * as the list order and must close the cursor themselves.
	 */
	public Cursor select() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
		return cursor;
	}
	/**
	 ** 新增一筆資料，id 將會自動累加
	 ** @param 裝置類型、裝置名稱、IP、控制連接埠、資料連接埠、使用者名稱、密碼
	 ** @return 新增資料編號，若失敗，則回傳 -1
	 **/
	public long addObject(String Device_Type,
	        							String Device_Name,
	        							String Address,
	        							String Control_Port,
								  		String Data_Port,
								  		String User_Name,
								  		String Password,
								  		String Auto_Connect,
								  		String Video_Stream) {
		Log.i("SQLite", "===== addObject =====");
		SQLiteDatabase db = this.getWritableDatabase();
		value.clear();
		value.put(DVR_DataBase.Device_Type, Device_Type);
		value.put(DVR_DataBase.Device_Name, Device_Name);
		value.put(DVR_DataBase.Address, Address);
		value.put(DVR_DataBase.Control_Port, Control_Port);
		value.put(DVR_DataBase.Data_Port, Data_Port);
		value.put(DVR_DataBase.User_Name, User_Name);
		value.put(DVR_DataBase.Password, Password);
		value.put(DVR_DataBase.Auto_Connect_State, Auto_Connect);
		value.put(DVR_DataBase.Video_Stream, Video_Stream);
		// insert returns the new row's autoincremented _id, or -1 on failure, which becomes this
		// method's result.
		long row = db.insert(DVR_DataBase.Table_Name, null, value);
		db.close();
		
		return row;
	}
	public void removeObjectAtIndex(int id){ 
	    SQLiteDatabase db = this.getWritableDatabase();
	    String where = null;
	    Cursor myCursor;
	    myCursor = select();
	    // id is a position in the select order, not an _id. The cursor's column 0 at that position
	    // supplies the _id, so exactly that row is deleted. A position outside 0..count-1 leaves
	    // the cursor off any row, so reading column 0 fails before anything is deleted.
	    myCursor.moveToPosition(id);
	    where=DVR_DataBase.ID+" = "+myCursor.getString(0);
	    myCursor.close();
	    db.delete(DVR_DataBase.Table_Name, where, null);
	    db.close();
	}
	/**
	 * Overwrites the row at list position id through update; no row is added and the row keeps its
	 * _id. The position is turned into an _id the same way removeObjectAtIndex does it.
	 */
	public void insertObject(int id,
			String Device_Type,
			String Device_Name,
			String Address,
			String Control_Port,
	  		String Data_Port,
	  		String User_Name,
	  		String Password,
	  		String Auto_Connect,
	  		String Video_Stream) {
	    Log.i("SQLite", "===== insertObject =====");
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor myCursor;
		String where=null;
		myCursor = select();
		myCursor.moveToPosition(id);
		where=DVR_DataBase.ID+" = "+myCursor.getString(0);
		myCursor.close();
		value.clear();
		value.put(DVR_DataBase.Device_Type, Device_Type);
		value.put(DVR_DataBase.Device_Name, Device_Name);
		value.put(DVR_DataBase.Address, Address);
		value.put(DVR_DataBase.Control_Port, Control_Port);
		value.put(DVR_DataBase.Data_Port, Data_Port);
		value.put(DVR_DataBase.User_Name, User_Name);
		value.put(DVR_DataBase.Password, Password);
		value.put(DVR_DataBase.Auto_Connect_State, Auto_Connect);
		value.put(DVR_DataBase.Video_Stream, Video_Stream);
		db.update(DVR_DataBase.Table_Name, value, where, null);
		db.close();
	  }
	  /**
	   * Moves the record at list position lastPosition by swapping the data columns of
	   * neighbouring rows one step at a time. The _id values stay put and only contents move. The
	   * moved record ends just after the record that was at currentPosition. When lastPosition
	   * equals currentPosition or currentPosition+1, neither loop runs and nothing changes.
	   */
	  public void InsertAfter(int lastPosition,int currentPosition){
		  Log.i("SQLite", "===== InsertAfter =====");
		  //當右近位置（start）在左進位置(end)之前時
		  NSMutableArray temp1 = new NSMutableArray(); 
		  NSMutableArray temp2 = new NSMutableArray(); 
		  String where=null;
		  SQLiteDatabase db;
		  Cursor myCursor;	
		  // Moving down: with last=1 and current=3, the loop swaps positions 1 and 2, then 2 and
		  // 3. The old row 1 lands at 3, and old rows 2 and 3 shift up to 1 and 2.
		  if(lastPosition<currentPosition){
			  for(int i=lastPosition;i<currentPosition;i++){
				  db = this.getWritableDatabase();
				  myCursor = select();
				  myCursor.moveToPosition(i);
				  // Snapshot of row i, using column indexes that match the CREATE order, where 0
				  // is _id.
				  temp1.deviceType=myCursor.getString(1);
				  temp1.deviceName=myCursor.getString(2);
				  temp1.address=myCursor.getString(3);
				  temp1.controlPort=myCursor.getString(4);
				  temp1.dataPort=myCursor.getString(5);
				  temp1.userName=myCursor.getString(6);
				  temp1.password=myCursor.getString(7);
				  temp1.autoConnect=myCursor.getString(8);
				  temp1.videoStream=myCursor.getString(9);
				  // The cursor stays at i+1 for the WHERE clause that follows, so the lower
				  // neighbour is the row that receives row i's data.
				  myCursor.moveToPosition(i+1);
				  temp2.deviceType=myCursor.getString(1);
				  temp2.deviceName=myCursor.getString(2);
				  temp2.address=myCursor.getString(3);
				  temp2.controlPort=myCursor.getString(4);
				  temp2.dataPort=myCursor.getString(5);
				  temp2.userName=myCursor.getString(6);
				  temp2.password=myCursor.getString(7);
				  temp2.autoConnect=myCursor.getString(8);
				  temp2.videoStream=myCursor.getString(9);
				  where=DVR_DataBase.ID+" = "+myCursor.getString(0);
				  value.clear();
		  		  value.put(DVR_DataBase.Device_Type, temp1.deviceType);
		  		  value.put(DVR_DataBase.Device_Name, temp1.deviceName);
		  		  value.put(DVR_DataBase.Address, temp1.address);
		  		  value.put(DVR_DataBase.Control_Port, temp1.controlPort);
		  		  value.put(DVR_DataBase.Data_Port, temp1.dataPort);
		  		  value.put(DVR_DataBase.User_Name, temp1.userName);
		  		  value.put(DVR_DataBase.Password, temp1.password);
		  		  value.put(DVR_DataBase.Auto_Connect_State, temp1.autoConnect);
		  		  value.put(DVR_DataBase.Video_Stream, temp1.videoStream);
		  		  db.update(DVR_DataBase.Table_Name, value, where, null);
		  		  db.close();
		  		  myCursor.close();
		  		  
		  		  // The first cursor was closed, so a fresh query is needed to find the _id at
		  		  // position i. That row now receives the former row i+1's data.
		  		  db = this.getWritableDatabase();
		  		  myCursor = select();
		  		  myCursor.moveToPosition(i);
		  		  where=DVR_DataBase.ID+" = "+myCursor.getString(0);
		  		  value.clear();
		  		  value.put(DVR_DataBase.Device_Type, temp2.deviceType);
		  		  value.put(DVR_DataBase.Device_Name, temp2.deviceName);
		  		  value.put(DVR_DataBase.Address, temp2.address);
		  		  value.put(DVR_DataBase.Control_Port, temp2.controlPort);
		  		  value.put(DVR_DataBase.Data_Port, temp2.dataPort);
		  		  value.put(DVR_DataBase.User_Name, temp2.userName);
		  		  value.put(DVR_DataBase.Password, temp2.password);
		  		  value.put(DVR_DataBase.Auto_Connect_State, temp2.autoConnect);
		  		  value.put(DVR_DataBase.Video_Stream, temp2.videoStream);
		  		  db.update(DVR_DataBase.Table_Name, value, where, null);
		  		  db.close();
		  	      myCursor.close(); 
			  }
		  }else{
              //lastPosition>=currentPosition
			  for(int i=lastPosition;i>currentPosition+1;i--){
				  db = this.getWritableDatabase();
				  myCursor = select();
				  myCursor.moveToPosition(i);
				  temp1.deviceType=myCursor.getString(1);
				  temp1.deviceName=myCursor.getString(2);
				  temp1.address=myCursor.getString(3);
				  temp1.controlPort=myCursor.getString(4);
				  temp1.dataPort=myCursor.getString(5);
				  temp1.userName=myCursor.getString(6);
				  temp1.password=myCursor.getString(7);
				  temp1.autoConnect=myCursor.getString(8);
				  temp1.videoStream=myCursor.getString(9);
				  // The cursor stays at i-1 for the WHERE clause that follows, so row i's data is
				  // written into the upper neighbour.
				  myCursor.moveToPosition(i-1);
				  temp2.deviceType=myCursor.getString(1);
				  temp2.deviceName=myCursor.getString(2);
				  temp2.address=myCursor.getString(3);
				  temp2.controlPort=myCursor.getString(4);
				  temp2.dataPort=myCursor.getString(5);
				  temp2.userName=myCursor.getString(6);
				  temp2.password=myCursor.getString(7);
				  temp2.autoConnect=myCursor.getString(8);
				  temp2.videoStream=myCursor.getString(9);
				  where=DVR_DataBase.ID+" = "+myCursor.getString(0);
				  value.clear();
				  value.put(DVR_DataBase.Device_Type, temp1.deviceType);
		  		  value.put(DVR_DataBase.Device_Name, temp1.deviceName);
		  		  value.put(DVR_DataBase.Address, temp1.address);
		  		  value.put(DVR_DataBase.Control_Port, temp1.controlPort);
		  		  value.put(DVR_DataBase.Data_Port, temp1.dataPort);
		  		  value.put(DVR_DataBase.User_Name, temp1.userName);
		  		  value.put(DVR_DataBase.Password, temp1.password);
		  		  value.put(DVR_DataBase.Auto_Connect_State, temp1.autoConnect);
		  		  value.put(DVR_DataBase.Video_Stream, temp1.videoStream);
		  		  db.update(DVR_DataBase.Table_Name, value, where, null);
		  		  db.close();
		  		  myCursor.close();
		  		  
		  		  db = this.getWritableDatabase();
		  		  myCursor = select();
		  		  // A fresh query locates the _id at position i, which then takes the former row
		  		  // i-1's contents, completing the swap.
		  		  myCursor.moveToPosition(i);
		  		  where=DVR_DataBase.ID+" = "+myCursor.getString(0);
		  		  value.clear();
		  		  value.put(DVR_DataBase.Device_Type, temp2.deviceType);
		  		  value.put(DVR_DataBase.Device_Name, temp2.deviceName);
		  		  value.put(DVR_DataBase.Address, temp2.address);
		  		  value.put(DVR_DataBase.Control_Port, temp2.controlPort);
		  		  value.put(DVR_DataBase.Data_Port, temp2.dataPort);
		  		  value.put(DVR_DataBase.User_Name, temp2.userName);
		  		  value.put(DVR_DataBase.Password, temp2.password);
		  		  value.put(DVR_DataBase.Auto_Connect_State, temp2.autoConnect);
		  		  value.put(DVR_DataBase.Video_Stream, temp2.videoStream);
		  		  db.update(DVR_DataBase.Table_Name, value, where, null);
		  		  db.close();
		  		  myCursor.close();
			  }
		  }
	   }
}
