/*
 * Stores and loads a city's current-conditions rows in SQLite through the Android database API.
 * loadCurrentWeathers runs a parameterised query for one cityId and maps the fifteen columns it
 * reads into entities. saveCurrentWeathers first deletes every row of each city present in the
 * list, then inserts the list, all in one transaction, and writes each new row id back into its
 * entity. Both methods get the database from WeatherDatabaseHelper on entry and close it before
 * returning, so no cursor or connection outlives a call.
 */
package app.weather.sdk.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.weather.db.WeatherDatabaseHelper;

import ixsanix.app.weather.base.entities.CurrentWeatherEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and replaces the current conditions (table CurrentWeatherEntity) of a city.
 */
public class CurrentWeatherDao {

    /**
     * Returns the city's stored conditions, oldest first. Returns null on failure and an empty list
     * when there are no rows.
     */
    public static List<CurrentWeatherEntity> loadCurrentWeathers(int cityId){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getReadableDatabase();
        // The cityId is passed as a bind argument. Ascending unixTimestamp puts a row stamped 1000
        // before one stamped 2000.
        String sql = "SELECT * FROM CurrentWeatherEntity WHERE cityId = (?) ORDER BY unixTimestamp ASC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{String.valueOf(cityId)});
            if (cursor == null){
                return null;
            }
            // Column positions are resolved once, before the loop, so each row is read by index.
            // The names must match the columns written by the insert in saveCurrentWeathers.
            int currentWeatherIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"currentWeatherId");
            int cityIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityId");
            int lastUpdateTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateTime");
            int unixTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"unixTimestamp");
            int weatherTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"weatherTextLocalized");
            int weatherIconIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"weatherIconId");
            int isDayTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"isDayTime");
            int temperatureCIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"temperatureC");
            int realFeelTemperatureCIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"realFeelTemperatureC");
            int relativeHumidityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"relativeHumidity");
            int windDirectionDegreesIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"windDirectionDegrees");
            int windSpeedKmhIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"windSpeedKmh");
            int uvIndexIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"uvIndex");
            int visibilityKmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"visibilityKm");
            int pressureMbIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"pressureMb");
            // getCount sizes the list up front. With zero rows the loop never runs and an empty
            // list comes back, which callers can tell apart from the null returned on failure.
            List<CurrentWeatherEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()){
                CurrentWeatherEntity currentWeatherEntity = new CurrentWeatherEntity();
                currentWeatherEntity.setId(cursor.getInt(currentWeatherIdIndex));
                currentWeatherEntity.setCityId(cursor.getInt(cityIdIndex));
                currentWeatherEntity.setUpdateTime(cursor.getLong(lastUpdateTimeIndex));
                currentWeatherEntity.setTime(cursor.getLong(unixTimestampIndex));
                currentWeatherEntity.setWeatherDesc(cursor.getString(weatherTextLocalizedIndex));
                currentWeatherEntity.setWeatherCode(cursor.getInt(weatherIconIdIndex));
                // saveCurrentWeathers stores isDayTime as 1 or 0, so any non-zero value reads back
                // as daytime.
                currentWeatherEntity.setDay(cursor.getInt(isDayTimeIndex) != 0);
                currentWeatherEntity.setTemperature(cursor.getDouble(temperatureCIndex));
                currentWeatherEntity.setFeelsLikeTemperature(cursor.getDouble(realFeelTemperatureCIndex));
                currentWeatherEntity.setHumidity(cursor.getInt(relativeHumidityIndex));
                currentWeatherEntity.setWindDegree(cursor.getDouble(windDirectionDegreesIndex));
                currentWeatherEntity.setWindSpeed(cursor.getDouble(windSpeedKmhIndex));
                currentWeatherEntity.setUvIndex(cursor.getInt(uvIndexIndex));
                currentWeatherEntity.setVisibility(cursor.getDouble(visibilityKmIndex));
                currentWeatherEntity.setPressure(cursor.getDouble(pressureMbIndex));
                list.add(currentWeatherEntity);
            }
            return list;
        } catch (Exception e){
        } finally {
            // The finally block runs on every path, including the early return for a null cursor,
            // so the cursor and the database are closed each time.
            if (cursor != null){
                cursor.close();
            }
            db.close();
        }
        // Reached only after an exception was caught.
        return null;
    }

    /**
     * Replaces the stored conditions of every city that appears in the list, in one transaction; on
     * failure the old rows remain and false is returned.
     */
    public static boolean saveCurrentWeathers(List<CurrentWeatherEntity> currentWeatherEntityList){
        // A null list is rejected before the database is opened, so nothing is deleted.
        if (currentWeatherEntityList == null){
            return false;
        }
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        // The statement is compiled once and re-executed for each entity. nullif(?, 0) turns an id
        // of 0 into NULL, and OR REPLACE lets the new row replace any existing row with the same
        // key.
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO `CurrentWeatherEntity`(`currentWeatherId`,`cityId`,`lastUpdateTime`,`dataLang`,`localTimeText`,`unixTimestamp`,`weatherTextLocalized`,`weatherIconId`,`isDayTime`,`temperatureC`,`realFeelTemperatureC`,`realFeelTemperatureShadeC`,`relativeHumidity`,`dewPointC`,`windDirectionDegrees`,`windDirectionTextLocalized`,`windDirectionTextEnglish`,`windSpeedKmh`,`windGustSpeedKmh`,`uvIndex`,`uvIndexTextLocalized`,`visibilityKm`,`cloudCoverRate`,`ceilingMeter`,`pressureMb`,`pressureTendencyTextLocalized`,`past24HourTemperatureDepartureC`,`apparentTemperatureC`,`windChillTemperatureC`,`wetBulbTemperatureC`,`precipitation1HrMm`,`precipitationSummaryPrecipitationMm`,`precipitationSummaryPastHourMm`,`precipitationSummaryPast3HoursMm`,`precipitationSummaryPast6HoursMm`,`precipitationSummaryPast9HoursMm`,`precipitationSummaryPast12HoursMm`,`precipitationSummaryPast18HoursMm`,`precipitationSummaryPast24HoursMm`,`temperatureSummaryPast6HourRangeMinimumC`,`temperatureSummaryPast6HourRangeMaximumC`,`temperatureSummaryPast12HourRangeMinimumC`,`temperatureSummaryPast12HourRangeMaximumC`,`temperatureSummaryPast24HourRangeMinimumC`,`temperatureSummaryPast24HourRangeMaximumC`,`webLink`,`webMobileLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // Deletes and inserts share one transaction. If any step throws, setTransactionSuccessful
        // is skipped and endTransaction in finally rolls everything back, the deletes included.
        db.beginTransaction();
        try {
            // Each city is cleared once, however many entities carry it. For example, cityIds 7,
            // 7, 3 give two deletes, for 7 and then 3, followed by three inserts. An empty list
            // deletes nothing, inserts nothing and still returns true.
            for (Integer cityId : cityIdsOfCurrentWeatherEntity(currentWeatherEntityList)){
                db.delete("CurrentWeatherEntity","cityId = ?",new String[]{String.valueOf(cityId)});
            }
            for (CurrentWeatherEntity currentWeatherEntity : currentWeatherEntityList){
                // All 47 parameters are bound on every pass, so no value bound for the previous
                // entity carries over to the next execution.
                statement.bindLong(1,currentWeatherEntity.getId());
                statement.bindLong(2,currentWeatherEntity.getCityId());
                statement.bindLong(3,currentWeatherEntity.getUpdateTime());
                // Columns that loadCurrentWeathers does not read are written here as a fixed 0 or
                // NULL.
                statement.bindNull(4);
                statement.bindNull(5);
                statement.bindLong(6,currentWeatherEntity.getTime());
                if (currentWeatherEntity.getWeatherDesc() == null){
                    statement.bindNull(7);
                } else {
                    statement.bindString(7,currentWeatherEntity.getWeatherDesc());
                }
                statement.bindLong(8,currentWeatherEntity.getWeatherCode());
                // The boolean is stored as 1 or 0, which matches the != 0 test in
                // loadCurrentWeathers.
                statement.bindLong(9,currentWeatherEntity.isDay() ? 1 : 0);
                statement.bindDouble(10,currentWeatherEntity.getTemperature());
                statement.bindDouble(11,currentWeatherEntity.getFeelsLikeTemperature());
                statement.bindLong(12,0);
                statement.bindLong(13,currentWeatherEntity.getHumidity());
                statement.bindLong(14,0);
                statement.bindDouble(15,currentWeatherEntity.getWindDegree());
                statement.bindNull(16);
                statement.bindNull(17);
                statement.bindDouble(18,currentWeatherEntity.getWindSpeed());
                statement.bindLong(19,0);
                statement.bindLong(20,currentWeatherEntity.getUvIndex());
                statement.bindNull(21);
                statement.bindDouble(22,currentWeatherEntity.getVisibility());
                statement.bindLong(23,0);
                statement.bindLong(24,0);
                statement.bindDouble(25,currentWeatherEntity.getPressure());
                statement.bindNull(26);
                statement.bindLong(27,0);
                statement.bindLong(28,0);
                statement.bindLong(29,0);
                statement.bindLong(30,0);
                statement.bindLong(31,0);
                statement.bindLong(32,0);
                statement.bindLong(33,0);
                statement.bindLong(34,0);
                statement.bindLong(35,0);
                statement.bindLong(36,0);
                statement.bindLong(37,0);
                statement.bindLong(38,0);
                statement.bindLong(39,0);
                statement.bindLong(40,0);
                statement.bindLong(41,0);
                statement.bindLong(42,0);
                statement.bindLong(43,0);
                statement.bindLong(44,0);
                statement.bindLong(45,0);
                statement.bindNull(46);
                statement.bindNull(47);
                long rowID = statement.executeInsert();
                // executeInsert returns -1 when the row was not inserted. Throwing sends control
                // to the rollback path, so the save is not left half done.
                if (rowID == -1){
                    throw new IllegalStateException("insert CurrentWeatherEntity return -1");
                }
                // The row id is written back so the caller's entity carries its stored key. If a
                // later entity fails, the rollback removes this row but the entity keeps the id.
                currentWeatherEntity.setId((int) rowID);
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
            return false;
        } finally {
            // The statement is cleared and closed before the transaction ends and the database is
            // closed.
            statement.clearBindings();
            statement.close();
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * The distinct cityIds of the entities, in first-seen order.
     */
    private static Set<Integer> cityIdsOfCurrentWeatherEntity(List<CurrentWeatherEntity> list){
        Set<Integer> cityIds = new LinkedHashSet<>();
        for (CurrentWeatherEntity currentWeatherEntity : list){
            cityIds.add(currentWeatherEntity.getCityId());
        }
        return cityIds;
    }
}
