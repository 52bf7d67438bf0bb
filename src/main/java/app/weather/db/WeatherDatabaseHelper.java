/*
 * Creates, opens and versions the SQLite database that caches weather data for each city: the
 * cities themselves, current conditions, daily and hourly forecasts, cloud maps, life indexes,
 * alerts and daily headlines. SQLiteOpenHelper calls onCreate the first time the file is opened,
 * which builds every table in one transaction, and calls onUpgrade when the stored version is
 * below 2, which removes placeholder cities from version-1 databases. A shared executor runs
 * submitted tasks one at a time on a single worker thread. columnIndexOf resolves a column whether
 * the cursor names it plainly or quoted in backticks.
 */
package app.weather.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.weather.data.WeatherApi;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The database is not opened here; the inherited getReadableDatabase and getWritableDatabase open
 * it on first use and run onCreate or onUpgrade before returning.
 */
public class WeatherDatabaseHelper extends SQLiteOpenHelper {


    /**
     * Holds the simple class name "WeatherDatabaseHelper" as a constant.
     */
    public static final String TAG = WeatherDatabaseHelper.class.getSimpleName();

    // Single worker thread; a task that is already waiting in the queue is not queued again.
    public static final Executor executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
            new WeatherApi.NamedThreadFactory("DataBase")) {
        // The method is synchronized so that checking the queue and enqueuing happen as one step;
        // without it, two threads could both find the task absent and both queue it. The
        // LinkedBlockingQueue is unbounded, so tasks are not rejected for lack of capacity.
        @Override
        public synchronized void execute(Runnable command) {
            // A null task is dropped here, where ThreadPoolExecutor itself would throw
            // NullPointerException.
            if (command == null) return;
            // contains compares with equals, so the same Runnable instance counts as a duplicate.
            // A task that the worker has already taken off the queue and is running does not
            // count, so submitting it again during its run queues one more run.
            if (!getQueue().contains(command)) {
                super.execute(command);
            }
        }
    };


    // Falls back to the backtick-quoted column name when the plain one is not found.
    public static int columnIndexOf(Cursor cursor, String name) {
        // getColumnIndex returns -1 when the cursor has no column with this exact name.
        int index = cursor.getColumnIndex(name);

        // For example, if "cityId" is absent, "`cityId`" is looked up next; if neither exists,
        // getColumnIndexOrThrow throws IllegalArgumentException.
        return index >= 0 ? index : cursor.getColumnIndexOrThrow("`" + name + "`");
    }

    /**
     * Returns a new helper on each call; no instance is cached or shared here.
     */
    public static WeatherDatabaseHelper create() {
        return new WeatherDatabaseHelper();
    }

    /**
     * Every caller gets the same static executor, so tasks from all callers share its single
     * thread and its queue.
     */
    public static Executor getExecutor() {
        return executor;
    }

    public WeatherDatabaseHelper() {
        // The file name selects the database file, so changing it opens a new, empty database
        // rather than the existing one. Version 2 is compared with the version stored in the file,
        // and a lower stored version leads to onUpgrade.
        super(WeatherApi.application, "database.fenvaro.accuweather.190823", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All tables are created in one transaction. If any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every table created so
        // far. The exception is passed on, so the version is not set.
        db.beginTransaction();
        try {
            // Each CREATE uses IF NOT EXISTS, so a table that already exists is kept as it is,
            // even if its columns differ. The other tables link rows to a city only through a
            // plain cityId column, without a foreign key, so deleting a city here does not delete
            // its rows in those tables.
            db.execSQL("CREATE TABLE IF NOT EXISTS `CityEntity` (`cityId` INTEGER PRIMARY KEY AUTOINCREMENT "
                    + "NOT NULL, `isLocatedCity` INTEGER NOT NULL, `isCityPlaceHolder` INTEGER NOT NULL, "
                    + "`sort` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `lastUpdateCurrentWeatherTime` INTEGER NOT NULL, "
                    + "`lastUpdateDailyWeatherTime` INTEGER NOT NULL, `lastUpdateHourlyWeatherTime` INTEGER NOT "
                    + "NULL, `lastUpdateAlertInfoTime` INTEGER NOT NULL, `lastUpdateCloudMapTime` INTEGER NOT NULL, "
                    + "`lastUpdateLifeIndexInfoTime` INTEGER NOT NULL, `dataLang` TEXT, `cityKey` TEXT, `cityLocalizedName` "
                    + "TEXT, `cityEnglishName` TEXT, `cityLatitude` REAL NOT NULL, `cityLongitude` REAL NOT NULL, "
                    + "`regionId` TEXT, `regionLocalizedName` TEXT, `regionEnglishName` TEXT, `countryId` TEXT, "
                    + "`countryLocalizedName` TEXT, `countryEnglishName` TEXT, `adminId` TEXT, `adminLocalizedName` TEXT, "
                    + "`adminEnglishName` TEXT, `timezoneCode` TEXT, `timezoneName` TEXT, `timezoneGmtOffset` REAL NOT "
                    + "NULL, `timezoneIsDaylightSaving` INTEGER NOT NULL, `timezoneNextOffsetChange` TEXT)");


            // One row holds one current-conditions snapshot for one cityId; lastUpdateTime and
            // dataLang are stored on every row, as in the other weather tables.
            db.execSQL("CREATE TABLE IF NOT EXISTS `CurrentWeatherEntity` (`currentWeatherId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `dataLang` TEXT, `localTimeText` TEXT, `unixTimestamp` INTEGER NOT NULL, `weatherTextLocalized` TEXT, `weatherIconId` INTEGER NOT NULL, `isDayTime` INTEGER NOT NULL, `temperatureC` REAL NOT NULL, `realFeelTemperatureC` REAL NOT NULL, `realFeelTemperatureShadeC` REAL NOT NULL, `relativeHumidity` REAL NOT NULL, `dewPointC` REAL NOT NULL, `windDirectionDegrees` REAL NOT NULL, `windDirectionTextLocalized` TEXT, `windDirectionTextEnglish` TEXT, `windSpeedKmh` REAL NOT NULL, `windGustSpeedKmh` REAL NOT NULL, `uvIndex` INTEGER NOT NULL, `uvIndexTextLocalized` TEXT, `visibilityKm` REAL NOT NULL, `cloudCoverRate` REAL NOT NULL, `ceilingMeter` REAL NOT NULL, `pressureMb` REAL NOT NULL, `pressureTendencyTextLocalized` TEXT, `past24HourTemperatureDepartureC` REAL NOT NULL, `apparentTemperatureC` REAL NOT NULL, `windChillTemperatureC` REAL NOT NULL, `wetBulbTemperatureC` REAL NOT NULL, `precipitation1HrMm` REAL NOT NULL, `precipitationSummaryPrecipitationMm` REAL NOT NULL, `precipitationSummaryPastHourMm` REAL NOT NULL, `precipitationSummaryPast3HoursMm` REAL NOT NULL, `precipitationSummaryPast6HoursMm` REAL NOT NULL, `precipitationSummaryPast9HoursMm` REAL NOT NULL, `precipitationSummaryPast12HoursMm` REAL NOT NULL, `precipitationSummaryPast18HoursMm` REAL NOT NULL, `precipitationSummaryPast24HoursMm` REAL NOT NULL, `temperatureSummaryPast6HourRangeMinimumC` REAL NOT NULL, `temperatureSummaryPast6HourRangeMaximumC` REAL NOT NULL, `temperatureSummaryPast12HourRangeMinimumC` REAL NOT NULL, `temperatureSummaryPast12HourRangeMaximumC` REAL NOT NULL, `temperatureSummaryPast24HourRangeMinimumC` REAL NOT NULL, `temperatureSummaryPast24HourRangeMaximumC` REAL NOT NULL, `webLink` TEXT, `webMobileLink` TEXT)");


            // Daily rows store each forecast field twice, once with a daytime prefix and once with
            // a nighttime prefix; a new per-period field needs both columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS `DailyWeatherEntity` (`dailyWeatherId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `dataLang` TEXT, `localDateText` TEXT, `unixTimestamp` INTEGER NOT NULL, `sunRiseTimeText` TEXT, `sunRiseTimestamp` INTEGER NOT NULL, `sunSetTimeText` TEXT, `sunSetTimestamp` INTEGER NOT NULL, `moonRiseTimeText` TEXT, `moonRiseTimestamp` INTEGER NOT NULL, `moonSetTimeText` TEXT, `moonSetTimestamp` INTEGER NOT NULL, `moonPhaseEnglish` TEXT, `moonAge` INTEGER NOT NULL, `minTemperatureC` REAL NOT NULL, `maxTemperatureC` REAL NOT NULL, `minRealFeelTemperatureC` REAL NOT NULL, `maxRealFeelTemperatureC` REAL NOT NULL, `minRealFeelTemperatureShadeC` REAL NOT NULL, `maxRealFeelTemperatureShadeC` REAL NOT NULL, `hoursOfSun` REAL NOT NULL, `heatingC` REAL NOT NULL, `coolingC` REAL NOT NULL, `airQualityValue` REAL NOT NULL, `airQualityCategoryTextLocalized` TEXT, `airQualityCategoryValue` INTEGER NOT NULL, `grassValue` REAL NOT NULL, `grassCategoryTextLocalized` TEXT, `grassCategoryValue` INTEGER NOT NULL, `treeValue` REAL NOT NULL, `treeCategoryTextLocalized` TEXT, `treeCategoryValue` INTEGER NOT NULL, `moldValue` REAL NOT NULL, `moldCategoryTextLocalized` TEXT, `moldCategoryValue` INTEGER NOT NULL, `ragweedValue` REAL NOT NULL, `ragweedCategoryTextLocalized` TEXT, `ragweedCategoryValue` INTEGER NOT NULL, `uvIndexValue` REAL NOT NULL, `uvIndexCategoryTextLocalized` TEXT, `uvIndexCategoryValue` INTEGER NOT NULL, `daytimeIcon` INTEGER NOT NULL, `daytimeIconPhraseLocalized` TEXT, `daytimeShortPhraseLocalized` TEXT, `daytimeLongPhraseLocalized` TEXT, `daytimePrecipitationProbability` REAL NOT NULL, `daytimeThunderstormProbability` REAL NOT NULL, `daytimeRainProbability` REAL NOT NULL, `daytimeSnowProbability` REAL NOT NULL, `daytimeIceProbability` REAL NOT NULL, `daytimeWindSpeedKmh` REAL NOT NULL, `daytimeWindDirectionDegrees` REAL NOT NULL, `daytimeWindDirectionTextLocalized` TEXT, `daytimeWindDirectionTextEnglish` TEXT, `daytimeWindGustSpeedKmh` REAL NOT NULL, `daytimeWindGustDirectionDegrees` REAL NOT NULL, `daytimeWindGustDirectionTextLocalized` TEXT, `daytimeWindGustDirectionTextEnglish` TEXT, `daytimeTotalLiquidMm` REAL NOT NULL, `daytimeRainMm` REAL NOT NULL, `daytimeSnowCm` REAL NOT NULL, `daytimeIceMm` REAL NOT NULL, `daytimeHoursOfPrecipitation` REAL NOT NULL, `daytimeHoursOfRain` REAL NOT NULL, `daytimeHoursOfSnow` REAL NOT NULL, `daytimeHoursOfIce` REAL NOT NULL, `daytimeCloudCover` REAL NOT NULL, `nighttimeIcon` INTEGER NOT NULL, `nighttimeIconPhraseLocalized` TEXT, `nighttimeShortPhraseLocalized` TEXT, `nighttimeLongPhraseLocalized` TEXT, `nighttimePrecipitationProbability` REAL NOT NULL, `nighttimeThunderstormProbability` REAL NOT NULL, `nighttimeRainProbability` REAL NOT NULL, `nighttimeSnowProbability` REAL NOT NULL, `nighttimeIceProbability` REAL NOT NULL, `nighttimeWindSpeedKmh` REAL NOT NULL, `nighttimeWindDirectionDegrees` REAL NOT NULL, `nighttimeWindDirectionTextLocalized` TEXT, `nighttimeWindDirectionTextEnglish` TEXT, `nighttimeWindGustSpeedKmh` REAL NOT NULL, `nighttimeWindGustDirectionDegrees` REAL NOT NULL, `nighttimeWindGustDirectionTextLocalized` TEXT, `nighttimeWindGustDirectionTextEnglish` TEXT, `nighttimeTotalLiquidMm` REAL NOT NULL, `nighttimeRainMm` REAL NOT NULL, `nighttimeSnowCm` REAL NOT NULL, `nighttimeIceMm` REAL NOT NULL, `nighttimeHoursOfPrecipitation` REAL NOT NULL, `nighttimeHoursOfRain` REAL NOT NULL, `nighttimeHoursOfSnow` REAL NOT NULL, `nighttimeHoursOfIce` REAL NOT NULL, `nighttimeCloudCover` REAL NOT NULL, `webMobileLink` TEXT, `webLink` TEXT)");

            // Hourly rows have one set of fields with no day and night split; isDaylight marks
            // which half of the day the hour falls in.
            db.execSQL("CREATE TABLE IF NOT EXISTS `HourlyWeatherEntity` (`hourlyWeatherId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `dataLang` TEXT, `localTimeText` TEXT, `unixTimestamp` INTEGER NOT NULL, `weatherIcon` INTEGER NOT NULL, `iconPhraseLocalized` TEXT, `isDaylight` INTEGER NOT NULL, `temperatureC` REAL NOT NULL, `realFeelTemperatureC` REAL NOT NULL, `wetBulbTemperatureC` REAL NOT NULL, `dewPointC` REAL NOT NULL, `windSpeedKmh` REAL NOT NULL, `windDirectionDegrees` REAL NOT NULL, `windDirectionTextLocalized` TEXT, `windDirectionTextEnglish` TEXT, `windGustSpeedKmh` REAL NOT NULL, `relativeHumidity` REAL NOT NULL, `visibilityKm` REAL NOT NULL, `CeilingM` REAL NOT NULL, `uvIndex` INTEGER NOT NULL, `uvIndexTextLocalized` TEXT, `precipitationProbability` REAL NOT NULL, `rainProbability` REAL NOT NULL, `snowProbability` REAL NOT NULL, `iceProbability` REAL NOT NULL, `totalLiquidMm` REAL NOT NULL, `rainMm` REAL NOT NULL, `snowCm` REAL NOT NULL, `iceMm` REAL NOT NULL, `cloudCover` REAL NOT NULL, `webMobileLink` TEXT, `webLink` TEXT)");
            // A cloud map row has both a saveByte BLOB column and a cacheFilePath text column, so
            // image data can be stored in the row or as a path to a file.
            db.execSQL("CREATE TABLE IF NOT EXISTS `CloudMapEntity` (`cloudMapId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `dataLang` TEXT, `cloudMapUrl` TEXT, `unixTimestamp` INTEGER NOT NULL, `saveByte` BLOB, `cacheFilePath` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `LifeIndexEntity` (`lifeIndexId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `dataLang` TEXT, `nameTextLocalized` TEXT, `nameId` INTEGER NOT NULL, `ascending` INTEGER NOT NULL, `localDateText` TEXT, `unixTimestamp` INTEGER NOT NULL, `categoryTextLocalized` TEXT, `value` REAL NOT NULL, `categoryIndex` INTEGER NOT NULL, `textLocalized` TEXT, `webMobileLink` TEXT, `webLink` TEXT)");
            // read and post are INTEGER NOT NULL flags, so an insert must supply a value for each.
            db.execSQL("CREATE TABLE IF NOT EXISTS `WeatherAlertEntity` (`weatherAlertId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `read` INTEGER NOT NULL, `post` INTEGER NOT NULL, `dataLang` TEXT, `countryCode` TEXT, `weatherAlertServerId` INTEGER NOT NULL, `descriptionTextLocalized` TEXT, `descriptionTextEnglish` TEXT, `priority` INTEGER NOT NULL, `classText` TEXT, `levelText` TEXT, `colorHex` TEXT, `sourceText` TEXT, `disclaimer` TEXT, `areaNameTextLocalized` TEXT, `startTimeText` TEXT, `startTimeTimestamp` INTEGER NOT NULL, `endTimeText` TEXT, `endTimeTimestamp` INTEGER NOT NULL, `lastActionLocalized` TEXT, `lastActionEnglish` TEXT, `text` TEXT, `summaryTextLocalized` TEXT, `haveReadyStatements` INTEGER NOT NULL, `webMobileLink` TEXT, `webLink` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `DailyWeatherHeadLineEntity` (`dailyWeatherHeadLineId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityId` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `dataLang` TEXT, `effectiveDateText` TEXT, `effectiveDateUnixTimestamp` INTEGER NOT NULL, `severity` INTEGER NOT NULL, `textLocalized` TEXT, `categoryEnglish` TEXT, `endDateText` TEXT, `endDateUnixTimestamp` INTEGER NOT NULL, `webMobileLink` TEXT, `webLink` TEXT)");
            // Reached only when all eight CREATE statements have run without throwing, so the
            // tables are committed together or not at all.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a stored version of 1 has work to do. Since onUpgrade runs only when the stored
        // version is lower than 2, every database that reaches here has version 1 and this branch
        // runs. A later version bump would also send version-1 databases through this branch.
        if (oldVersion == 1) {
            // Version 1 databases drop their placeholder cities.
            SQLiteStatement statement = db.compileStatement("DELETE FROM CityEntity WHERE CityEntity.isCityPlaceHolder IS 1");
            // The statement is compiled before the transaction starts, so a failure while
            // compiling throws out of onUpgrade before any transaction is open.
            db.beginTransaction();
            try {
                // IS 1 deletes only rows whose isCityPlaceHolder equals 1; rows with 0 stay.
                statement.executeUpdateDelete();
                // If the delete throws, this line is skipped and the empty catch swallows the
                // exception, so the delete rolls back but onUpgrade still returns normally and the
                // stored version still becomes 2. The placeholder rows then remain, and this
                // branch does not run again on a later open.
                db.setTransactionSuccessful();
            } catch (Exception ignore) {
            } finally {
                // Runs whether or not the delete succeeded and releases the compiled statement.
                statement.close();
                // Commits the delete if it was marked successful, and otherwise rolls it back.
                db.endTransaction();
            }
        }
    }


}
