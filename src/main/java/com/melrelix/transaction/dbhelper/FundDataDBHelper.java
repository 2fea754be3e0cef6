/*
 * Keeps two local SQLite tables with the same six columns: FundList, a searchable set of funds,
 * and FundHistoryList, a record of funds added to history. Both insert paths first look for the
 * frontPurchaseCode in their own table and skip the write when it is found. Lookups return lists
 * of maps keyed by column name: fuzzyQueryAll matches a fragment in the name, pinyin or code, and
 * queryAll_list reads the newest ten history rows. tabIsExist and queryMaxId report on FundList,
 * and clearHistory empties the history and closes the helper.
 */
package com.melrelix.transaction.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrelix.hbmobiletools.common.HBECLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DB helper
 */
public class FundDataDBHelper extends SQLiteOpenHelper {
    /**
     * Created by the first getInstance call and reused afterwards, so Context arguments passed to
     * later calls are ignored.
     */
    private static FundDataDBHelper instance;
    // 表所有列名
    public final static String[] columns = {"id", "abbrName", "pinYinAbbrName", "frontPurchaseCode", "hbecTypeTag","date"};
    /**
     * The check methods replace this with a new empty list, and nothing in this class adds to it.
     */
    public static ArrayList<CommonFundBean> FundList;

    public static FundDataDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FundDataDBHelper(context);
        }
        return instance;
    }

    public FundDataDBHelper(Context context) {
        super(context, "FundDataList.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring id as int gives the column INTEGER affinity, so numeric text written by insert
        // is stored as a number. This is why MAX(id) and checkById compare ids numerically.
        db.execSQL(
                "create table FundList (id int,abbrName text,pinYinAbbrName text,frontPurchaseCode text,hbecTypeTag text,date text);");
        db.execSQL(
                "create table FundHistoryList (id int,abbrName text,pinYinAbbrName text,frontPurchaseCode text,hbecTypeTag text,date text);");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists FundList");
        onCreate(db);
    }

    /**
     * 判断基金列表是否已初始化：有匹配的行时返回true，无行或出错时返回false。
     */
    public boolean tabIsExist() {
        try {
            SQLiteDatabase db = getReadableDatabase(); // 使用getReadableDatabase()
            // 模糊查询
            String current_sql_sel = "SELECT  * FROM FundList" + " where abbrName like '%1%'"
                    + " or pinYinAbbrName like '%1%'" + " or frontPurchaseCode like '%1%'";
            // The pattern is fixed, so count is above 0 only when some row has the character 1 in
            // abbrName, pinYinAbbrName or frontPurchaseCode.
            Cursor cursor = db.rawQuery(current_sql_sel, null);
            int count = cursor.getCount();
            cursor.close();
            HBECLog.i("result", String.valueOf(count));
            if (count > 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            // Any failure, such as a missing table, is logged and reported as false.
            e.printStackTrace();
            HBECLog.i("cursor", e.toString());
            return false;
        }
    }

    /**
     * 取最大id
     */
    public String queryMaxId() {
        String result = "";
        try {
            SQLiteDatabase db = getReadableDatabase(); // 使用getReadableDatabase()
            // Returns the largest id. Ids compare as numbers, so 9 and 10
            // give "10". An empty table still yields one row holding NULL, so the result is null
            // rather than "". The result is "" only after an exception.
            String current_sql_sel = "SELECT  MAX(id) as id FROM FundList";
            Cursor cursor = db.rawQuery(current_sql_sel,null);
            // MAX returns exactly one row, so the loop body runs once, and getString renders the
            // stored integer as decimal text.
            while (cursor.moveToNext()) {
                result=cursor.getString(cursor.getColumnIndex("id"));

            }
            cursor.close();
            HBECLog.i("result", current_sql_sel+"/"+result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            HBECLog.i("cursor", e.toString());
            return result;
        }
    }


    /**
     * 检测数据是否存在（按基金交易代码）
     */
    public boolean checkByCode(String[] wherecaulse) {
        SQLiteDatabase db = getReadableDatabase(); // 使用getReadableDatabase()
        // Matches frontPurchaseCode. checkById matches id, and checkHistoryByCode checks the history
        // table.
        String where = "frontPurchaseCode=?";
        FundList = new ArrayList<CommonFundBean>();
        Cursor cursor = db.query("FundList", columns, where, wherecaulse, null, null, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count > 0;
    }


    /**
     * 检测数据是否存在（按id）
     */
    public boolean checkById(String[] wherecaulse) {
        SQLiteDatabase db = getReadableDatabase(); // 使用getReadableDatabase()
        // The id is bound as text. Because the column has INTEGER affinity, SQLite compares "5"
        // with a stored 5 as numbers.
        String where = "id=?";
        FundList = new ArrayList<CommonFundBean>();
        Cursor cursor = db.query("FundList", columns, where, wherecaulse, null, null, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count > 0;
    }

    /**
     * 检测历史记录中数据是否存在（按基金交易代码）
     */
    public boolean checkHistoryByCode(String[] wherecaulse) {
        SQLiteDatabase db = getReadableDatabase(); // 使用getReadableDatabase()
        String where = "frontPurchaseCode=?";
        FundList = new ArrayList<CommonFundBean>();
        Cursor cursor = db.query("FundHistoryList", columns, where, wherecaulse, null, null, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count > 0;
    }

    /**
     * 查询最近10条历史记录
     */
    public List<Map<String, Object>> queryAll_list() {
        HBECLog.i("insertsql", "queryAll_list");
        List<Map<String, Object>> fundlist;
        fundlist = new ArrayList<Map<String, Object>>();
        SQLiteDatabase db = getReadableDatabase();
        // Returns the newest ten rows by date. insertHistory stamps date with millisecond time as text,
        // so text order follows time order while the digit count stays the same.
        String current_sql_sel = "select * from FundHistoryList order by date desc" + " LIMIT 10";
        Cursor cursor = db.rawQuery(current_sql_sel, null);
        // cursor不为空时执行
        while (cursor.moveToNext()) {
            // Each row becomes a new HashMap of five string values. date is used for ordering but
            // is not returned.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("abbrName", cursor.getString(cursor.getColumnIndex("abbrName")));
            map.put("pinYinAbbrName", cursor.getString(cursor.getColumnIndex("pinYinAbbrName")));
            map.put("frontPurchaseCode", cursor.getString(cursor.getColumnIndex("frontPurchaseCode")));
            map.put("hbecTypeTag", cursor.getString(cursor.getColumnIndex("hbecTypeTag")));
            fundlist.add(map);
        }
        if (cursor != null) {
            cursor.close();
        }
        return fundlist;
    }

    /**
     * 模糊查询
     */
    public List<Map<String, Object>> fuzzyQueryAll(String wherecaulse) {
        List<Map<String, Object>> fundlist;
        fundlist = new ArrayList<Map<String, Object>>();
        SQLiteDatabase db = getReadableDatabase();
        // LIMIT 20 caps the result at twenty rows, and since there is no ORDER BY, their order is
        // not set.
        String current_sql_sel = "SELECT  * FROM FundList" + " where abbrName like ?"
                + " or pinYinAbbrName like ?" + " or frontPurchaseCode like ?"
                + " LIMIT 20";
        // The fragment is bound three times, once for each LIKE. A null fragment becomes "%null%",
        // and any % or _ in it acts as a wildcard. SQLite LIKE ignores ASCII case, so "abc"
        // matches "ABC".
        String pattern = "%" + wherecaulse + "%";
        Cursor cursor = db.rawQuery(current_sql_sel, new String[]{pattern, pattern, pattern});
        // cursor不为空时执行
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("abbrName", cursor.getString(cursor.getColumnIndex("abbrName")));
            map.put("pinYinAbbrName", cursor.getString(cursor.getColumnIndex("pinYinAbbrName")));
            map.put("frontPurchaseCode", cursor.getString(cursor.getColumnIndex("frontPurchaseCode")));
            map.put("hbecTypeTag", cursor.getString(cursor.getColumnIndex("hbecTypeTag")));
            fundlist.add(map);
        }
        if (cursor != null) {
            cursor.close();
        }
        return fundlist;
    }

    /**
     * 插入一条新数据FundList
     */
    public boolean insert(CommonFundBean item) {
        SQLiteDatabase db = getWritableDatabase();
        // 如果为新增，则进入insert插入到数据库
        StringBuffer insertsql = new StringBuffer();
        // 插入语句
        insertsql.append("insert into FundList");
        insertsql.append("(id,abbrName,pinYinAbbrName,frontPurchaseCode,hbecTypeTag,date)");
        // A null code is looked up as "", so no null is bound.
        String[] whereclause = {item.getFrontPurchaseCode()==null ? "" : item.getFrontPurchaseCode()};

        boolean isHad = checkByCode(whereclause);
        boolean result;
        if (isHad) {
            // An existing code counts as success: nothing is written and true is returned. false
            // comes only from an SQLException.
            result = true;
        } else {
            try {
                insertsql.append("values(?,?,?,?,?,?)");
                // date takes the bean's lastModifiedDt, not the clock, and a null field is written
                // as the text "null".
                db.execSQL(insertsql.toString(), new Object[]{String.valueOf(item.getId()),
                        String.valueOf(item.getAbbrName()), String.valueOf(item.getPinYinAbbrName()),
                        String.valueOf(item.getFrontPurchaseCode()), String.valueOf(item.getHbecTypeTag()),
                        String.valueOf(item.getLastModifiedDt())});

                HBECLog.i("insertsql", item.getId() + item.getLastModifiedDt());
                result = true;
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 插入一条新数据FundHistoryList
     */
    public boolean insertHistory(CommonFundBean item) {
        SQLiteDatabase db = getWritableDatabase();
        // 如果为新增，则进入insert插入到数据库
        StringBuffer insertsql = new StringBuffer();
        // 插入语句
        insertsql.append("insert into FundHistoryList");
        insertsql.append("(id,abbrName,pinYinAbbrName,frontPurchaseCode,hbecTypeTag,date)");
        String[] whereclause = {item.getFrontPurchaseCode()==null ? "" : item.getFrontPurchaseCode()};

        // Only the history table is checked. A fund already in history keeps its first date, so
        // adding it again does not move it up in queryAll_list.
        boolean isHad = checkHistoryByCode(whereclause);
        boolean result;
        try {
            if (isHad) {
                HBECLog.i("insertsql", item.getId());
                result = true;
            } else {
                insertsql.append("values(?,?,?,?,?,?)");
                // date is the current time in milliseconds as text, which queryAll_list sorts on.
                db.execSQL(insertsql.toString(), new Object[]{String.valueOf(item.getId()),
                        String.valueOf(item.getAbbrName()), String.valueOf(item.getPinYinAbbrName()),
                        String.valueOf(item.getFrontPurchaseCode()), String.valueOf(item.getHbecTypeTag()),
                        String.valueOf(System.currentTimeMillis())});

                HBECLog.i("insertsql", item.getId());
                result = true;
            }
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除一个FundList数据
     */
    public void deleteById(String id) {
        // Matches on id. The existence check runs first, and when no row has this id nothing is
        // deleted or logged.
        String[] whereclause = {id==null ? "" : id};
        boolean isHad = checkById(whereclause);
        if (isHad) {
            SQLiteDatabase db = getWritableDatabase();
            String where = "id=?";
            String[] whereValue = {id==null ? "" : id};
            db.delete("FundList", where, whereValue);
            HBECLog.i("deletesql", String.valueOf(id));
        }
    }

    /**
     * 清空表数据FundHistoryList
     */
    public void clearHistory() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("FundHistoryList", null, null);
        // close() shuts the helper's open database. SQLiteOpenHelper opens it again on the next
        // getReadableDatabase or getWritableDatabase call.
        close();
    }
}
