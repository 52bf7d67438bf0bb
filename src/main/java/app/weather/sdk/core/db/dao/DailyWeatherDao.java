/*
 * Stores and loads a city's daily forecast rows and headline rows in two SQLite tables through the
 * Android database API. loadDailyWeathers and loadDailyHeadLines each run a parameterised query
 * for one cityId and map the columns they read into entities. saveDailyWeathers collects the
 * cityIds of both lists and deletes every row of those cities from both tables. It then inserts
 * the headlines and then the days, all in one transaction, and writes each new row id back into
 * its entity. Each method gets the database from WeatherDatabaseHelper on entry and closes it
 * before returning, so no cursor or connection outlives a call.
 */
package app.weather.sdk.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.weather.db.WeatherDatabaseHelper;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherHeadLineEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and replaces the 10-day forecast (table DailyWeatherEntity) and its headlines (table
 * DailyWeatherHeadLineEntity) of a city.
 */
public class DailyWeatherDao {

    /**
     * Returns the city's days, earliest first. Returns null on failure and an empty list when there
     * are no rows.
     */
    public static List<DailyWeatherEntity> loadDailyWeathers(int cityId){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getReadableDatabase();
        // The cityId is a bind argument. Ascending unixTimestamp puts the earliest day first: rows
        // stamped 2000, 1000 and 3000 come back as 1000, 2000, 3000.
        String sql = "SELECT * FROM DailyWeatherEntity WHERE cityId = (?) ORDER BY unixTimestamp ASC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{String.valueOf(cityId)});
            // A null cursor returns null, the same result as a failure, and the finally block
            // still closes the database.
            if (cursor == null){
                return null;
            }
            // The positions of the 48 columns this loader reads are resolved once, before the
            // loop. The names must match those in the insert of saveDailyWeathers. The many
            // columns that insert fills with 0 or NULL are never looked up here.
            int dailyWeatherIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"dailyWeatherId");
            int cityIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityId");
            int lastUpdateTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateTime");
            int unixTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"unixTimestamp");
            int sunRiseTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"sunRiseTimestamp");
            int sunSetTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"sunSetTimestamp");
            int minTemperatureCIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"minTemperatureC");
            int maxTemperatureCIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"maxTemperatureC");
            int airQualityValueIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"airQualityValue");
            int uvIndexValueIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"uvIndexValue");
            int uvIndexCategoryTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"uvIndexCategoryTextLocalized");
            int daytimeIconIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeIcon");
            int daytimeIconPhraseLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeIconPhraseLocalized");
            int daytimeLongPhraseLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeLongPhraseLocalized");
            int daytimePrecipitationProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimePrecipitationProbability");
            int daytimeThunderstormProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeThunderstormProbability");
            int daytimeRainProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeRainProbability");
            int daytimeSnowProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeSnowProbability");
            int daytimeIceProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeIceProbability");
            int daytimeWindSpeedKmhIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeWindSpeedKmh");
            int daytimeWindDirectionDegreesIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeWindDirectionDegrees");
            int daytimeWindDirectionTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeWindDirectionTextLocalized");
            int daytimeWindGustSpeedKmhIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeWindGustSpeedKmh");
            int daytimeRainMmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeRainMm");
            int daytimeSnowCmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeSnowCm");
            int daytimeIceMmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeIceMm");
            int daytimeHoursOfRainIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeHoursOfRain");
            int daytimeHoursOfSnowIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeHoursOfSnow");
            int daytimeHoursOfIceIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeHoursOfIce");
            int daytimeCloudCoverIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"daytimeCloudCover");
            int nighttimeIconIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeIcon");
            int nighttimeIconPhraseLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeIconPhraseLocalized");
            int nighttimeLongPhraseLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeLongPhraseLocalized");
            int nighttimePrecipitationProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimePrecipitationProbability");
            int nighttimeThunderstormProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeThunderstormProbability");
            int nighttimeRainProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeRainProbability");
            int nighttimeSnowProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeSnowProbability");
            int nighttimeIceProbabilityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeIceProbability");
            int nighttimeWindSpeedKmhIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeWindSpeedKmh");
            // Only the text direction is read for the night. The nighttime degrees column is
            // written as 0 by saveDailyWeathers and is not read.
            int nighttimeWindDirectionTextLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeWindDirectionTextLocalized");
            int nighttimeWindGustSpeedKmhIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeWindGustSpeedKmh");
            int nighttimeRainMmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeRainMm");
            int nighttimeSnowCmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeSnowCm");
            int nighttimeIceMmIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeIceMm");
            int nighttimeHoursOfRainIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeHoursOfRain");
            int nighttimeHoursOfSnowIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeHoursOfSnow");
            int nighttimeHoursOfIceIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeHoursOfIce");
            int nighttimeCloudCoverIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"nighttimeCloudCover");
            // The list is sized from getCount. With no rows the loop is skipped and an empty list,
            // not null, is returned.
            List<DailyWeatherEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()){
                DailyWeatherEntity dailyWeatherEntity = new DailyWeatherEntity();
                dailyWeatherEntity.setId(cursor.getInt(dailyWeatherIdIndex));
                dailyWeatherEntity.setCityId(cursor.getInt(cityIdIndex));
                dailyWeatherEntity.setUpdateTime(cursor.getLong(lastUpdateTimeIndex));
                // unixTimestamp feeds setTimeMillis. The query orders by the same column, so the
                // list follows these values.
                dailyWeatherEntity.setTimeMillis(cursor.getLong(unixTimestampIndex));
                dailyWeatherEntity.setSunrise(cursor.getLong(sunRiseTimestampIndex));
                dailyWeatherEntity.setSunset(cursor.getLong(sunSetTimestampIndex));
                dailyWeatherEntity.setMinTemperature(cursor.getDouble(minTemperatureCIndex));
                dailyWeatherEntity.setMaxTemperature(cursor.getDouble(maxTemperatureCIndex));
                dailyWeatherEntity.setAirQuality(cursor.getDouble(airQualityValueIndex));
                // The UV category text may come back null, because saveDailyWeathers binds NULL
                // when getUvClass is null.
                dailyWeatherEntity.setUvIndex(cursor.getDouble(uvIndexValueIndex));
                dailyWeatherEntity.setUvClass(cursor.getString(uvIndexCategoryTextLocalizedIndex));
                dailyWeatherEntity.setDayWeatherCode(cursor.getInt(daytimeIconIndex));
                dailyWeatherEntity.setDayDescription(cursor.getString(daytimeIconPhraseLocalizedIndex));
                dailyWeatherEntity.setDayLongDescription(cursor.getString(daytimeLongPhraseLocalizedIndex));
                dailyWeatherEntity.setDayPrecipitationProbability(cursor.getInt(daytimePrecipitationProbabilityIndex));
                dailyWeatherEntity.setDayThunderProbability(cursor.getInt(daytimeThunderstormProbabilityIndex));
                dailyWeatherEntity.setDayRainProbability(cursor.getInt(daytimeRainProbabilityIndex));
                dailyWeatherEntity.setDaySnowProbability(cursor.getInt(daytimeSnowProbabilityIndex));
                dailyWeatherEntity.setDayIceProbability(cursor.getInt(daytimeIceProbabilityIndex));
                // The entity's unprefixed wind setters take the daytime wind columns.
                // saveDailyWeathers writes getWindSpeed, getWindDegree and getWindDirection to
                // those same columns, so the values round-trip.
                dailyWeatherEntity.setWindSpeed(cursor.getDouble(daytimeWindSpeedKmhIndex));
                dailyWeatherEntity.setWindDegree(cursor.getDouble(daytimeWindDirectionDegreesIndex));
                dailyWeatherEntity.setWindDirection(cursor.getString(daytimeWindDirectionTextLocalizedIndex));
                dailyWeatherEntity.setDayWindGust(cursor.getDouble(daytimeWindGustSpeedKmhIndex));
                dailyWeatherEntity.setDayRainAmount(cursor.getDouble(daytimeRainMmIndex));
                dailyWeatherEntity.setDaySnowAmount(cursor.getDouble(daytimeSnowCmIndex));
                dailyWeatherEntity.setDayIceAmount(cursor.getDouble(daytimeIceMmIndex));
                dailyWeatherEntity.setDayRainHours(cursor.getDouble(daytimeHoursOfRainIndex));
                dailyWeatherEntity.setDaySnowHours(cursor.getDouble(daytimeHoursOfSnowIndex));
                dailyWeatherEntity.setDayIceHours(cursor.getDouble(daytimeHoursOfIceIndex));
                // Cloud cover is read as an int, matching the bindLong used for it on save.
                dailyWeatherEntity.setDayCloudCover(cursor.getInt(daytimeCloudCoverIndex));
                dailyWeatherEntity.setNightWeatherCode(cursor.getInt(nighttimeIconIndex));
                dailyWeatherEntity.setNightDescription(cursor.getString(nighttimeIconPhraseLocalizedIndex));
                dailyWeatherEntity.setNightLongDescription(cursor.getString(nighttimeLongPhraseLocalizedIndex));
                dailyWeatherEntity.setNightPrecipitationProbability(cursor.getInt(nighttimePrecipitationProbabilityIndex));
                dailyWeatherEntity.setNightThunderProbability(cursor.getInt(nighttimeThunderstormProbabilityIndex));
                dailyWeatherEntity.setNightRainProbability(cursor.getInt(nighttimeRainProbabilityIndex));
                dailyWeatherEntity.setNightSnowProbability(cursor.getInt(nighttimeSnowProbabilityIndex));
                dailyWeatherEntity.setNightIceProbability(cursor.getInt(nighttimeIceProbabilityIndex));
                dailyWeatherEntity.setNightWindSpeed(cursor.getDouble(nighttimeWindSpeedKmhIndex));
                dailyWeatherEntity.setNightWindDirection(cursor.getString(nighttimeWindDirectionTextLocalizedIndex));
                dailyWeatherEntity.setNightWindGust(cursor.getDouble(nighttimeWindGustSpeedKmhIndex));
                dailyWeatherEntity.setNightRainAmount(cursor.getDouble(nighttimeRainMmIndex));
                dailyWeatherEntity.setNightSnowAmount(cursor.getDouble(nighttimeSnowCmIndex));
                dailyWeatherEntity.setNightIceAmount(cursor.getDouble(nighttimeIceMmIndex));
                dailyWeatherEntity.setNightRainHours(cursor.getDouble(nighttimeHoursOfRainIndex));
                dailyWeatherEntity.setNightSnowHours(cursor.getDouble(nighttimeHoursOfSnowIndex));
                dailyWeatherEntity.setNightIceHours(cursor.getDouble(nighttimeHoursOfIceIndex));
                dailyWeatherEntity.setNightCloudCover(cursor.getInt(nighttimeCloudCoverIndex));
                list.add(dailyWeatherEntity);
            }
            return list;
        } catch (Exception e){
        } finally {
            // The finally block runs on every path, including the early null-cursor return, and
            // closes the cursor before the database.
            if (cursor != null){
                cursor.close();
            }
            db.close();
        }
        // Reached only after an exception was caught.
        return null;
    }

    /**
     * Returns the city's headlines in the order they were saved. Returns null on failure and an
     * empty list when there are no rows.
     */
    public static List<DailyWeatherHeadLineEntity> loadDailyHeadLines(int cityId){
        SQLiteDatabase db = WeatherDatabaseHelper.create().getReadableDatabase();
        // Rows are selected by cityId and ordered by dailyWeatherHeadLineId, the row key that
        // saveDailyWeathers wrote back after each insert.
        String sql = "SELECT * FROM DailyWeatherHeadLineEntity WHERE cityId = (?) ORDER BY dailyWeatherHeadLineId ASC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{String.valueOf(cityId)});
            if (cursor == null){
                return null;
            }
            // Eight column positions are resolved once. effectiveDateText, endDateText and the
            // link columns are written as NULL on save and are not read here.
            int dailyWeatherHeadLineIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"dailyWeatherHeadLineId");
            int cityIdIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"cityId");
            int lastUpdateTimeIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"lastUpdateTime");
            int effectiveDateUnixTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"effectiveDateUnixTimestamp");
            int severityIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"severity");
            int textLocalizedIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"textLocalized");
            int categoryEnglishIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"categoryEnglish");
            int endDateUnixTimestampIndex = WeatherDatabaseHelper.columnIndexOf(cursor,"endDateUnixTimestamp");
            List<DailyWeatherHeadLineEntity> list = new ArrayList<>(cursor.getCount());
            // With no rows this loop is skipped and the empty list sized by getCount is returned.
            while (cursor.moveToNext()){
                DailyWeatherHeadLineEntity headLine = new DailyWeatherHeadLineEntity();
                headLine.setId(cursor.getInt(dailyWeatherHeadLineIdIndex));
                headLine.setCityId(cursor.getInt(cityIdIndex));
                headLine.setUpdateTime(cursor.getLong(lastUpdateTimeIndex));
                headLine.setEffectiveTime(cursor.getLong(effectiveDateUnixTimestampIndex));
                headLine.setSeverity(cursor.getInt(severityIndex));
                headLine.setHeadlineText(cursor.getString(textLocalizedIndex));
                headLine.setCategory(cursor.getString(categoryEnglishIndex));
                headLine.setEndTime(cursor.getLong(endDateUnixTimestampIndex));
                list.add(headLine);
            }
            return list;
        } catch (Exception e){
        } finally {
            // As in loadDailyWeathers, the cursor and the database are closed on every exit path.
            if (cursor != null){
                cursor.close();
            }
            db.close();
        }
        // Reached only after an exception was caught.
        return null;
    }

    /**
     * Replaces the stored days and headlines of every city that appears in either list, in one
     * transaction: on failure the old rows remain and false is returned. Entities without an id (0)
     * get a new one, written back after the insert.
     */
    public static boolean saveDailyWeathers(List<DailyWeatherHeadLineEntity> headLineList,
                                            List<DailyWeatherEntity> dailyWeatherEntityList){
        // Both lists must be non-null. A null for either returns false before the database is
        // opened, so nothing is deleted even when the other list is valid.
        if (headLineList == null || dailyWeatherEntityList == null){
            return false;
        }
        // The day cityIds come first, and headline cityIds are added to the same set, so each city
        // appears once. For example, days for city 5 and headlines for city 9 give {5, 9}. Both
        // tables are then cleared for both cities, so city 9 loses its stored days and city 5 its
        // stored headlines, even though no new ones are supplied for them.
        Set<Integer> cityIds = cityIdsOfDailyWeatherEntity(dailyWeatherEntityList);
        for (DailyWeatherHeadLineEntity headLine : headLineList){
            cityIds.add(headLine.getCityId());
        }
        SQLiteDatabase db = WeatherDatabaseHelper.create().getWritableDatabase();
        // Both statements are compiled once and re-executed for each entity. In each one,
        // nullif(?, 0) turns an id of 0 into NULL, and OR REPLACE lets a row replace any existing
        // row with the same key.
        SQLiteStatement headLineStatement = db.compileStatement("INSERT OR REPLACE INTO `DailyWeatherHeadLineEntity`(`dailyWeatherHeadLineId`,`cityId`,`lastUpdateTime`,`dataLang`,`effectiveDateText`,`effectiveDateUnixTimestamp`,`severity`,`textLocalized`,`categoryEnglish`,`endDateText`,`endDateUnixTimestamp`,`webMobileLink`,`webLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)");
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO `DailyWeatherEntity`(`dailyWeatherId`,`cityId`,`lastUpdateTime`,`dataLang`,`localDateText`,`unixTimestamp`,`sunRiseTimeText`,`sunRiseTimestamp`,`sunSetTimeText`,`sunSetTimestamp`,`moonRiseTimeText`,`moonRiseTimestamp`,`moonSetTimeText`,`moonSetTimestamp`,`moonPhaseEnglish`,`moonAge`,`minTemperatureC`,`maxTemperatureC`,`minRealFeelTemperatureC`,`maxRealFeelTemperatureC`,`minRealFeelTemperatureShadeC`,`maxRealFeelTemperatureShadeC`,`hoursOfSun`,`heatingC`,`coolingC`,`airQualityValue`,`airQualityCategoryTextLocalized`,`airQualityCategoryValue`,`grassValue`,`grassCategoryTextLocalized`,`grassCategoryValue`,`treeValue`,`treeCategoryTextLocalized`,`treeCategoryValue`,`moldValue`,`moldCategoryTextLocalized`,`moldCategoryValue`,`ragweedValue`,`ragweedCategoryTextLocalized`,`ragweedCategoryValue`,`uvIndexValue`,`uvIndexCategoryTextLocalized`,`uvIndexCategoryValue`,`daytimeIcon`,`daytimeIconPhraseLocalized`,`daytimeShortPhraseLocalized`,`daytimeLongPhraseLocalized`,`daytimePrecipitationProbability`,`daytimeThunderstormProbability`,`daytimeRainProbability`,`daytimeSnowProbability`,`daytimeIceProbability`,`daytimeWindSpeedKmh`,`daytimeWindDirectionDegrees`,`daytimeWindDirectionTextLocalized`,`daytimeWindDirectionTextEnglish`,`daytimeWindGustSpeedKmh`,`daytimeWindGustDirectionDegrees`,`daytimeWindGustDirectionTextLocalized`,`daytimeWindGustDirectionTextEnglish`,`daytimeTotalLiquidMm`,`daytimeRainMm`,`daytimeSnowCm`,`daytimeIceMm`,`daytimeHoursOfPrecipitation`,`daytimeHoursOfRain`,`daytimeHoursOfSnow`,`daytimeHoursOfIce`,`daytimeCloudCover`,`nighttimeIcon`,`nighttimeIconPhraseLocalized`,`nighttimeShortPhraseLocalized`,`nighttimeLongPhraseLocalized`,`nighttimePrecipitationProbability`,`nighttimeThunderstormProbability`,`nighttimeRainProbability`,`nighttimeSnowProbability`,`nighttimeIceProbability`,`nighttimeWindSpeedKmh`,`nighttimeWindDirectionDegrees`,`nighttimeWindDirectionTextLocalized`,`nighttimeWindDirectionTextEnglish`,`nighttimeWindGustSpeedKmh`,`nighttimeWindGustDirectionDegrees`,`nighttimeWindGustDirectionTextLocalized`,`nighttimeWindGustDirectionTextEnglish`,`nighttimeTotalLiquidMm`,`nighttimeRainMm`,`nighttimeSnowCm`,`nighttimeIceMm`,`nighttimeHoursOfPrecipitation`,`nighttimeHoursOfRain`,`nighttimeHoursOfSnow`,`nighttimeHoursOfIce`,`nighttimeCloudCover`,`webMobileLink`,`webLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // The deletes and both insert loops share one transaction. Any exception skips
        // setTransactionSuccessful, so endTransaction in finally also rolls back the deletes and
        // the old rows remain.
        db.beginTransaction();
        try {
            for (Integer cityId : cityIds){
                // All clearing happens before any insert, so afterwards the rows for these cities
                // are only the ones inserted below.
                db.delete("DailyWeatherHeadLineEntity","cityId = ?",new String[]{String.valueOf(cityId)});
                db.delete("DailyWeatherEntity","cityId = ?",new String[]{String.valueOf(cityId)});
            }
            for (DailyWeatherHeadLineEntity headLine : headLineList){
                // All 13 parameters are bound on every pass, so nothing from the previous headline
                // carries over. Null text fields go through bindNull, because bindString rejects
                // null.
                headLineStatement.bindLong(1,headLine.getId());
                headLineStatement.bindLong(2,headLine.getCityId());
                headLineStatement.bindLong(3,headLine.getUpdateTime());
                headLineStatement.bindNull(4);
                headLineStatement.bindNull(5);
                headLineStatement.bindLong(6,headLine.getEffectiveTime());
                headLineStatement.bindLong(7,headLine.getSeverity());
                if (headLine.getHeadlineText() == null){
                    headLineStatement.bindNull(8);
                } else {
                    headLineStatement.bindString(8,headLine.getHeadlineText());
                }
                if (headLine.getCategory() == null){
                    headLineStatement.bindNull(9);
                } else {
                    headLineStatement.bindString(9,headLine.getCategory());
                }
                // The text-date and link columns are written as NULL; only the timestamps are
                // stored.
                headLineStatement.bindNull(10);
                headLineStatement.bindLong(11,headLine.getEndTime());
                headLineStatement.bindNull(12);
                headLineStatement.bindNull(13);
                long rowID = headLineStatement.executeInsert();
                // -1 means the row was not inserted. Throwing reaches the catch, which returns
                // false, and the transaction is rolled back.
                if (rowID == -1){
                    throw new IllegalStateException("insert DailyWeatherHeadLineEntity return -1");
                }
                // The row id is written back so the caller's headline carries its stored key. If a
                // later insert fails, the rollback removes the row but the entity keeps the id.
                headLine.setId((int) rowID);
            }
            // Days are inserted after all headlines. A failure in this loop still rolls back the
            // headlines inserted above.
            for (DailyWeatherEntity dailyWeatherEntity : dailyWeatherEntityList){
                // All 97 parameters are bound on every pass, in the exact order of the statement's
                // column list. Adding or moving a column means renumbering every later index.
                statement.bindLong(1,dailyWeatherEntity.getId());
                statement.bindLong(2,dailyWeatherEntity.getCityId());
                statement.bindLong(3,dailyWeatherEntity.getUpdateTime());
                statement.bindNull(4);
                statement.bindNull(5);
                statement.bindLong(6,dailyWeatherEntity.getTimeMillis());
                // The text times for sunrise, sunset and the moon, and the moon phase, are NULL.
                // Sunrise and sunset are kept only as timestamps, and the moon timestamps and moon
                // age are 0.
                statement.bindNull(7);
                statement.bindLong(8,dailyWeatherEntity.getSunrise());
                statement.bindNull(9);
                statement.bindLong(10,dailyWeatherEntity.getSunset());
                statement.bindNull(11);
                statement.bindLong(12,0);
                statement.bindNull(13);
                statement.bindLong(14,0);
                statement.bindNull(15);
                statement.bindLong(16,0);
                statement.bindDouble(17,dailyWeatherEntity.getMinTemperature());
                statement.bindDouble(18,dailyWeatherEntity.getMaxTemperature());
                // The real-feel, shade, hours-of-sun, heating and cooling columns are fixed at 0,
                // and loadDailyWeathers does not read them.
                statement.bindLong(19,0);
                statement.bindLong(20,0);
                statement.bindLong(21,0);
                statement.bindLong(22,0);
                statement.bindLong(23,0);
                statement.bindLong(24,0);
                statement.bindLong(25,0);
                // Only the air-quality value is stored: its category text is NULL and its category
                // value is 0. The grass, tree, mold and ragweed groups that follow use the same 0
                // and NULL pattern.
                statement.bindDouble(26,dailyWeatherEntity.getAirQuality());
                statement.bindNull(27);
                statement.bindLong(28,0);
                statement.bindLong(29,0);
                statement.bindNull(30);
                statement.bindLong(31,0);
                statement.bindLong(32,0);
                statement.bindNull(33);
                statement.bindLong(34,0);
                statement.bindLong(35,0);
                statement.bindNull(36);
                statement.bindLong(37,0);
                statement.bindLong(38,0);
                statement.bindNull(39);
                statement.bindLong(40,0);
                statement.bindDouble(41,dailyWeatherEntity.getUvIndex());
                // The UV category text goes through a null check, while its numeric category value
                // is fixed at 0.
                if (dailyWeatherEntity.getUvClass() == null){
                    statement.bindNull(42);
                } else {
                    statement.bindString(42,dailyWeatherEntity.getUvClass());
                }
                statement.bindLong(43,0);
                statement.bindLong(44,dailyWeatherEntity.getDayWeatherCode());
                if (dailyWeatherEntity.getDayDescription() == null){
                    statement.bindNull(45);
                } else {
                    statement.bindString(45,dailyWeatherEntity.getDayDescription());
                }
                // The daytime short phrase is written as NULL; only the icon phrase and the long
                // phrase are stored.
                statement.bindNull(46);
                if (dailyWeatherEntity.getDayLongDescription() == null){
                    statement.bindNull(47);
                } else {
                    statement.bindString(47,dailyWeatherEntity.getDayLongDescription());
                }
                statement.bindLong(48,dailyWeatherEntity.getDayPrecipitationProbability());
                statement.bindLong(49,dailyWeatherEntity.getDayThunderProbability());
                statement.bindLong(50,dailyWeatherEntity.getDayRainProbability());
                statement.bindLong(51,dailyWeatherEntity.getDaySnowProbability());
                statement.bindLong(52,dailyWeatherEntity.getDayIceProbability());
                statement.bindDouble(53,dailyWeatherEntity.getWindSpeed());
                statement.bindDouble(54,dailyWeatherEntity.getWindDegree());
                if (dailyWeatherEntity.getWindDirection() == null){
                    statement.bindNull(55);
                } else {
                    statement.bindString(55,dailyWeatherEntity.getWindDirection());
                }
                // The English direction text, gust direction, total liquid and
                // hours-of-precipitation values are not stored; they are written as 0 or NULL.
                statement.bindNull(56);
                statement.bindDouble(57,dailyWeatherEntity.getDayWindGust());
                statement.bindLong(58,0);
                statement.bindNull(59);
                statement.bindNull(60);
                statement.bindLong(61,0);
                statement.bindDouble(62,dailyWeatherEntity.getDayRainAmount());
                statement.bindDouble(63,dailyWeatherEntity.getDaySnowAmount());
                statement.bindDouble(64,dailyWeatherEntity.getDayIceAmount());
                statement.bindLong(65,0);
                statement.bindDouble(66,dailyWeatherEntity.getDayRainHours());
                statement.bindDouble(67,dailyWeatherEntity.getDaySnowHours());
                statement.bindDouble(68,dailyWeatherEntity.getDayIceHours());
                statement.bindLong(69,dailyWeatherEntity.getDayCloudCover());
                statement.bindLong(70,dailyWeatherEntity.getNightWeatherCode());
                if (dailyWeatherEntity.getNightDescription() == null){
                    statement.bindNull(71);
                } else {
                    statement.bindString(71,dailyWeatherEntity.getNightDescription());
                }
                statement.bindNull(72);
                if (dailyWeatherEntity.getNightLongDescription() == null){
                    statement.bindNull(73);
                } else {
                    statement.bindString(73,dailyWeatherEntity.getNightLongDescription());
                }
                statement.bindLong(74,dailyWeatherEntity.getNightPrecipitationProbability());
                statement.bindLong(75,dailyWeatherEntity.getNightThunderProbability());
                statement.bindLong(76,dailyWeatherEntity.getNightRainProbability());
                statement.bindLong(77,dailyWeatherEntity.getNightSnowProbability());
                statement.bindLong(78,dailyWeatherEntity.getNightIceProbability());
                statement.bindDouble(79,dailyWeatherEntity.getNightWindSpeed());
                // No night degrees getter is used, so nighttimeWindDirectionDegrees is written as
                // 0, which matches the loader not reading it.
                statement.bindLong(80,0);
                if (dailyWeatherEntity.getNightWindDirection() == null){
                    statement.bindNull(81);
                } else {
                    statement.bindString(81,dailyWeatherEntity.getNightWindDirection());
                }
                statement.bindNull(82);
                statement.bindDouble(83,dailyWeatherEntity.getNightWindGust());
                statement.bindLong(84,0);
                statement.bindNull(85);
                statement.bindNull(86);
                statement.bindLong(87,0);
                statement.bindDouble(88,dailyWeatherEntity.getNightRainAmount());
                statement.bindDouble(89,dailyWeatherEntity.getNightSnowAmount());
                statement.bindDouble(90,dailyWeatherEntity.getNightIceAmount());
                statement.bindLong(91,0);
                statement.bindDouble(92,dailyWeatherEntity.getNightRainHours());
                statement.bindDouble(93,dailyWeatherEntity.getNightSnowHours());
                statement.bindDouble(94,dailyWeatherEntity.getNightIceHours());
                statement.bindLong(95,dailyWeatherEntity.getNightCloudCover());
                statement.bindNull(96);
                statement.bindNull(97);
                long rowID = statement.executeInsert();
                // A -1 from executeInsert aborts the whole save through the catch, leaving the
                // previous days and headlines of every affected city in place.
                if (rowID == -1){
                    throw new IllegalStateException("insert DailyWeatherEntity return -1");
                }
                // The row id is written back into the day entity, just as it is for headlines.
                dailyWeatherEntity.setId((int) rowID);
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
            return false;
        } finally {
            // Both statements are cleared and closed before the transaction ends. endTransaction
            // commits only if setTransactionSuccessful was reached.
            headLineStatement.clearBindings();
            headLineStatement.close();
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
    private static Set<Integer> cityIdsOfDailyWeatherEntity(List<DailyWeatherEntity> list){
        // The set stays mutable because saveDailyWeathers adds the headline cityIds to it. For
        // example, days for cities 5, 5 and 8 give {5, 8}, which also fixes the order of the
        // deletes.
        Set<Integer> cityIds = new LinkedHashSet<>();
        for (DailyWeatherEntity dailyWeatherEntity : list){
            cityIds.add(dailyWeatherEntity.getCityId());
        }
        return cityIds;
    }
}
