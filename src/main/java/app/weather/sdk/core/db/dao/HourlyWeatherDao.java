/*
 * Reads and replaces a city's hourly forecast rows in the HourlyWeatherEntity SQLite table through
 * a database helper. Loading runs one query sorted by timestamp and maps each cursor row onto a
 * new entity by column index. Saving deletes every row of the cities found in the input list and
 * then inserts each entity with one compiled statement, all inside one transaction. Each public
 * method takes its own database handle and closes it before returning, so calls share no open
 * connection. Columns the entity has no field for are written as null or 0 and are never read
 * back.
 */
package app.weather.sdk.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.weather.db.WeatherDatabaseHelper;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and replaces the hourly forecast rows (table HourlyWeatherEntity) of a city.
 */
public class HourlyWeatherDao {

    /**
     * Returns the city's hours, oldest first. Returns null on failure and an empty list when there
     * are no rows.
     */
    public static List<HourlyWeatherEntity> loadHourlyWeathers(int cityId){
        // The handle is closed in the finally block, so it lives only for this call and must not
        // be kept by callers.
        SQLiteDatabase db = WeatherDatabaseHelper.create().getReadableDatabase();
        // The cityId is passed as a bound parameter instead of being concatenated into the SQL,
        // and the ascending sort on unixTimestamp gives the oldest-first order.
        String sql = "SELECT * FROM HourlyWeatherEntity WHERE cityId = (?) ORDER BY unixTimestamp ASC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{String.valueOf(cityId)});
            // Returning here still runs the finally block, which skips the null cursor and closes
            // the database.
            if (cursor == null){
                return null;
            }
            // Each index is looked up once before the loop, so the per-row work is only the typed
            // getters; the helper decides what a missing column name yields.
            int hourlyWeatherIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"hourlyWeatherId");
            int cityIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityId");
            int lastUpdateTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateTime");
            int unixTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"unixTimestamp");
            int weatherIconIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"weatherIcon");
            int iconPhraseLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"iconPhraseLocalized");
            int isDaylightIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"isDaylight");
            int temperatureCIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"temperatureC");
            int realFeelTemperatureCIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"realFeelTemperatureC");
            int dewPointCIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"dewPointC");
            int windSpeedKmhIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"windSpeedKmh");
            int windDirectionDegreesIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"windDirectionDegrees");
            int windDirectionTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"windDirectionTextLocalized");
            int windGustSpeedKmhIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"windGustSpeedKmh");
            int relativeHumidityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"relativeHumidity");
            int visibilityKmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"visibilityKm");
            int ceilingMIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"CeilingM");
            int uvIndexIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"uvIndex");
            int uvIndexTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"uvIndexTextLocalized");
            int precipitationProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"precipitationProbability");
            int rainProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"rainProbability");
            int snowProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"snowProbability");
            int iceProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"iceProbability");
            int totalLiquidMmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"totalLiquidMm");
            int rainMmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"rainMm");
            int snowCmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"snowCm");
            int iceMmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"iceMm");
            int cloudCoverIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cloudCover");
            // getCount only sizes the list; with zero rows the loop never runs and an empty list
            // is returned, not null.
            List<HourlyWeatherEntity> list = new ArrayList<>(cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits each row exactly once
            // and then returns false.
            while (cursor.moveToNext()){
                HourlyWeatherEntity hourlyWeatherEntity = new HourlyWeatherEntity();
                hourlyWeatherEntity.setId(cursor.getInt(hourlyWeatherIdIndex));
                hourlyWeatherEntity.setCityId(cursor.getInt(cityIdIndex));
                hourlyWeatherEntity.setUpdateTime(cursor.getLong(lastUpdateTimeIndex));
                hourlyWeatherEntity.setTime(cursor.getLong(unixTimestampIndex));
                hourlyWeatherEntity.setWeatherCode(cursor.getInt(weatherIconIndex));
                hourlyWeatherEntity.setWeatherDesc(cursor.getString(iconPhraseLocalizedIndex));
                // The save path writes isDaylight as 1 or 0; any nonzero value reads back as true.
                hourlyWeatherEntity.setDay(cursor.getInt(isDaylightIndex) != 0);
                hourlyWeatherEntity.setTemperature(cursor.getDouble(temperatureCIndex));
                hourlyWeatherEntity.setFeelsLikeTemperature(cursor.getDouble(realFeelTemperatureCIndex));
                hourlyWeatherEntity.setDewPoint(cursor.getDouble(dewPointCIndex));
                hourlyWeatherEntity.setWindSpeed(cursor.getDouble(windSpeedKmhIndex));
                hourlyWeatherEntity.setWindDegree(cursor.getDouble(windDirectionDegreesIndex));
                hourlyWeatherEntity.setWindDirection(cursor.getString(windDirectionTextLocalizedIndex));
                hourlyWeatherEntity.setWindGust(cursor.getDouble(windGustSpeedKmhIndex));
                hourlyWeatherEntity.setHumidity(cursor.getInt(relativeHumidityIndex));
                hourlyWeatherEntity.setVisibility(cursor.getDouble(visibilityKmIndex));
                hourlyWeatherEntity.setCeiling(cursor.getDouble(ceilingMIndex));
                hourlyWeatherEntity.setUvIndex(cursor.getInt(uvIndexIndex));
                hourlyWeatherEntity.setUvClass(cursor.getString(uvIndexTextLocalizedIndex));
                hourlyWeatherEntity.setPrecipitationProbability(cursor.getInt(precipitationProbabilityIndex));
                hourlyWeatherEntity.setRainProbability(cursor.getInt(rainProbabilityIndex));
                hourlyWeatherEntity.setSnowProbability(cursor.getInt(snowProbabilityIndex));
                hourlyWeatherEntity.setIceProbability(cursor.getInt(iceProbabilityIndex));
                hourlyWeatherEntity.setPrecipitationMmph(cursor.getDouble(totalLiquidMmIndex));
                hourlyWeatherEntity.setRainAmount(cursor.getDouble(rainMmIndex));
                hourlyWeatherEntity.setSnowAmount(cursor.getDouble(snowCmIndex));
                hourlyWeatherEntity.setIceAmount(cursor.getDouble(iceMmIndex));
                hourlyWeatherEntity.setCloudCover(cursor.getInt(cloudCoverIndex));
                list.add(hourlyWeatherEntity);
            }
            // The finally block still runs after this return, closing the cursor and database
            // before the caller gets the list.
            return list;
        } catch (Exception e){
        } finally {
            // The cursor is still null if rawQuery threw, hence the check.
            if (cursor != null){
                cursor.close();
            }
            db.close();
        }
        // Reached only after an exception was caught.
        return null;
    }

    /**
     * Replaces the stored hours of every city that appears in the list: the deletes and inserts share
     * one transaction, so on failure the old rows remain and false is returned. An entity without an
     * id (0) gets a new one, written back after the insert.
     */
    public static boolean saveHourlyWeathers(List<HourlyWeatherEntity> hourlyWeatherEntityList){
        // A null list returns false without opening the database. An empty list goes on: nothing
        // is deleted or inserted, the empty transaction commits, and true is returned.
        if (hourlyWeatherEntityList == null){
            return false;
        }
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        // Compiled once and reused for every entity, since each loop pass rebinds all 34
        // parameters. nullif(?, 0) turns an id of 0 into NULL for hourlyWeatherId. With INSERT OR
        // REPLACE, a nonzero id that already exists overwrites that row instead of failing.
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO `HourlyWeatherEntity`(`hourlyWeatherId`,`cityId`,`lastUpdateTime`,`dataLang`,`localTimeText`,`unixTimestamp`,`weatherIcon`,`iconPhraseLocalized`,`isDaylight`,`temperatureC`,`realFeelTemperatureC`,`wetBulbTemperatureC`,`dewPointC`,`windSpeedKmh`,`windDirectionDegrees`,`windDirectionTextLocalized`,`windDirectionTextEnglish`,`windGustSpeedKmh`,`relativeHumidity`,`visibilityKm`,`CeilingM`,`uvIndex`,`uvIndexTextLocalized`,`precipitationProbability`,`rainProbability`,`snowProbability`,`iceProbability`,`totalLiquidMm`,`rainMm`,`snowCm`,`iceMm`,`cloudCover`,`webMobileLink`,`webLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // The transaction starts after compiling, so the deletes below and every insert commit or
        // roll back together.
        db.beginTransaction();
        try {
            // All deletes run before any insert, so entities of the same city cannot wipe out each
            // other's rows. For example, entities for cities 5, 5, 7 delete city 5 once and city 7
            // once, then insert three rows.
            for (Integer cityId : cityIdsOfHourlyWeatherEntity(hourlyWeatherEntityList)){
                db.delete("HourlyWeatherEntity","cityId = ?",new String[]{String.valueOf(cityId)});
            }
            for (HourlyWeatherEntity hourlyWeatherEntity : hourlyWeatherEntityList){
                // Each bind index must match the column's position in the SQL above. Shifting one
                // index would store values in the wrong columns.
                statement.bindLong(1,hourlyWeatherEntity.getId());
                statement.bindLong(2,hourlyWeatherEntity.getCityId());
                statement.bindLong(3,hourlyWeatherEntity.getUpdateTime());
                // dataLang and localTimeText have no entity field and are stored as NULL.
                statement.bindNull(4);
                statement.bindNull(5);
                statement.bindLong(6,hourlyWeatherEntity.getTime());
                statement.bindLong(7,hourlyWeatherEntity.getWeatherCode());
                // Android's bindString rejects a null value, so null strings need bindNull.
                if (hourlyWeatherEntity.getWeatherDesc() == null){
                    statement.bindNull(8);
                } else {
                    statement.bindString(8,hourlyWeatherEntity.getWeatherDesc());
                }
                statement.bindLong(9,hourlyWeatherEntity.isDay() ? 1 : 0);
                statement.bindDouble(10,hourlyWeatherEntity.getTemperature());
                statement.bindDouble(11,hourlyWeatherEntity.getFeelsLikeTemperature());
                // wetBulbTemperatureC is always stored as 0.
                statement.bindLong(12,0);
                statement.bindDouble(13,hourlyWeatherEntity.getDewPoint());
                statement.bindDouble(14,hourlyWeatherEntity.getWindSpeed());
                statement.bindDouble(15,hourlyWeatherEntity.getWindDegree());
                if (hourlyWeatherEntity.getWindDirection() == null){
                    statement.bindNull(16);
                } else {
                    statement.bindString(16,hourlyWeatherEntity.getWindDirection());
                }
                // windDirectionTextEnglish has no entity field and is stored as NULL.
                statement.bindNull(17);
                statement.bindDouble(18,hourlyWeatherEntity.getWindGust());
                statement.bindLong(19,hourlyWeatherEntity.getHumidity());
                statement.bindDouble(20,hourlyWeatherEntity.getVisibility());
                statement.bindDouble(21,hourlyWeatherEntity.getCeiling());
                statement.bindLong(22,hourlyWeatherEntity.getUvIndex());
                if (hourlyWeatherEntity.getUvClass() == null){
                    statement.bindNull(23);
                } else {
                    statement.bindString(23,hourlyWeatherEntity.getUvClass());
                }
                statement.bindLong(24,hourlyWeatherEntity.getPrecipitationProbability());
                statement.bindLong(25,hourlyWeatherEntity.getRainProbability());
                statement.bindLong(26,hourlyWeatherEntity.getSnowProbability());
                statement.bindLong(27,hourlyWeatherEntity.getIceProbability());
                statement.bindDouble(28,hourlyWeatherEntity.getPrecipitationMmph());
                statement.bindDouble(29,hourlyWeatherEntity.getRainAmount());
                statement.bindDouble(30,hourlyWeatherEntity.getSnowAmount());
                statement.bindDouble(31,hourlyWeatherEntity.getIceAmount());
                statement.bindLong(32,hourlyWeatherEntity.getCloudCover());
                // webMobileLink and webLink are stored as NULL.
                statement.bindNull(33);
                statement.bindNull(34);
                // executeInsert returns the new row id, or -1 when the insert did not happen.
                long rowID = statement.executeInsert();
                if (rowID == -1){
                    // The exception jumps to the catch, which returns false. Because
                    // setTransactionSuccessful was never reached, endTransaction rolls back this
                    // city's deletes along with any earlier inserts.
                    throw new IllegalStateException("insert HourlyWeatherEntity return -1");
                }
                // The row id is narrowed to int because the entity keeps an int id. For an entity
                // that came in with id 0, this is where it gets its new id.
                hourlyWeatherEntity.setId((int) rowID);
            }
            // Reached only when every delete and insert succeeded. This marks the transaction to
            // commit in endTransaction.
            db.setTransactionSuccessful();
        } catch (Exception e){
            // The finally block still runs after this return, so the statement and database are
            // closed and the transaction ends without commit.
            return false;
        } finally {
            // The statement is closed before endTransaction commits or rolls back, and the
            // database is closed last.
            statement.clearBindings();
            statement.close();
            db.endTransaction();
            db.close();
        }
        // True is reached only after the transaction was marked successful and ended.
        return true;
    }

    /**
     * The distinct cityIds of the entities, in first-seen order.
     */
    private static Set<Integer> cityIdsOfHourlyWeatherEntity(List<HourlyWeatherEntity> list){
        // A LinkedHashSet drops repeated cityIds but keeps first-seen order, so each city is
        // deleted once. An empty input gives an empty set, and the caller deletes nothing.
        Set<Integer> cityIds = new LinkedHashSet<>();
        for (HourlyWeatherEntity hourlyWeatherEntity : list){
            cityIds.add(hourlyWeatherEntity.getCityId());
        }
        return cityIds;
    }
}
