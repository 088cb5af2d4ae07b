/*
 * Keeps a local SQLite record of the current order id and running cart totals in two tables that
 * are meant to hold a single row each. Every writer inserts only when its table is empty and
 * otherwise updates every row, because no where clause is given. Totals are read back with SUM
 * queries, adjusted in Java, and written over the row. clearTables empties both tables, so the
 * next addOrder or addQuantity takes its insert branch again.
 */
package com.app.dmellos.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "orderdata";

    private static final String TABLE_ORDER = "ordertable";
    private static final String ORDER_ID = "orderid";

    /**
     * The table and one of its columns are both named "quantity". SQL tells them apart by
     * position, so queries such as SUM(quantity) FROM quantity are valid.
     */
    private static final String TABLE_QUANTITY = "quantity";
    private static final String QUANTITY = "quantity";
    private static final String SUBTOTAL = "subtotal";
    private static final String TIME = "time";

    private static final String ID = "id";


    /**
     * The INTEGER PRIMARY KEY id is SQLite's rowid alias, so it is assigned automatically when the
     * insert omits it.
     */
    private static final String CREATE_TABLE_ORDER = "CREATE TABLE " + TABLE_ORDER + "(" + ID
            + " INTEGER PRIMARY KEY," + ORDER_ID + " INTEGER" + ")";

    private static final String CREATE_TABLE_QUANTITY = "CREATE TABLE " + TABLE_QUANTITY + "(" + ID
            + " INTEGER PRIMARY KEY," + QUANTITY + " INTEGER," + SUBTOTAL + " NUMERIC," + TIME + " INTEGER" + ")";


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only the first time the database file is created, making both tables empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ORDER);
        db.execSQL(CREATE_TABLE_QUANTITY);
    }

    /**
     * Drops both tables and recreates them, so every stored order id and total is lost on a
     * version bump.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUANTITY);
        onCreate(db);
    }

    /**
     * Stores orderid as the single order row. The return value is the new row id only on the first
     * insert, -1 if that insert fails, and 0 whenever an existing row was updated instead.
     */
    public long addOrder(int orderid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ORDER_ID, orderid);

        // The row count decides between insert and update, which keeps the table at one row.
        long count = DatabaseUtils.queryNumEntries(db, TABLE_ORDER);

        long insert = 0;
        if (count == 0) {
            // Inserting Row
            insert = db.insert(TABLE_ORDER, null, values);
        } else {
            // With a null where clause, every row takes the new order id.
            db.update(TABLE_ORDER, values, null, null);
        }
        Log.e("insert", String.valueOf(insert));

        // The returned id is discarded. This call only writes the stored value to the log.
        getOrderId();

        return insert;
    }

    /**
     * Adds quantity and subtotal to the running totals and stores time as the latest value. For
     * example, an existing row of 2 and 10.5, plus 1 and 4.25, becomes 3 and 14.75, and the method
     * returns 1.0 as the updated row count. On an empty table it returns the new row id as a
     * double.
     */
    public double addQuantity(int quantity, double subtotal, int time) {
        Log.e("addQuantity: ", quantity + ":" + subtotal + ":" + time);
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        double insert;
        long count = DatabaseUtils.queryNumEntries(db, TABLE_QUANTITY);

        if (count == 0) {
            values.put(QUANTITY, quantity);
            values.put(SUBTOTAL, subtotal);
            values.put(TIME, time);
            insert = db.insert(TABLE_QUANTITY, null, values);
        } else {
            // Reads the current sums before writing. This read-then-write is not wrapped in a
            // transaction.
            int totalQuantity = getTotalQuantity() + quantity;
            double subTotal = getSubTotal() + subtotal;

            values.put(QUANTITY, totalQuantity);
            values.put(SUBTOTAL, subTotal);
            values.put(TIME, time);

            // db.update returns the number of rows changed, and it is stored in the same variable
            // as the insert id.
            insert = db.update(TABLE_QUANTITY, values, null, null);
        }
        return insert;
    }

    /**
     * Returns orderid from the first row the query yields, or 0 when the table is empty.
     */
    public int getOrderId() {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_ORDER;
        Cursor c = db.rawQuery(selectQuery, null);

        int orderId = 0;
        if (c.moveToFirst()) {
            Log.e("order id", "" + c.getInt((c.getColumnIndex(ORDER_ID))));
            orderId =  c.getInt((c.getColumnIndex(ORDER_ID)));
        }
        c.close();
        return orderId;
    }

    /**
     * Sums the quantity column over all rows. With one row, that is just the stored count.
     */
    public int getTotalQuantity() {
        int total = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT SUM(" + QUANTITY + ") FROM " + TABLE_QUANTITY;
        Cursor c = db.rawQuery(selectQuery, null);
        // An aggregate query always produces one row, so this branch runs even on an empty table,
        // where SUM yields SQL NULL.
        if (c.moveToFirst()) {
            Log.e("total quantity", String.valueOf(c.getInt(0)));
            total = c.getInt(0);
        }
        c.close();
        return total;
    }

    /**
     * Returns the summed subtotal rounded in SQL to two decimals, so a stored 14.749999 reads back
     * as 14.75.
     */
    public double getSubTotal() {
        double subTotal = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT ROUND(SUM(" + SUBTOTAL + "),2) FROM " + TABLE_QUANTITY;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            Log.e("sub total", String.valueOf(c.getDouble(0)));
            subTotal = c.getDouble(0);
        }
        c.close();
        return subTotal;
    }

    /**
     * Returns time from the last row the cursor yields, or 0 when the table is empty. No ORDER BY
     * is given, so with several rows the order is whatever SQLite returns.
     */
    public int getTime() {
        int time = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_QUANTITY;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToLast()) {
            time = c.getInt((c.getColumnIndex(TIME)));
        }
        c.close();
        return time;
    }

    /**
     * Deletes the rows but keeps both tables, so later writes start fresh through their insert
     * branches.
     */
    public void clearTables() {
        // drop all the data
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ORDER, null, null);
        db.delete(TABLE_QUANTITY, null, null);
    }

    /**
     * Subtracts a removed line from the totals. For example, totals of 3 and 14.75 with 2 and 9.50
     * removed become 1 and 5.25. On an empty table the update matches no row, so nothing is
     * stored.
     */
    public void deleteItem(int quantity, double subTotal, int time) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The result is not limited at zero, so removing more than is recorded gives a negative
        // total.
        int totalQuantity = getTotalQuantity() - quantity;
        double newSubTotal = getSubTotal() - subTotal;

        values.put(QUANTITY, totalQuantity);
        values.put(SUBTOTAL, newSubTotal);
        values.put(TIME, time);
        db.update(TABLE_QUANTITY, values, null, null);

    }

    /**
     * Counts one more unit and adds subTotal, the price of that single unit, to the stored sum. It
     * updates all rows and does nothing if the table is empty.
     */
    public void increaseItem(double subTotal, int time) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        int totalQuantity = getTotalQuantity() + 1;
        double newSubTotal = getSubTotal() + subTotal;

        values.put(QUANTITY, totalQuantity);
        values.put(SUBTOTAL, newSubTotal);
        values.put(TIME, time);
        db.update(TABLE_QUANTITY, values, null, null);

    }

    /**
     * Mirror of increaseItem: takes one unit and its price off the stored totals and updates all
     * rows.
     */
    public void decreaseItem(double subTotal, int time) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        int totalQuantity = getTotalQuantity() - 1;
        double newSubTotal = getSubTotal() - subTotal;

        values.put(QUANTITY, totalQuantity);
        values.put(SUBTOTAL, newSubTotal);
        values.put(TIME, time);
        db.update(TABLE_QUANTITY, values, null, null);

    }

}
