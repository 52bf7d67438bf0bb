/*
 * Reads and replaces the cloud map rows stored for a city in the local SQLite database, each
 * method opening and closing its own database from WeatherDatabaseHelper. saveCloudMaps deletes
 * the city's existing rows and inserts the given list in one transaction, writing the new row ids
 * back into the entities, and loadCloudMaps later returns those rows, including their stored
 * bytes.
 */
package app.weather.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ixsanix.app.weather.base.entities.CloudMapEntity;

import java.util.ArrayList;
import java.util.List;

public class CloudMapDao {

    /**
     * Returns the city's cloud maps, an empty list when there are none, or null if the cursor is
     * null or any read throws.
     */
    public static List<CloudMapEntity> loadCloudMaps(int cityId){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getReadableDatabase();
        String sql = "SELECT * FROM CloudMapEntity WHERE cityId = (?) ";
        Cursor cursor = null;
        try {
            // rawQuery takes only string arguments, so the id is passed as text.
            cursor = db.rawQuery(sql,new String[]{cityId + ""});
            if (cursor == null){
                return null;
            }
            int cloudMapIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cloudMapId");
            int cityIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityId");
            int lastUpdateTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateTime");
            int dataLangIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"dataLang");
            int cloudMapUrlIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cloudMapUrl");
            int unixTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"unixTimestamp");
            int saveByteIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"saveByte");
            int cacheFilePathIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cacheFilePath");
            List<CloudMapEntity> list = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()){
                CloudMapEntity cloudMapEntity = new CloudMapEntity();
                cloudMapEntity.setCloudMapId(cursor.getInt(cloudMapIdIndex));
                cloudMapEntity.setCityId(cursor.getInt(cityIdIndex));
                cloudMapEntity.setUpdateTime(cursor.getLong(lastUpdateTimeIndex));
                cloudMapEntity.setDataLang(cursor.getString(dataLangIndex));
                cloudMapEntity.setCloudMapUrl(cursor.getString(cloudMapUrlIndex));
                cloudMapEntity.setUnixTimestamp(cursor.getLong(unixTimestampIndex));
                cloudMapEntity.setSaveByte(cursor.getBlob(saveByteIndex));
                cloudMapEntity.setCacheFilePath(cursor.getString(cacheFilePathIndex));
                list.add(cloudMapEntity);
            }
            // The list is built in full before the finally block closes the cursor and the
            // database.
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
     * Replaces the city's cloud maps with the given list in one transaction. A null list returns
     * false and changes nothing; an empty list removes every map for the city and returns true. On
     * any failure the delete is rolled back too, so the old maps remain.
     */
    public static boolean saveCloudMaps(int cityId,List<CloudMapEntity> cloudMapEntityList){
        if (cloudMapEntityList == null){
            return false;
        }
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO `CloudMapEntity`(`cloudMapId`,`cityId`," +
                "`lastUpdateTime`,`dataLang`,`cloudMapUrl`,`unixTimestamp`,`saveByte`,`cacheFilePath`) VALUES " +
                "(nullif(?, 0),?,?,?,?,?,?,?)");
        db.beginTransaction();
        try {
            // Removes the old rows first, so the rows inserted next are the only ones left for
            // this city.
            db.delete("CloudMapEntity","cityId = ?",new String[]{String.valueOf(cityId)});
            for (CloudMapEntity cloudMapEntity : cloudMapEntityList){
                // The id is reset so nullif turns it into NULL and SQLite assigns a fresh one.
                cloudMapEntity.setCloudMapId(0);
                statement.bindLong(1,cloudMapEntity.getCloudMapId());
                // Each row keeps the entity's own cityId; the parameter only chooses which rows
                // the delete removes.
                statement.bindLong(2,cloudMapEntity.getCityId());
                statement.bindLong(3,cloudMapEntity.getUpdateTime());
                if (cloudMapEntity.getDataLang() == null){
                    statement.bindNull(4);
                } else {
                    statement.bindString(4,cloudMapEntity.getDataLang());
                }
                if (cloudMapEntity.getCloudMapUrl() == null){
                    statement.bindNull(5);
                } else {
                    statement.bindString(5,cloudMapEntity.getCloudMapUrl());
                }
                statement.bindLong(6,cloudMapEntity.getUnixTimestamp());
                if (cloudMapEntity.getSaveByte() == null){
                    statement.bindNull(7);
                } else {
                    statement.bindBlob(7,cloudMapEntity.getSaveByte());
                }
                if (cloudMapEntity.getCacheFilePath() == null){
                    statement.bindNull(8);
                } else {
                    statement.bindString(8,cloudMapEntity.getCacheFilePath());
                }
                long rowID = statement.executeInsert();
                if (rowID == -1){
                    throw new IllegalStateException("insert CloudMapEntity return -1");
                }
                // The new row id is stored back on the entity, so the caller's list reflects what
                // was inserted.
                cloudMapEntity.setCloudMapId((int)rowID);
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
            return false;
        } finally {
            statement.clearBindings();
            statement.close();
            db.endTransaction();
            db.close();
        }
        return true;
    }

}
