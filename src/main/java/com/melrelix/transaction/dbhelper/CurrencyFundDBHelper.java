/*
 * Keeps a local SQLite table of currency-fund rows, looked up by frontPurchaseCode, through one
 * shared helper from getInstance. Every write first runs checkByCode. insert adds a row only when
 * no row has that code, update rewrites the matching rows or falls back to insert, and updateAll
 * applies update to each bean in turn. queryAll reads all rows back as beans, with the most
 * recently inserted first.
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

/**
 * DB helper
 */
public class CurrencyFundDBHelper extends SQLiteOpenHelper {
    /**
     * Created by the first getInstance call with that call's Context and reused afterwards.
     */
    private static CurrencyFundDBHelper instance;
    /**
     * Points to the last bean built by queryAll. Each row gets a new object, so beans already
     * placed in a list are not overwritten.
     */
    private CommonFundBean fundData;
    // 表所有列名
    public final static String[] columns = {"id", "abbrName", "frontPurchaseCode", "hbecTypeTag", "hbecRiskLevel",
            "latestNetPresentValue", "latestYield", "latest7daysYearsYield", "latest10kAccrual","date"};
    /**
     * Both checkByCode and queryAll replace this list. A list that queryAll returned earlier is not
     * changed by later calls.
     */
    public static ArrayList<CommonFundBean> FundList;

    public static CurrencyFundDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CurrencyFundDBHelper(context);
        }
        return instance;
    }

    public CurrencyFundDBHelper(Context context) {
        // Version 3. When an existing database file has a lower version, SQLiteOpenHelper calls
        // onUpgrade, which drops FundList and recreates it empty, so stored rows are lost.
        super(context, "CurrencyFundList.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table FundList (id text,abbrName text,frontPurchaseCode text,hbecTypeTag text,hbecRiskLevel text,latestNetPresentValue text,latestYield text,latest7daysYearsYield text,latest10kAccrual text,date text);");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists FundList");
        onCreate(db);
    }

    /**
     * 检测数据是否存在（按基金交易代码）
     */
    public boolean checkByCode(String[] wherecaulse) {
        SQLiteDatabase db = getReadableDatabase(); // 使用getReadableDatabase()
        // Counts rows whose code equals wherecaulse[0]. The array must hold exactly one value for
        // the single ? placeholder.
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
     * 查询所有
     */
    public ArrayList<CommonFundBean> queryAll() {
        SQLiteDatabase db = getReadableDatabase();
        FundList = new ArrayList<CommonFundBean>();
        // date holds System.currentTimeMillis as text, written by insert. While the digit count
        // stays the same, text order equals time order, so the newest insert comes first; update
        // never changes date.
        String orderBy = " date desc";
        Cursor cursor = db.query("FundList", columns, null, null, null, null, orderBy);
        // cursor不为空时执行
        while (cursor.moveToNext()) {
            // date is not copied into the bean, and a NULL column reaches the setter as null
            // through getString.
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
        if (cursor != null) {
            cursor.close();
        }
        return FundList;
    }

    /**
     * 插入一条新数据
     */
    public boolean insert(CommonFundBean item) {
        SQLiteDatabase db = getWritableDatabase();
        // 如果为新增，则进入insert插入到数据库
        StringBuffer insertsql = new StringBuffer();
        // 插入语句
        insertsql.append("insert into FundList");
        insertsql.append("(id,abbrName,frontPurchaseCode,hbecTypeTag,hbecRiskLevel,latestNetPresentValue,latestYield,latest7daysYearsYield,latest10kAccrual,date)");
        // A null code is looked up as "", so checkByCode never binds a null argument.
        String[] whereclause = {item.getFrontPurchaseCode()==null ? "" : item.getFrontPurchaseCode()};

        boolean isHad = checkByCode(whereclause);
        boolean result;
        // An existing code makes insert return false without writing, unlike
        // FundDataDBHelper.insert, which returns true in that case.
        if (isHad) {
            result = false;
        } else {
            try {
                insertsql.append("values(?,?,?,?,?,?,?,?,?,?)");
                // String.valueOf turns each null field into the text "null". The date column gets
                // the current time in milliseconds.
                db.execSQL(insertsql.toString(), new Object[]{String.valueOf(item.getId()),
                        String.valueOf(item.getAbbrName()), String.valueOf(item.getFrontPurchaseCode()),
                        String.valueOf(item.getHbecTypeTag()), String.valueOf(item.getHbecRiskLevel()),
                        String.valueOf(item.getLatestNetPresentValue()), String.valueOf(item.getLatestYield()),
                        String.valueOf(item.getLatest7daysYearsYield()), String.valueOf(item.getLatest10kAccrual()),
                        String.valueOf(System.currentTimeMillis())});
                result = true;
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 更新，不存在时插入
     */
    public boolean update(CommonFundBean item) {
        HBECLog.i("insertsql", item.toString());
        String[] whereclause = {item.getFrontPurchaseCode()==null ? "" : item.getFrontPurchaseCode()};

        boolean isHad = checkByCode(whereclause);

        boolean result;
        try {
            if (isHad) {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues cv = new ContentValues();
                // id and date are left out of the ContentValues, so an update keeps each row's
                // original id and insert time. Every row with this code is rewritten.
                cv.put("abbrName", item.getAbbrName());
                cv.put("frontPurchaseCode", item.getFrontPurchaseCode());
                cv.put("hbecTypeTag", item.getHbecTypeTag());
                cv.put("hbecRiskLevel", item.getHbecRiskLevel());
                cv.put("latestNetPresentValue", item.getLatestNetPresentValue());
                cv.put("latestYield", item.getLatestYield());
                cv.put("latest7daysYearsYield", item.getLatest7daysYearsYield());
                cv.put("latest10kAccrual", item.getLatest10kAccrual());

                String where = "frontPurchaseCode=?";
                String[] values = {item.getFrontPurchaseCode()};
                db.update("FundList", cv, where, values);
                result = true;
            } else {
                // This branch reports true without reading the boolean that insert returns.
                insert(item);
                result = true;
            }
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 删除一个数据
     */
    public int deleteById(String code) {
        // Matches frontPurchaseCode, not id, and a null code matches "". Returns the number of
        // rows removed, which is 0 when none matched.
        SQLiteDatabase db = getWritableDatabase();
        String where = "frontPurchaseCode=?";
        String[] whereValue = {code==null ? "" : code};
        return db.delete("FundList", where, whereValue);
    }

    /**
     * 清空表数据
     */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause removes every row, but the table itself stays.
        db.delete("FundList", null, null);
    }


    /**
     * 批量更新
     *
     * @param list
     */
    public void updateAll(List<CommonFundBean> list) {
        // Each bean goes through update separately, with its own check and write. An empty list
        // does nothing, and an item that hits an SQLException does not stop the rest, because
        // update catches it.
        for (int i = 0; i < list.size(); i++) {
            update(list.get(i));
        }
    }
}
