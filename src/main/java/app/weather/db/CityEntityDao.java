/*
 * Stores and reads city rows in a local SQLite database and removes a city's data from eight
 * per-city tables, through static methods that each open a database from WeatherDatabaseHelper,
 * work inside one transaction and close the database before returning. saveCityEntities inserts
 * cities and writes the new row ids back into the passed objects, and those ids are what the
 * update and delete methods later match on cityId. loadCityEntities returns the non-placeholder
 * cities with located ones first, and deleteLocatedCitiesExcept uses that list to pick which
 * cities' data to delete. Exceptions are caught inside each method, so a failed write rolls back
 * and, for the void methods, leaves no sign to the caller.
 */
package app.weather.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ixsanix.app.weather.base.entities.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class CityEntityDao {

    /**
     * Sets the localized name of the city row whose cityId matches; if no row matches, nothing
     * changes, and on any exception the transaction is left unmarked so endTransaction rolls it
     * back.
     */
    public static void updateCityLocalizedName(int cityId,String cityLocalizedName){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("UPDATE CityEntity SET cityLocalizedName = (?) WHERE cityId = (?)");
        statement.bindString(1,cityLocalizedName);
        statement.bindLong(2,cityId);
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        }catch (Exception e){
        } finally {
            // The statement is closed before the transaction ends and the database is closed last,
            // so each call leaves no open handle behind.
            statement.clearBindings();
            statement.close();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Deletes every row with this cityId from the city table and each table that holds data for a
     * city, all in one transaction, so either every table loses the city's rows or, on any
     * exception, none does.
     */
    public static void deleteCityData(int cityId){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        List<SQLiteStatement> statementList = new ArrayList<>();
        // Eight table names; the trailing comma adds no element.
        String[] tableNames = new String[]{"CityEntity","HourlyWeatherEntity","DailyWeatherEntity","DailyWeatherHeadLineEntity"
                ,"CloudMapEntity","CurrentWeatherEntity","LifeIndexEntity","WeatherAlertEntity",};
        for (String tableName : tableNames){
            // cityId is an int, so the concatenation always yields a numeric literal, e.g. 42
            // gives "DELETE FROM CityEntity WHERE cityId = (42)".
            String sql = "DELETE FROM " + tableName + " WHERE cityId = (" + cityId + ")";
            // All statements are compiled before the transaction begins, then run in order inside
            // it.
            statementList.add(db.compileStatement(sql));
        }
        db.beginTransaction();
        try {
            for (SQLiteStatement statement : statementList){
                statement.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
        } finally {
            for (SQLiteStatement statement : statementList){
                statement.close();
            }
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Deletes the data of every located city except the one with the given id, so after a new
     * location is saved only that located city remains. Placeholder rows are not returned by
     * loadCityEntities, so they are never deleted here.
     */
    public static void deleteLocatedCitiesExcept(int cityId){
        List<CityEntity> cityEntityList = loadCityEntities();
        // A null list means the query failed; nothing is deleted in that case.
        if (cityEntityList == null){
            return;
        }
        for (CityEntity cityEntity : cityEntityList){
            if (cityEntity.isLocated() && (cityEntity.getCityId() != cityId)){
                // Each city is removed in its own call and transaction, so if one deletion fails
                // the cities already handled stay deleted.
                deleteCityData(cityEntity.getCityId());
            }
        }
    }

    /**
     * Wraps one entity in a list so single saves use the same insert path and the same true/false
     * result as batch saves.
     */
    public static boolean saveCityEntity(CityEntity cityEntity){
        List<CityEntity> cityEntityList = new ArrayList<>(1);
        cityEntityList.add(cityEntity);
        return saveCityEntities(cityEntityList);
    }

    /**
     * Inserts each entity as a new CityEntity row in one transaction and writes the new row id
     * into the entity. Returns false for a null list or when any insert fails, in which case
     * nothing is committed; an empty list commits nothing and returns true.
     */
    public static boolean saveCityEntities(List<CityEntity> cityEntityList){
        if (cityEntityList == null){
            return false;
        }
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        // Thirty-one columns and thirty-one placeholders; the bind indexes below follow this
        // column order, so adding a column means shifting every later index.
        SQLiteStatement statement = db.compileStatement("INSERT OR IGNORE INTO `CityEntity`(`cityId`,`isLocatedCity`," +
                "`isCityPlaceHolder`,`sort`,`lastUpdateTime`,`lastUpdateCurrentWeatherTime`,`lastUpdateDailyWeatherTime`," +
                "`lastUpdateHourlyWeatherTime`,`lastUpdateAlertInfoTime`,`lastUpdateCloudMapTime`,`lastUpdateLifeIndexInfoTime`," +
                "`dataLang`,`cityKey`,`cityLocalizedName`,`cityEnglishName`,`cityLatitude`,`cityLongitude`,`regionId`," +
                "`regionLocalizedName`,`regionEnglishName`,`countryId`,`countryLocalizedName`,`countryEnglishName`," +
                "`adminId`,`adminLocalizedName`,`adminEnglishName`,`timezoneCode`,`timezoneName`,`timezoneGmtOffset`," +
                "`timezoneIsDaylightSaving`,`timezoneNextOffsetChange`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?,?,?,?,?)");
        db.beginTransaction();
        try {
            for (CityEntity cityEntity : cityEntityList){
                // Null elements are skipped rather than failing the batch.
                if (cityEntity == null){
                    continue;
                }
                // an id of 0 becomes NULL through nullif, so SQLite assigns a new row id
                cityEntity.setCityId(0);
                statement.bindLong(1,cityEntity.getCityId());
                statement.bindLong(2,cityEntity.isLocated() ? 1 : 0);
                statement.bindLong(3,cityEntity.isCityPlaceHolder() ? 1 : 0);
                statement.bindLong(4,cityEntity.getSort());
                statement.bindLong(5,cityEntity.getLastUpdateTime());
                statement.bindLong(6,cityEntity.getCurrentWeatherUpdateTime());
                statement.bindLong(7,cityEntity.getDailyWeatherUpdateTime());
                statement.bindLong(8,cityEntity.getHourlyWeatherUpdateTime());
                statement.bindLong(9,cityEntity.getAlertUpdateTime());
                statement.bindLong(10,cityEntity.getCloudMapUpdateTime());
                statement.bindLong(11,cityEntity.getLifeIndexUpdateTime());
                // Android's bindString rejects null, so every nullable string column is bound with
                // bindNull instead when the value is missing.
                if (cityEntity.getDataLang() == null){
                    statement.bindNull(12);
                } else {
                    statement.bindString(12,cityEntity.getDataLang());
                }
                if (cityEntity.getLocationKey() == null){
                    statement.bindNull(13);
                } else {
                    statement.bindString(13,cityEntity.getLocationKey());
                }
                if (cityEntity.getCityName() == null){
                    statement.bindNull(14);
                } else {
                    statement.bindString(14,cityEntity.getCityName());
                }
                if (cityEntity.getCityEnglishName() == null){
                    statement.bindNull(15);
                } else {
                    statement.bindString(15,cityEntity.getCityEnglishName());
                }
                // Latitude, longitude, offsets and timestamps are primitives and are always bound
                // as numbers.
                statement.bindDouble(16,cityEntity.getLatitude());
                statement.bindDouble(17,cityEntity.getLongitude());
                if (cityEntity.getRegionId() == null){
                    statement.bindNull(18);
                } else {
                    statement.bindString(18,cityEntity.getRegionId());
                }
                if (cityEntity.getRegionLocalizedName() == null){
                    statement.bindNull(19);
                } else {
                    statement.bindString(19,cityEntity.getRegionLocalizedName());
                }
                if (cityEntity.getRegionEnglishName() == null){
                    statement.bindNull(20);
                } else {
                    statement.bindString(20,cityEntity.getRegionEnglishName());
                }
                if (cityEntity.getCountryId() == null){
                    statement.bindNull(21);
                } else {
                    statement.bindString(21,cityEntity.getCountryId());
                }
                if (cityEntity.getCountryLocalizedName() == null){
                    statement.bindNull(22);
                } else {
                    statement.bindString(22,cityEntity.getCountryLocalizedName());
                }
                if (cityEntity.getCountryEnglishName() == null){
                    statement.bindNull(23);
                } else {
                    statement.bindString(23,cityEntity.getCountryEnglishName());
                }
                if (cityEntity.getAdminId() == null){
                    statement.bindNull(24);
                } else {
                    statement.bindString(24,cityEntity.getAdminId());
                }
                if (cityEntity.getAdminLocalizedName() == null){
                    statement.bindNull(25);
                } else {
                    statement.bindString(25,cityEntity.getAdminLocalizedName());
                }
                if (cityEntity.getAdminEnglishName() == null){
                    statement.bindNull(26);
                } else {
                    statement.bindString(26,cityEntity.getAdminEnglishName());
                }
                if (cityEntity.getTimezoneCode() == null){
                    statement.bindNull(27);
                } else {
                    statement.bindString(27,cityEntity.getTimezoneCode());
                }
                if (cityEntity.getTimezoneName() == null){
                    statement.bindNull(28);
                } else {
                    statement.bindString(28,cityEntity.getTimezoneName());
                }
                statement.bindDouble(29,cityEntity.getTimezoneGmtOffset());
                statement.bindLong(30, cityEntity.isTimezoneDaylightSaving() ? 1 : 0);
                if (cityEntity.getTimezoneNextOffsetChange() == null){
                    statement.bindNull(31);
                } else {
                    statement.bindString(31,cityEntity.getTimezoneNextOffsetChange());
                }
                // INSERT OR IGNORE makes a conflicting row yield no insert; a -1 row id is turned
                // into an exception so the whole batch is rolled back and false is returned.
                long rowID = statement.executeInsert();
                if (rowID == -1){
                    throw new IllegalStateException("save CityEntity return -1");
                }
                // The row id SQLite assigned is narrowed to int and stored back, so callers can
                // use it with the update and delete methods.
                cityEntity.setCityId((int) rowID);
            }
            db.setTransactionSuccessful();
            // The finally block still runs after this return, and since the transaction is marked
            // successful, endTransaction commits it.
            return true;
        } catch (Exception e){
            return false;
        } finally {
            statement.clearBindings();
            statement.close();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns every city row that is not a placeholder, or null if the query cannot run or any
     * column read throws; a table with no such rows gives an empty list.
     */
    public static List<CityEntity> loadCityEntities(){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getReadableDatabase();
        // Located cities sort first because isLocatedCity is stored as 1 or 0 and ordered
        // descending; ties go by sort ascending. Example: rows (located 0, sort 2), (located 1,
        // sort 5), (located 0, sort 1) come back as sort 5, then sort 1, then sort 2.
        final String sql = "SELECT * FROM CityEntity WHERE CityEntity.isCityPlaceHolder IS 0 " +
                "ORDER BY CityEntity.isLocatedCity DESC, CityEntity.sort ASC";
        List<CityEntity> rst = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{});

            if (cursor == null){
                // The finally block still closes the database on this early return.
                return null;
            }
            // Column positions are looked up once by name, then reused for every row.
            int cityIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityId");
            int isLocatedCityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"isLocatedCity");
            int isCityPlaceHolderIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"isCityPlaceHolder");
            int sortIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"sort");
            int lastUpdateTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateTime");
            int lastUpdateCurrentWeatherTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateCurrentWeatherTime");
            int lastUpdateDailyWeatherTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateDailyWeatherTime");
            int lastUpdateHourlyWeatherTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateHourlyWeatherTime");
            int lastUpdateAlertInfoTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateAlertInfoTime");
            int lastUpdateCloudMapTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateCloudMapTime");
            int lastUpdateLifeIndexInfoTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateLifeIndexInfoTime");
            int dataLangIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"dataLang");
            int cityKeyIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityKey");
            int cityLocalizedNameIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityLocalizedName");
            int cityEnglishNameIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityEnglishName");
            int cityLatitudeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityLatitude");
            int cityLongitudeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityLongitude");
            int regionIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"regionId");
            int regionLocalizedNameIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"regionLocalizedName");
            int regionEnglishNameIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"regionEnglishName");
            int countryIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"countryId");
            int countryLocalizedNameIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"countryLocalizedName");
            int countryEnglishNameIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"countryEnglishName");
            int adminIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"adminId");
            int adminLocalizedNameIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"adminLocalizedName");
            int adminEnglishNameIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"adminEnglishName");
            int timezoneCodeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"timezoneCode");
            int timezoneNameIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"timezoneName");
            int timezoneGmtOffsetIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"timezoneGmtOffset");
            int timezoneIsDaylightSavingIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"timezoneIsDaylightSaving");
            int timezoneNextOffsetChangeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"timezoneNextOffsetChange");

            // The row count sizes the list so it does not grow while rows are read.
            rst = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()){
                CityEntity cityEntity = new CityEntity();
                cityEntity.setCityId(cursor.getInt(cityIdIndex));
                // Boolean columns are stored as 0 or 1; any non-zero value reads as true.
                cityEntity.setLocated(cursor.getInt(isLocatedCityIndex) != 0);
                cityEntity.setCityPlaceHolder(cursor.getInt(isCityPlaceHolderIndex) != 0);
                cityEntity.setSort(cursor.getInt(sortIndex));
                cityEntity.setLastUpdateTime(cursor.getLong(lastUpdateTimeIndex));
                cityEntity.setCurrentWeatherUpdateTime(cursor.getLong(lastUpdateCurrentWeatherTimeIndex));
                cityEntity.setDailyWeatherUpdateTime(cursor.getLong(lastUpdateDailyWeatherTimeIndex));
                cityEntity.setHourlyWeatherUpdateTime(cursor.getLong(lastUpdateHourlyWeatherTimeIndex));
                cityEntity.setAlertUpdateTime(cursor.getLong(lastUpdateAlertInfoTimeIndex));
                cityEntity.setCloudMapUpdateTime(cursor.getLong(lastUpdateCloudMapTimeIndex));
                cityEntity.setLifeIndexUpdateTime(cursor.getLong(lastUpdateLifeIndexInfoTimeIndex));
                cityEntity.setDataLang(cursor.getString(dataLangIndex));
                cityEntity.setLocationKey(cursor.getString(cityKeyIndex));
                cityEntity.setCityName(cursor.getString(cityLocalizedNameIndex));
                cityEntity.setCityEnglishName(cursor.getString(cityEnglishNameIndex));
                cityEntity.setLatitude(cursor.getDouble(cityLatitudeIndex));
                cityEntity.setLongitude(cursor.getDouble(cityLongitudeIndex));
                cityEntity.setRegionId(cursor.getString(regionIdIndex));
                cityEntity.setRegionLocalizedName(cursor.getString(regionLocalizedNameIndex));
                cityEntity.setRegionEnglishName(cursor.getString(regionEnglishNameIndex));
                cityEntity.setCountryId(cursor.getString(countryIdIndex));
                cityEntity.setCountryLocalizedName(cursor.getString(countryLocalizedNameIndex));
                cityEntity.setCountryEnglishName(cursor.getString(countryEnglishNameIndex));
                cityEntity.setAdminId(cursor.getString(adminIdIndex));
                cityEntity.setAdminLocalizedName(cursor.getString(adminLocalizedNameIndex));
                cityEntity.setAdminEnglishName(cursor.getString(adminEnglishNameIndex));
                cityEntity.setTimezoneCode(cursor.getString(timezoneCodeIndex));
                cityEntity.setTimezoneName(cursor.getString(timezoneNameIndex));
                cityEntity.setTimezoneGmtOffset(cursor.getDouble(timezoneGmtOffsetIndex));
                cityEntity.setTimezoneDaylightSaving(cursor.getInt(timezoneIsDaylightSavingIndex) != 0);
                cityEntity.setTimezoneNextOffsetChange(cursor.getString(timezoneNextOffsetChangeIndex));
                rst.add(cityEntity);
            }
        } catch (Exception e){
            // Any failure while reading discards the rows read so far and returns null.
            return null;
        } finally {
            if (cursor != null){
                cursor.close();
            }
            db.close();
        }
        // Non-null here, since every path that leaves rst null has already returned.
        return rst;
    }

    /**
     * Each of these helpers copies one timestamp from the entity into its matching column of the
     * entity's row, matched by cityId.
     */
    public static void saveLastUpdateAlertInfoTime(CityEntity cityEntity){
        updateCityTimestamp(cityEntity.getCityId(),cityEntity.getAlertUpdateTime(),"lastUpdateAlertInfoTime");
    }
    public static void saveLastUpdateCloudMapTime(CityEntity cityEntity){
        updateCityTimestamp(cityEntity.getCityId(),cityEntity.getCloudMapUpdateTime(),"lastUpdateCloudMapTime");
    }
    public static void saveLastUpdateCurrentWeatherTime(CityEntity cityEntity){
        updateCityTimestamp(cityEntity.getCityId(),cityEntity.getCurrentWeatherUpdateTime(),"lastUpdateCurrentWeatherTime");
    }
    public static void saveLastUpdateDailyWeatherTime(CityEntity cityEntity){
        updateCityTimestamp(cityEntity.getCityId(),cityEntity.getDailyWeatherUpdateTime(),"lastUpdateDailyWeatherTime");
    }
    public static void saveLastUpdateHourlyWeatherTime(CityEntity cityEntity){
        updateCityTimestamp(cityEntity.getCityId(),cityEntity.getHourlyWeatherUpdateTime(),"lastUpdateHourlyWeatherTime");
    }
    public static void saveLastUpdateLifeIndexInfoTime(CityEntity cityEntity){
        updateCityTimestamp(cityEntity.getCityId(),cityEntity.getLifeIndexUpdateTime(),"lastUpdateLifeIndexInfoTime");
    }

    /**
     * Writes a timestamp into the given column of one city row, rolling back on any exception.
     */
    public static void updateCityTimestamp(int cityId ,long timestamp,String timestampColumn){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        // A column name cannot be a bound parameter, so timestampColumn is placed in the SQL text
        // and must be one of the CityEntity column names.
        SQLiteStatement sqLiteStatement = db.compileStatement("UPDATE CityEntity SET " +
                timestampColumn + " = (?) WHERE cityId = (?)");
        sqLiteStatement.bindLong(1,timestamp);
        sqLiteStatement.bindLong(2,cityId);
        db.beginTransaction();
        try {
            sqLiteStatement.executeUpdateDelete();
            db.setTransactionSuccessful();
        }catch (Exception e){
        } finally {
            sqLiteStatement.clearBindings();
            sqLiteStatement.close();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Writes each entity's sort value to its row in a single transaction, so the new order is
     * stored whole or, on any exception, not at all; a null list does nothing.
     */
    public static void updateCitySort(List<CityEntity> cityEntityList){
        if (cityEntityList == null){
            return;
        }
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("UPDATE CityEntity SET sort = (?) WHERE cityId = (?)");
        db.beginTransaction();
        try {
            for (CityEntity cityEntity : cityEntityList){
                // The same compiled statement is reused, and both parameters are rebound for every
                // entity before it runs.
                statement.bindLong(1,cityEntity.getSort());
                statement.bindLong(2,cityEntity.getCityId());
                statement.executeUpdateDelete();
            }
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
