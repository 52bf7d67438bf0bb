/*
 * Stores and loads the weather alerts of cities in SQLite; each method that reaches the database
 * opens it through WeatherDatabaseHelper and closes it in its finally block. loadAlerts turns each
 * row into a WeatherAlertEntity and reads the integer columns read and post as booleans.
 * saveAlerts deletes one city's rows and inserts the given entities in a single transaction,
 * writing the new row ids back. markAlertRead and markAlertSilenced set one of those two columns
 * to 1 on a single stored row. A flag set this way lasts only until the next saveAlerts for the
 * city, which writes both flags from the entities it is given.
 */
package app.weather.sdk.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.weather.db.WeatherDatabaseHelper;

import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and replaces the weather alerts (table WeatherAlertEntity) of a city and keeps their read
 * and silenced flags (columns read and post).
 */
public class WeatherAlertDao {

    /**
     * Returns the city's alerts by ascending priority. Returns null on failure and an empty list when
     * there are no rows.
     */
    public static List<WeatherAlertEntity> loadAlerts(int cityId){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getReadableDatabase();
        String sql = "SELECT * FROM WeatherAlertEntity WHERE cityId = (?) ORDER BY priority ASC, weatherAlertId ASC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{String.valueOf(cityId)});
            if (cursor == null){
                return null;
            }
            // Positions are resolved by name once before the loop. Several fields come from
            // columns with other names: weatherAlertServerId gives sourceId,
            // descriptionTextLocalized gives title, classText gives category, levelText gives
            // level, colorHex gives color, sourceText gives postedBy and areaNameTextLocalized
            // gives area.
            int weatherAlertIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"weatherAlertId");
            int cityIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityId");
            int lastUpdateTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateTime");
            int readIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"read");
            int postIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"post");
            int weatherAlertServerIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"weatherAlertServerId");
            int descriptionTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"descriptionTextLocalized");
            int priorityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"priority");
            int classTextIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"classText");
            int levelTextIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"levelText");
            int colorHexIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"colorHex");
            int sourceTextIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"sourceText");
            int areaNameTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"areaNameTextLocalized");
            int startTimeTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"startTimeTimestamp");
            int endTimeTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"endTimeTimestamp");
            int textIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"text");
            int summaryTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"summaryTextLocalized");
            List<WeatherAlertEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()){
                WeatherAlertEntity weatherAlertEntity = new WeatherAlertEntity();
                weatherAlertEntity.setId(cursor.getInt(weatherAlertIdIndex));
                weatherAlertEntity.setCityId(cursor.getInt(cityIdIndex));
                weatherAlertEntity.setUpdateTime(cursor.getLong(lastUpdateTimeIndex));
                // Any non-zero value reads as true; saveAlerts and the mark methods only ever
                // write 0 or 1.
                weatherAlertEntity.setRead(cursor.getInt(readIndex) != 0);
                // Column post holds the silenced flag, the one markAlertSilenced sets.
                weatherAlertEntity.setSilenced(cursor.getInt(postIndex) != 0);
                weatherAlertEntity.setSourceId(cursor.getInt(weatherAlertServerIdIndex));
                weatherAlertEntity.setTitle(cursor.getString(descriptionTextLocalizedIndex));
                weatherAlertEntity.setPriority(cursor.getInt(priorityIndex));
                weatherAlertEntity.setCategory(cursor.getString(classTextIndex));
                weatherAlertEntity.setLevel(cursor.getString(levelTextIndex));
                weatherAlertEntity.setColor(cursor.getString(colorHexIndex));
                weatherAlertEntity.setPostedBy(cursor.getString(sourceTextIndex));
                weatherAlertEntity.setArea(cursor.getString(areaNameTextLocalizedIndex));
                weatherAlertEntity.setStartTime(cursor.getLong(startTimeTimestampIndex));
                weatherAlertEntity.setEndTime(cursor.getLong(endTimeTimestampIndex));
                weatherAlertEntity.setText(cursor.getString(textIndex));
                weatherAlertEntity.setSummary(cursor.getString(summaryTextLocalizedIndex));
                list.add(weatherAlertEntity);
            }
            return list;
        } catch (Exception e){
        } finally {
            if (cursor != null){
                cursor.close();
            }
            // This finally block runs on every return above, so the cursor and database are closed
            // whether the rows were read, the cursor was null or a read threw.
            db.close();
        }
        // Reached only after an exception was caught.
        return null;
    }

    /**
     * Replaces all alerts of cityId in one transaction; an empty list clears them. On failure the
     * old rows remain and false is returned. Alerts without an id (0) get a new one, written back
     * after the insert.
     */
    public static boolean saveAlerts(int cityId,List<WeatherAlertEntity> weatherAlertEntityList){
        if (weatherAlertEntityList == null){
            return false;
        }
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        // nullif(?, 0) inserts an id of 0 as a NULL key, which is how an alert without an id is
        // stored. OR REPLACE lets a row with an existing key overwrite that row instead of
        // failing, so two entities sharing an id leave only the later one.
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO `WeatherAlertEntity`(`weatherAlertId`,`cityId`,`lastUpdateTime`,`read`,`post`,`dataLang`,`countryCode`,`weatherAlertServerId`,`descriptionTextLocalized`,`descriptionTextEnglish`,`priority`,`classText`,`levelText`,`colorHex`,`sourceText`,`disclaimer`,`areaNameTextLocalized`,`startTimeText`,`startTimeTimestamp`,`endTimeText`,`endTimeTimestamp`,`lastActionLocalized`,`lastActionEnglish`,`text`,`summaryTextLocalized`,`haveReadyStatements`,`webMobileLink`,`webLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        db.beginTransaction();
        try {
            // Only rows of the cityId parameter are deleted, while each row is inserted with the
            // entity's own getCityId(). An entity of city 9 saved under cityId 4 clears city 4's
            // rows and adds a row to city 9, whose old alerts stay.
            db.delete("WeatherAlertEntity","cityId = ?",new String[]{String.valueOf(cityId)});
            for (WeatherAlertEntity weatherAlertEntity : weatherAlertEntityList){
                // The compiled statement keeps its bindings between executions, so all 28
                // parameters are bound again for each entity; a parameter left unbound would carry
                // the previous alert's value.
                statement.bindLong(1,weatherAlertEntity.getId());
                statement.bindLong(2,weatherAlertEntity.getCityId());
                statement.bindLong(3,weatherAlertEntity.getUpdateTime());
                // The flags come only from the entities; the deleted rows' read and post values
                // are not carried over. A new entity with both flags false therefore resets an
                // alert that was marked read or silenced.
                statement.bindLong(4,weatherAlertEntity.isRead() ? 1 : 0);
                statement.bindLong(5,weatherAlertEntity.isSilenced() ? 1 : 0);
                // Columns with no entity field get NULL (dataLang, countryCode,
                // descriptionTextEnglish, disclaimer, startTimeText, endTimeText, both lastAction
                // columns, both web links) or 0 (haveReadyStatements), and loadAlerts reads none
                // of them.
                statement.bindNull(6);
                statement.bindNull(7);
                statement.bindLong(8,weatherAlertEntity.getSourceId());
                if (weatherAlertEntity.getTitle() == null){
                    statement.bindNull(9);
                } else {
                    statement.bindString(9,weatherAlertEntity.getTitle());
                }
                statement.bindNull(10);
                statement.bindLong(11,weatherAlertEntity.getPriority());
                if (weatherAlertEntity.getCategory() == null){
                    statement.bindNull(12);
                } else {
                    statement.bindString(12,weatherAlertEntity.getCategory());
                }
                if (weatherAlertEntity.getLevel() == null){
                    statement.bindNull(13);
                } else {
                    statement.bindString(13,weatherAlertEntity.getLevel());
                }
                if (weatherAlertEntity.getColor() == null){
                    statement.bindNull(14);
                } else {
                    statement.bindString(14,weatherAlertEntity.getColor());
                }
                if (weatherAlertEntity.getPostedBy() == null){
                    statement.bindNull(15);
                } else {
                    statement.bindString(15,weatherAlertEntity.getPostedBy());
                }
                statement.bindNull(16);
                if (weatherAlertEntity.getArea() == null){
                    statement.bindNull(17);
                } else {
                    statement.bindString(17,weatherAlertEntity.getArea());
                }
                statement.bindNull(18);
                statement.bindLong(19,weatherAlertEntity.getStartTime());
                statement.bindNull(20);
                statement.bindLong(21,weatherAlertEntity.getEndTime());
                statement.bindNull(22);
                statement.bindNull(23);
                if (weatherAlertEntity.getText() == null){
                    statement.bindNull(24);
                } else {
                    statement.bindString(24,weatherAlertEntity.getText());
                }
                if (weatherAlertEntity.getSummary() == null){
                    statement.bindNull(25);
                } else {
                    statement.bindString(25,weatherAlertEntity.getSummary());
                }
                statement.bindLong(26,0);
                statement.bindNull(27);
                statement.bindNull(28);
                long rowID = statement.executeInsert();
                // Throwing sends control to the catch, which returns false without
                // setTransactionSuccessful, so endTransaction undoes the delete and every insert
                // made so far.
                if (rowID == -1){
                    throw new IllegalStateException("insert WeatherAlertEntity return -1");
                }
                // The row id is cast to int, keeping its low 32 bits. Entities handled before a
                // failing one keep their new ids, even though the rollback removes their rows.
                weatherAlertEntity.setId((int) rowID);
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
            return false;
        } finally {
            statement.clearBindings();
            statement.close();
            // endTransaction commits only if setTransactionSuccessful ran; the return false in the
            // catch still passes through this finally first.
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * Sets the read flag of one stored alert. Unknown ids change nothing; a failure is rolled back
     * and not reported.
     */
    public static void markAlertRead(int cityId,int alertId){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        // Because the update matches cityId as well as the alert id, an alert id that belongs to
        // another city changes nothing.
        SQLiteStatement statement = db.compileStatement("UPDATE WeatherAlertEntity SET `read` = 1 WHERE cityId = (?) AND weatherAlertId = (?)");
        statement.bindLong(1,cityId);
        statement.bindLong(2,alertId);
        db.beginTransaction();
        try {
            // The count of changed rows is discarded, so the caller cannot tell whether an update
            // hit a row or matched none.
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (Exception e){
        } finally {
            statement.clearBindings();
            statement.close();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Sets the silenced flag of one stored alert. Unknown ids change nothing; a failure is rolled back
     * and not reported.
     */
    public static void markAlertSilenced(int cityId,int alertId){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        // As in markAlertRead, both cityId and the alert id must match. Column post is the one
        // loadAlerts reads into the silenced flag.
        SQLiteStatement statement = db.compileStatement("UPDATE WeatherAlertEntity SET `post` = 1 WHERE cityId = (?) AND weatherAlertId = (?)");
        statement.bindLong(1,cityId);
        statement.bindLong(2,alertId);
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (Exception e){
        } finally {
            statement.clearBindings();
            statement.close();
            db.endTransaction();
            db.close();
        }
    }
}
