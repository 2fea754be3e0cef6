/*
 * Stores fund rows in one SQLite table, with every value kept as text and rows matched by
 * frontPurchaseCode. insert and update both call checkByCode first: insert writes only when no row
 * has that code, while update overwrites the matching row or falls back to insert, and updateAll
 * runs update over a list in order. queryAll reads every row, newest first, into the shared static
 * FundList, which checkByCode also resets to an empty list. Any schema version change drops and
 * recreates the table, so stored rows are lost.
 */
package com.melrelix.transaction.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrelix.hbmobiletools.common.HBECLog;

import java.util.ArrayList;
import java.util.List;

public class StockFundDBHelper extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static StockFundDBHelper instance;
	private CommonFundBean fundData;
	
	/**
	 * Static and replaced by each checkByCode and queryAll call, so a list returned earlier is no
	 * longer the one held here.
	 */
	public static ArrayList<CommonFundBean> FundList;
	/**
	 * Same order as the table definition. date is selected but is used only for ordering in
	 * queryAll; it is not copied into the bean.
	 */
	public static final String[] columns = new String[] { "id", "abbrName", "frontPurchaseCode", "hbecTypeTag", "hbecRiskLevel","latestNetPresentValue", "latestYield","latest7daysYearsYield","latest10kAccrual", "date"};
	
	public static StockFundDBHelper getInstance(Context context){
		if(instance == null){
			instance = new StockFundDBHelper(context);
		}
		return instance;
	}
	
	public StockFundDBHelper(Context context) {
		// Raising this version number runs onUpgrade on the next open.
		super(context, "StockFundList.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table FundList (id text,abbrName text,frontPurchaseCode text,hbecTypeTag text,hbecRiskLevel text,latestNetPresentValue text,latestYield text,latest7daysYearsYield text,latest10kAccrual text,date text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any version difference, so upgrading discards all saved funds.
		db.execSQL("drop table if exists FundList");
		onCreate(db);
	}
	
	/**
	 * Expects one argument, the purchase code, and returns true when at least one row has it. It
	 * also resets FundList to an empty list.
	 */
	public boolean checkByCode(String[] wherecaulse){
    	SQLiteDatabase db = getReadableDatabase();
    	String where = "frontPurchaseCode=?";
    	FundList = new ArrayList<CommonFundBean>();
    	Cursor cursor = db.query("FundList", columns, where, wherecaulse, null, null, null);
    	int count = cursor.getCount();
    	if(cursor != null) {cursor.close();}
    	return count > 0;
    }
	
	public ArrayList<CommonFundBean> queryAll(){
		SQLiteDatabase db = getReadableDatabase();
		FundList = new ArrayList<CommonFundBean>();
		// date holds System.currentTimeMillis() as text, so for values with the same digit count,
		// text order matches time order and the newest insert comes first.
		Cursor cursor = db.query("FundList", columns, null, null, null, null, " date desc");
		while(cursor.moveToNext()){
			// A new bean per row. The field only points at the last row read.
			fundData = new CommonFundBean();
			fundData.setId(cursor.getString(cursor.getColumnIndex("id")));
			fundData.setAbbrName(cursor.getString(cursor.getColumnIndex("abbrName")));
			fundData.setFrontPurchaseCode(cursor.getString(cursor.getColumnIndex("frontPurchaseCode")));
			fundData.setHbecTypeTag(cursor.getString(cursor.getColumnIndex("hbecTypeTag")));
			fundData.setHbecRiskLevel(cursor.getString(cursor.getColumnIndex("hbecRiskLevel")));
			fundData.setLatestNetPresentValue(cursor.getString(cursor.getColumnIndex("latestNetPresentValue")));
			fundData.setLatestYield(cursor.getString(cursor.getColumnIndex("latestYield")));
			fundData.setLatest7daysYearsYield(cursor.getString(cursor.getColumnIndex("latest7daysYearsYield")));
			fundData.setLatest10kAccrual(cursor.getString(cursor.getColumnIndex("latest10kAccrual")));
			FundList.add(fundData);
		}
		if(cursor != null) {cursor.close();}
		return FundList;
	}
	
	public boolean insert(CommonFundBean item) {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = false;
        StringBuffer insertsql = new StringBuffer();
        insertsql.append("insert into FundList");
        insertsql.append("(id,abbrName,frontPurchaseCode,hbecTypeTag,hbecRiskLevel,latestNetPresentValue,latestYield,latest7daysYearsYield,latest10kAccrual,date)");
        // A null code becomes "" so it can be bound as a query argument, and that same "" is what
        // gets stored.
        String[] whereclause = new String[]{item.getFrontPurchaseCode()==null?"":item.getFrontPurchaseCode()};
        boolean isHad = checkByCode(whereclause);
        // If the code already exists, nothing is written and false is returned.
        if(!isHad){
	        try {
		        insertsql.append("values(?,?,?,?,?,?,?,?,?,?)");
		        // String.valueOf stores a null field as the text "null"; a null code is stored as the
		        // empty string it is looked up by. date is the current time in milliseconds.
		        db.execSQL(insertsql.toString(), new Object[]{String.valueOf(item.getId()),String.valueOf(item.getAbbrName()),
		        		whereclause[0],String.valueOf(item.getHbecTypeTag()),String.valueOf(item.getHbecRiskLevel()),
		        		String.valueOf(item.getLatestNetPresentValue()),String.valueOf(item.getLatestYield()),String.valueOf(item.getLatest7daysYearsYield()),
		        		String.valueOf(item.getLatest10kAccrual()),
		        		String.valueOf(System.currentTimeMillis())});
		        HBECLog.i("insertsql", item.getLatestYield());
		        flag = true;
	        } catch (SQLException e) {
	        	flag = false;
	            e.printStackTrace();
	        }
        }
		return flag;
    }
	
	/**
	 * Works as an upsert keyed by purchase code. It returns true after an update or after falling
	 * back to insert.
	 */
	public boolean update(CommonFundBean item) {
		HBECLog.i("insertsql", item.toString());
        String[] whereclause = new String[]{item.getFrontPurchaseCode()==null?"":item.getFrontPurchaseCode()};
        boolean flag = false;
        boolean isHad = checkByCode(whereclause);
        try {
        	if (isHad){
        		SQLiteDatabase db = getWritableDatabase();
    	        ContentValues cv = new ContentValues();
    	        
    	        // id and date are not in the values, so an update keeps the row's original id and
    	        // insert time.
    	        cv.put("abbrName", item.getAbbrName());
    	        cv.put("frontPurchaseCode", whereclause[0]);
    	        cv.put("hbecTypeTag", item.getHbecTypeTag());
    	        cv.put("hbecRiskLevel", item.getHbecRiskLevel());
    	        cv.put("latestNetPresentValue", item.getLatestNetPresentValue());
    	        cv.put("latestYield", item.getLatestYield());
    	        cv.put("latest7daysYearsYield", item.getLatest7daysYearsYield());
    	        cv.put("latest10kAccrual", item.getLatest10kAccrual());
    	        
    	        String whereClause = "frontPurchaseCode=?";
    	        String[] whereArgs = whereclause;
    	        db.update("FundList", cv, whereClause, whereArgs);
    	        flag = true;
        	} else {
        		// flag becomes true whatever insert returns.
        		insert(item);
        		flag = true;
        	}
        } catch (SQLException e) {
        	flag = false;
            e.printStackTrace();
        }
		return flag;
    }
	
	/**
	 * Despite the name, rows are matched by purchase code, with null treated as "". Returns the
	 * number of rows removed.
	 */
	public int deleteById(String code) {
        SQLiteDatabase db = getWritableDatabase();
        String where = "frontPurchaseCode=?";
        String[] args = {code == null ? "" : code};

        return db.delete("FundList", where, args);
    }
	
    public void clear(){
    	SQLiteDatabase db = getWritableDatabase();
    	// Empties the table but keeps it, so later inserts need no recreate.
    	db.delete("FundList", null, null);
    }
    
	public void updateAll(List<CommonFundBean> list) {
		// Each item goes through update, so unknown codes are inserted. The per-item results are
		// not collected.
		for (int i = 0; i < list.size(); i++) {
			update(list.get(i));
		}
	}


}
