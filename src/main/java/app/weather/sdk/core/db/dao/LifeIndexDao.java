/*
 * Stores and loads the life indices of cities in SQLite; each method that reaches the database
 * opens it through WeatherDatabaseHelper and closes it in its finally block. loadLifeIndexes maps
 * each row of one city onto a LifeIndexEntity. saveLifeIndexes first deletes all rows of every
 * city in the list, then inserts each entity with one reused compiled statement, all in a single
 * transaction, and writes the new row ids back into the entities. Both methods use the same
 * column-to-field mapping, so a saved entity reads back with the same fields.
 */
package app.weather.sdk.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.weather.db.WeatherDatabaseHelper;

import ixsanix.app.weather.base.entities.LifeIndexEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and replaces the life indices (table LifeIndexEntity) of a city.
 */
public class LifeIndexDao {

    /**
     * Returns the city's indices, earliest day first, in saved order within a day. Returns null on
     * failure and an empty list when there are no rows.
     */
    public static List<LifeIndexEntity> loadLifeIndexes(int cityId){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getReadableDatabase();
        String sql = "SELECT * FROM LifeIndexEntity WHERE cityId = (?) ORDER BY unixTimestamp ASC, lifeIndexId ASC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{String.valueOf(cityId)});
            if (cursor == null){
                return null;
            }
            // Each column position is looked up by name once before the loop, so the reads below
            // do not depend on the table's column order.
            int lifeIndexIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lifeIndexId");
            int cityIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityId");
            int lastUpdateTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateTime");
            int nameTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nameTextLocalized");
            int nameIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nameId");
            int unixTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"unixTimestamp");
            int categoryTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"categoryTextLocalized");
            int valueIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"value");
            int textLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"textLocalized");
            List<LifeIndexEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()){
                LifeIndexEntity lifeIndexEntity = new LifeIndexEntity();
                lifeIndexEntity.setId(cursor.getInt(lifeIndexIdIndex));
                lifeIndexEntity.setCityId(cursor.getInt(cityIdIndex));
                lifeIndexEntity.setUpdateTime(cursor.getLong(lastUpdateTimeIndex));
                lifeIndexEntity.setTitle(cursor.getString(nameTextLocalizedIndex));
                lifeIndexEntity.setType(cursor.getInt(nameIdIndex));
                lifeIndexEntity.setTime(cursor.getLong(unixTimestampIndex));
                // The names cross over here: column categoryTextLocalized feeds value, and the
                // numeric column value feeds level as a double; saveLifeIndexes binds them back
                // the same way, as parameters 10 and 11.
                lifeIndexEntity.setValue(cursor.getString(categoryTextLocalizedIndex));
                lifeIndexEntity.setLevel(cursor.getDouble(valueIndex));
                lifeIndexEntity.setDescription(cursor.getString(textLocalizedIndex));
                list.add(lifeIndexEntity);
            }
            return list;
        } catch (Exception e){
        } finally {
            if (cursor != null){
                cursor.close();
            }
            db.close();
        }
        // Reached only after an exception was caught.
        return null;
    }

    /**
     * Replaces the stored indices of every city that appears in the list, in one transaction; on
     * failure the old rows remain and false is returned.
     */
    public static boolean saveLifeIndexes(List<LifeIndexEntity> lifeIndexEntityList){
        if (lifeIndexEntityList == null){
            return false;
        }
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        // nullif(?, 0) inserts an id of 0 as a NULL key instead of 0, and OR REPLACE lets a row
        // whose key already exists overwrite it instead of failing, so two entities with the same
        // non-zero id leave only the later one.
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO `LifeIndexEntity`(`lifeIndexId`,`cityId`,`lastUpdateTime`,`dataLang`,`nameTextLocalized`,`nameId`,`ascending`,`localDateText`,`unixTimestamp`,`categoryTextLocalized`,`value`,`categoryIndex`,`textLocalized`,`webMobileLink`,`webLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        db.beginTransaction();
        try {
            // Old rows are deleted before any insert and inside the same transaction, so indices
            // missing from the new list disappear, and a later failure rolls the deletes back too.
            // For cityIds 5, 5, 7, city 5 is deleted once, then city 7.
            for (Integer cityId : cityIdsOfLifeIndexEntity(lifeIndexEntityList)){
                db.delete("LifeIndexEntity","cityId = ?",new String[]{String.valueOf(cityId)});
            }
            for (LifeIndexEntity lifeIndexEntity : lifeIndexEntityList){
                // The compiled statement keeps its bindings between executions, so all 15
                // parameters are bound again for each entity; a parameter left unbound would carry
                // the previous entity's value.
                statement.bindLong(1,lifeIndexEntity.getId());
                statement.bindLong(2,lifeIndexEntity.getCityId());
                statement.bindLong(3,lifeIndexEntity.getUpdateTime());
                // Columns with no entity field get NULL (dataLang, localDateText, webMobileLink,
                // webLink) or 0 (ascending, categoryIndex), and loadLifeIndexes never reads them.
                statement.bindNull(4);
                if (lifeIndexEntity.getTitle() == null){
                    statement.bindNull(5);
                } else {
                    statement.bindString(5,lifeIndexEntity.getTitle());
                }
                statement.bindLong(6,lifeIndexEntity.getType());
                statement.bindLong(7,0);
                statement.bindNull(8);
                statement.bindLong(9,lifeIndexEntity.getTime());
                if (lifeIndexEntity.getValue() == null){
                    statement.bindNull(10);
                } else {
                    statement.bindString(10,lifeIndexEntity.getValue());
                }
                statement.bindDouble(11,lifeIndexEntity.getLevel());
                statement.bindLong(12,0);
                if (lifeIndexEntity.getDescription() == null){
                    statement.bindNull(13);
                } else {
                    statement.bindString(13,lifeIndexEntity.getDescription());
                }
                statement.bindNull(14);
                statement.bindNull(15);
                long rowID = statement.executeInsert();
                // Throwing sends control to the catch, which returns false without
                // setTransactionSuccessful, so endTransaction rolls back every delete and insert.
                if (rowID == -1){
                    throw new IllegalStateException("insert LifeIndexEntity return -1");
                }
                // The row id is cast to int, keeping its low 32 bits. Entities handled before a
                // failing one keep their new ids, even though their rows are rolled back.
                lifeIndexEntity.setId((int) rowID);
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
            return false;
        } finally {
            statement.clearBindings();
            statement.close();
            // endTransaction commits only if setTransactionSuccessful ran; the return false in the
            // catch still passes through here first.
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * The distinct cityIds of the entities, in first-seen order.
     */
    private static Set<Integer> cityIdsOfLifeIndexEntity(List<LifeIndexEntity> list){
        Set<Integer> cityIds = new LinkedHashSet<>();
        for (LifeIndexEntity lifeIndexEntity : list){
            cityIds.add(lifeIndexEntity.getCityId());
        }
        return cityIds;
    }
}
