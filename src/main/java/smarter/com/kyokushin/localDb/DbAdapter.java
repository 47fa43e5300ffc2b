/*
 * Keeps order lines in one SQLite table, created by the nested helper the first time the database
 * file is opened. A caller calls open() before any other method, because every query goes through
 * the handle open() sets, and calls close() when done. A new line takes the id after the current
 * maximum, and reads return lines in id order.
 */
package smarter.com.kyokushin.localDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import smarter.com.kyokushin.component.model.ProductModel;

/**
 * The order lines of MaterialOrder, kept in the local table "parcel" until the order is
 * submitted or cleared.
 */
public class DbAdapter {

    private static final String TABLE = "parcel";
    private final DbHelper helper;
    /**
     * Null until open() runs, and every method below except close() uses it.
     */
    private SQLiteDatabase db;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Database file name and schema version 1. onCreate runs only when the file does not
            // exist yet.
            super(context, "kyokushin.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every column except id is TEXT, so quantities and amounts are stored and returned as
            // strings.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, product TEXT, product_id TEXT,"
                    + " qty TEXT, amt TEXT, status TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DbAdapter(Context context) {
        helper = new DbHelper(context);
    }

    public DbAdapter open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public void clearParcelTable() {
        db.delete(TABLE, null, null);
    }

    // The highest line id so far, 0 when the table is empty.
    public int getLastParcelId() {
        Cursor cursor = db.rawQuery("SELECT MAX(id) FROM " + TABLE, null);
        cursor.moveToFirst();
        // MAX over no rows yields NULL, and getInt reads NULL as 0.
        int id = cursor.getInt(0);
        cursor.close();
        return id;
    }

    // Stores the line under id rowId + 1, after the last one.
    public void insertParcel(int rowId, String product, String productId, String qty, String amt, String status) {
        ContentValues values = new ContentValues();
        // With rowId 3 from getLastParcelId, the line gets id 4. If that id is already taken,
        // insert skips the row and returns -1.
        values.put("id", rowId + 1);
        values.put("product", product);
        values.put("product_id", productId);
        values.put("qty", qty);
        values.put("amt", amt);
        values.put("status", status);
        db.insert(TABLE, null, values);
    }

    public List<ProductModel> getProduct() {
        List<ProductModel> list = new ArrayList<>();
        // Rows are ordered by id, so lines come back in insertion order. The status column is not
        // read, and the column order matches ProductModel's argument order.
        Cursor cursor = db.query(TABLE, new String[]{"product", "product_id", "qty", "amt"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new ProductModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return list;
    }
}
