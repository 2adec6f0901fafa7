/*
 * Stores the app's category list and per-user category records in a local SQLite database, through
 * one lazily created instance that owns a DatabaseHelper. The category table holds the ordered
 * list shown to the user. Rows with required=1 are seeded on first use and are not removed by
 * delete, addOrDelete or deleteAllWithoutRequird, while other rows are added and removed by
 * addOrDelete. Read methods open the readable database, map each cursor row to a model object
 * through one of the convert helpers, and close the cursor before returning. The ids stored in the
 * categoryrecord table decide which optional categories queryGZAndRequiredRecordeCategory returns
 * alongside the required ones.
 */
package com.lorvabex.HealthAssistant.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CategoryDB {
    /**
     * Single shared instance; it is created and seeded only inside the synchronized getInstance.
     */
    private static CategoryDB categoryDB;

    /**
     * Owns the SQLite connection; every query and write in this class goes through it.
     */
    private DatabaseHelper databaseHelper;

    /**
     * Synchronized so that two threads cannot both see null, create two helpers or seed twice.
     * Seeding runs only in the call that creates the instance, and only when the category table
     * has no rows, so later calls never insert the required categories again.
     */
    public synchronized static CategoryDB getInstance(Context context) {
        if (categoryDB == null) {
            categoryDB = new CategoryDB(context);
            if (!categoryDB.isInited()) {
                categoryDB.insert(CategoryUtils.getRequiredCategory(context));
            }
        }
        return categoryDB;
    }

    private CategoryDB(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Returns every category ordered by position ascending. An empty table gives an empty list
     * rather than null, because convertToList returns null when the cursor has no rows.
     */
    public ArrayList<Category> queryAll() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("category", null, null, null, null,
                null, "position asc");
        ArrayList<Category> list = convertToList(cursor);
        cursor.close();
        return list == null ? new ArrayList<Category>() : list;
    }

    /**
     * Same as queryAll, but skips rows whose required column equals 1.
     */
    public ArrayList<Category> queryAllWithoutRequired() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("category", null,
                "required!=?",
                new String[] { String.valueOf(1) }, null, null,
                "position asc");
        ArrayList<Category> list = convertToList(cursor);
        cursor.close();
        return list == null ? new ArrayList<Category>() : list;
    }

    /**
     * Returns the required categories plus every category whose id appears in categoryrecord, in
     * position order, each with show set to 1. The selection gains one "or category_id=?" per
     * record, and args stays aligned with it: args[0] is "1" for the required test, then one id
     * per record. For records a and b the selection is required=? or category_id=? or
     * category_id=?, with args {"1","a","b"}. Unlike queryAll, this returns null when no row
     * matches.
     */
    public ArrayList<Category> queryGZAndRequiredRecordeCategory() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        List<CategoryRecorde> listRecorde = queryGZRecordeCategory();
        StringBuffer selectionBuilder = new StringBuffer(
                "required=?");
        int index = 0;
        // queryGZRecordeCategory returns null for an empty record table, so size falls back to 0
        // and only the required clause is used.
        int size = listRecorde == null ? 0 : listRecorde.size();
        String[] args = new String[size + 1];
        args[index] = String.valueOf(1);
        if (listRecorde != null) {
            for (CategoryRecorde categoryRecorde : listRecorde) {
                args[++index] = categoryRecorde.getCategoryId();
                selectionBuilder.append(" or "
                        + "category_id" + "=?");
            }
        }
        Cursor cursor = db
                .query("category", null,
                        selectionBuilder.toString(), args, null, null,
                        "position asc");
        ArrayList<Category> result = convertToShowList(cursor);
        cursor.close();
        return result;
    }

    /**
     * Reads every categoryrecord row, with no ordering and no filter by user. Returns null, not an
     * empty list, when the table is empty.
     */
    public List<CategoryRecorde> queryGZRecordeCategory() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(CategoryRecorde.TABLE_NAME, null, null, null,
                null, null, null);
        ArrayList<CategoryRecorde> result = convertToRecordeList(cursor);
        cursor.close();
        return result;
    }

    /**
     * Applies the user's selection: categories with show 1 are kept or added, and all others are
     * deleted. The deletes run first, so the maximum position read afterwards reflects only the
     * remaining rows, and each new category is appended after it. With a maximum of 5 and two new
     * ids, the new rows get positions 6 and 7. Ids already in the table keep their stored
     * position, and delete leaves required rows in place even when they arrive with a show value
     * other than 1.
     */
    public void addOrDelete(ArrayList<Category> list) {
        ArrayList<Category> showList = new ArrayList<Category>();
        ArrayList<Category> deleteList = new ArrayList<Category>();
        for (Category cate : list) {
            if (cate.getShow() == 1)
                showList.add(cate);
            else
                deleteList.add(cate);
        }
        for (Category deleteCate : deleteList) {
            delete(deleteCate.getCategoryId());
        }
        int existMaxPosition = getMaxPosition();
        for (Category addCate : showList) {
            if (!exist(addCate.getCategoryId())) {
                addCate.setPosition(++existMaxPosition);
                insert(addCate);
            }
        }
    }

    /**
     * 持久化修改之后的当前排列的位置数据
     *
     * @param list
     */
    public void updatePositon(ArrayList<Category> list) {
        // An id with no row is skipped, because its update matches nothing.
        for (Category cate : list) {
            updatePosion(cate.getCategoryId(), cate.getPosition());
        }
    }

    /**
     * True when at least one category row has this id; addOrDelete uses it to avoid inserting a
     * second row for the same id.
     */
    private boolean exist(String categoryId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("category",
                new String[] { "category_id" },
                "category_id" + " = ?",
                new String[] { categoryId }, null, null, null);
        boolean isExist = cursor.moveToFirst();
        cursor.close();
        return isExist;
    }

    /**
     * True when any record row has this id; mergeRecordList uses it to skip ids that are already
     * stored.
     */
    private boolean existRecorde(String categoryId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(CategoryRecorde.TABLE_NAME,
                new String[] { "category_id" },
                "category_id" + "=?",
                new String[] { categoryId }, null, null, null);
        boolean isExist = cursor.moveToFirst();
        cursor.close();
        return isExist;
    }

    /**
     * Returns the first row with this id, with show set to 1, or null when there is none.
     * convertToShowList can return null, which is why it is checked before isEmpty.
     */
    public Category queryCategory(String categoryId) {
        Category category = null;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("category", null,
                "category_id" + "=?",
                new String[] { categoryId }, null, null, null);
        ArrayList<Category> categoryList = convertToShowList(cursor);
        if (categoryList != null && !categoryList.isEmpty()) {
            category = categoryList.get(0);
        }
        cursor.close();
        return category;
    }
    /**
     * Stores a local file location in the localsicon column. Returns true when at least one row
     * with this id was updated, and false when the id is absent.
     */
    public boolean updateCategrySiconLocalUri(String categoryId,String localUri){
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("localsicon", localUri);
        int count= db.update("category", values, "category_id"
                + " = ?", new String[] { categoryId });
        return count>0;
    }
    /**
     * Same as the method above, but for the localicon column.
     */
    public boolean updateCategryBiconLocalUri(String categoryId,String localUri){
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("localicon", localUri);
        int count= db.update("category", values, "category_id"
                + " = ?", new String[] { categoryId });
        return count>0;
    }
    /**
     * Backs updatePositon and returns whether any row matched the id.
     */
    private boolean updatePosion(String categoryId, int position) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("position", position);
        int count= db.update("category", values, "category_id"
                + " = ?", new String[] { categoryId });
        return count>0;
    }

    /**
     * True when the category table has any row; getInstance treats that as already seeded.
     */
    private boolean isInited() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("category", null, null, null, null,
                null, null);
        boolean inited = cursor.moveToFirst();
        cursor.close();
        return inited;
    }

    /**
     * The max() aggregate yields a single row, so moveToFirst normally succeeds; 0 remains the
     * fallback otherwise. Callers add 1 before each insert.
     */
    private int getMaxPosition() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("category",
                new String[] { "max(position)" }, null, null,
                null, null, null);
        int maxPosition = 0;
        if (cursor.moveToFirst()) {
            maxPosition = cursor.getInt(0);
        }
        cursor.close();
        return maxPosition;
    }

    private int getRecordMaxPosition(String phone) {
        // A null phone is replaced before the query so that the selection argument is not null.
        phone = phone == null ? "" : phone;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(CategoryRecorde.TABLE_NAME,
                new String[] { "max(position)" },
                CategoryRecorde.CATEGORY_USER_PHONE + "=?",
                new String[] { phone }, null, null, null);
        int maxPosition = 0;
        if (cursor.moveToFirst()) {
            maxPosition = cursor.getInt(0);
        }
        cursor.close();
        return maxPosition;
    }

    /**
     * 初始插入category
     */
    public boolean insert(List<Category> list) {
        // Any position already set on the list items is overwritten. Numbering continues from the
        // current maximum, so on an empty table three categories get 1, 2 and 3. Always returns
        // true, whatever each row insert returned.
        int position = getMaxPosition();
        for (Category category : list) {
            category.setPosition(++position);
            insert(category);
        }
        return true;
    }

    /**
     * 插入 category
     */
    private boolean insert(Category category) {
        // Writes every mapped column, including the local icon paths. SQLiteDatabase.insert
        // returns -1 on failure, so the result is false in that case.
        ContentValues values = new ContentValues();
        values.put("category_id", category.getCategoryId());
        values.put("name", category.getName());
        values.put("position", category.getPosition());
        values.put("icon", category.getIcon());
        values.put("type", category.getType());
        values.put("vip", category.getVip());
        values.put("sicon", category.getSIcon());
        values.put("required", category.getRequired());
        values.put("localsicon", category.getLocalSicon());
        values.put("localicon", category.getLocalIcon());
        values.put("modeltype", category.getModelType());
        values.put("modeltypeurl", category.getModelTypeUrl());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.insert("category", null, values) > 0L;
    }

    /**
     * Rewrites the row that matches the category's id but does not write localicon or localsicon,
     * so stored local icon paths survive. True when at least one row changed.
     */
    private boolean update(Category category) {
        ContentValues values = new ContentValues();
        values.put("category_id", category.getCategoryId());
        values.put("name", category.getName());
        values.put("position", category.getPosition());
        values.put("icon", category.getIcon());
        values.put("type", category.getType());
        values.put("vip", category.getVip());
        values.put("sicon", category.getSIcon());
        values.put("required", category.getRequired());
        values.put("modeltype", category.getModelType());
        values.put("modeltypeurl", category.getModelTypeUrl());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.update("category", values,
                "category_id" + "=?",
                new String[] { category.getCategoryId() }) <= 0L ? false
                : true;
    }

    /**
     * 将分类记录与本地合并
     *
     * @param list
     */
    public void mergeRecordList(List<CategoryRecorde> list) {
        if (list == null)
            return;
        // Inserts only records whose id is not yet stored, so merging the same list twice adds
        // nothing the second time.
        for (CategoryRecorde categoryRecorde : list) {
            if (!existRecorde(categoryRecorde.getCategoryId())) {
                insertRecord(categoryRecorde);
            }
        }
    }

    /**
     * Unlike mergeRecordList, this inserts every record without checking for an existing id, so
     * the same id can end up stored more than once.
     */
    public void inserRecordList(List<CategoryRecorde> list) {
        if (list == null)
            return;
        for (CategoryRecorde categoryRecorde : list) {
            insertRecord(categoryRecorde);
        }
    }

    /**
     * Maps a record onto the categoryrecord columns; returns false when the insert fails.
     */
    private boolean insertRecord(CategoryRecorde categoryRecord) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryRecord.getCategoryId());
        values.put("position",
                categoryRecord.getPosition());
        values.put("userphone",
                categoryRecord.getUserPone());
        values.put("type", categoryRecord.getType());
        values.put("oreded", categoryRecord.getOreded());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.insert(CategoryRecorde.TABLE_NAME, null, values) > 0L;
    }

    /**
     * Removes the category with this id only if it is not required. For a required id the
     * condition matches nothing and the result is false.
     */
    private boolean delete(String categoryId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.delete("category", "category_id"
                + " = ? and " + "required" + "!=?",
                new String[] { categoryId, String.valueOf(1) }) > 0L;
    }

    /**
     * Removes every record with this id, whatever its userphone value.
     */
    public boolean deleteRecord(String categoryId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.delete(CategoryRecorde.TABLE_NAME, "category_id"
                + "=?", new String[] { categoryId }) > 0L;
    }

    public boolean deleteAllRecorde() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.delete(CategoryRecorde.TABLE_NAME, null, null) > 0L;
    }

    /**
     * Clears the whole category table, required rows included. getInstance does not reseed it
     * while the instance already exists.
     */
    public boolean deleteAll() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.delete("category", null, null) > 0L;
    }

    /**
     * Leaves only the rows whose required value is 1.
     */
    public boolean deleteAllWithoutRequird() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.delete("category",
                "required" + " != ? ",
                new String[] { String.valueOf(1) }) > 0L;
    }

    /**
     * Maps every cursor row to a Category, reading columns by name, so the names must match the
     * schema in DatabaseHelper. Returns null for an empty cursor, and callers handle that.
     */
    private ArrayList<Category> convertToList(Cursor cursor) {
        ArrayList<Category> list = null;
        if (cursor.moveToFirst()) {
            list = new ArrayList<Category>();
            do {
                Category category = new Category("");
                category.setCategoryId(cursor.getString(cursor
                        .getColumnIndex("category_id")));
                category.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                category.setIcon(cursor.getString(cursor
                        .getColumnIndex("icon")));
                category.setSIcon(cursor.getString(cursor
                        .getColumnIndex("sicon")));
                category.setPosition(cursor.getInt(cursor
                        .getColumnIndex("position")));
                category.setType(cursor.getInt(cursor
                        .getColumnIndex("type")));
                category.setVip(cursor.getInt(cursor
                        .getColumnIndex("vip")));
                category.setRequired(cursor.getInt(cursor
                        .getColumnIndex("required")));
                category.setLocalIcon(cursor.getString(cursor
                        .getColumnIndex("localicon")));
                category.setLocalSicon(cursor.getString(cursor
                        .getColumnIndex("localsicon")));
                category.setModelType(cursor.getInt(cursor
                        .getColumnIndex("modeltype")));
                category.setModelTypeUrl(cursor.getString(cursor
                        .getColumnIndex("modeltypeurl")));
                list.add(category);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Same mapping as convertToList, but also sets show to 1 on each item, marking every returned
     * category as displayed.
     */
    private ArrayList<Category> convertToShowList(Cursor cursor) {
        ArrayList<Category> list = null;
        if (cursor.moveToFirst()) {
            list = new ArrayList<Category>();
            do {
                Category category = new Category("");
                category.setCategoryId(cursor.getString(cursor
                        .getColumnIndex("category_id")));
                category.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                category.setIcon(cursor.getString(cursor
                        .getColumnIndex("icon")));
                category.setSIcon(cursor.getString(cursor
                        .getColumnIndex("sicon")));
                category.setPosition(cursor.getInt(cursor
                        .getColumnIndex("position")));
                category.setType(cursor.getInt(cursor
                        .getColumnIndex("type")));
                category.setVip(cursor.getInt(cursor
                        .getColumnIndex("vip")));
                category.setRequired(cursor.getInt(cursor
                        .getColumnIndex("required")));
                category.setLocalIcon(cursor.getString(cursor
                        .getColumnIndex("localicon")));
                category.setLocalSicon(cursor.getString(cursor
                        .getColumnIndex("localsicon")));
                category.setModelType(cursor.getInt(cursor
                        .getColumnIndex("modeltype")));
                category.setModelTypeUrl(cursor.getString(cursor
                        .getColumnIndex("modeltypeurl")));
                category.setShow(1);
                list.add(category);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Maps categoryrecord rows to CategoryRecorde objects; returns null when the cursor is empty.
     */
    private ArrayList<CategoryRecorde> convertToRecordeList(Cursor cursor) {
        ArrayList<CategoryRecorde> result = null;
        if (cursor.moveToFirst()) {
            result = new ArrayList<CategoryRecorde>();
            do {
                CategoryRecorde categoryRecorde = new CategoryRecorde();
                categoryRecorde.setCategoryId(cursor.getString(cursor
                        .getColumnIndex("category_id")));
                categoryRecorde.setPosition(cursor.getInt(cursor
                        .getColumnIndex("position")));
                categoryRecorde.setOreded(cursor.getInt(cursor
                        .getColumnIndex("oreded")));
                categoryRecorde
                        .setType(cursor.getInt(cursor
                                .getColumnIndex("type")));
                categoryRecorde
                        .setUserPone(cursor.getString(cursor
                                .getColumnIndex("userphone")));
                result.add(categoryRecorde);
            } while (cursor.moveToNext());
        }
        return result;
    }

    /**
     * Creates the schema for both tables and upgrades it, in the database named by
     * Category.DATABASE_NAME at version Category.DATABASE_VERSION.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, Category.DATABASE_NAME, null, Category.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both tables key their rows by an auto-assigned _id. category_id has no unique
            // constraint, so uniqueness depends on the exist and existRecorde checks made before
            // inserting.
            db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY,category_id TEXT,name TEXT,position INTEGER,type INTEGER,icon TEXT,sicon TEXT,vip INTEGER,gz INTEGER,isdeit INTEGER,oreded INTEGER,userphone TEXT,localicon TEXT,localsicon TEXT,modeltype INTEGER,modeltypeurl TEXT,required INTEGER);");
            db.execSQL("CREATE TABLE categoryrecord (_id INTEGER PRIMARY KEY,category_id TEXT,position INTEGER,oreded INTEGER,type INTEGER,userphone TEXT);");
            Log.i("XMS_TEST_TAG", "SQLite create table");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops both tables and loses the stored categories and records.
            // The getInstance call that creates the instance then finds the table empty and seeds
            // the required categories again.
            db.execSQL("DROP TABLE IF EXISTS category");
            db.execSQL("DROP TABLE IF EXISTS categoryrecord");
            onCreate(db);
        }
    }
}
