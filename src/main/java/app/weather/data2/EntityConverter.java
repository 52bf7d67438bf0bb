/*
 * Copies the weather service's JSON beans field by field onto entities, tagging each entity with
 * the cityId the caller passes. Nested parts such as wind, sun, temperature or area are read only
 * when present; a missing one leaves that setter uncalled. A missing measure becomes 0 through the
 * metric and value helpers. Cloud maps use satellite frames, falling back to radar, and turn each
 * frame's date into milliseconds through parseDate. Every method is static and keeps no state
 * between calls.
 */
package app.weather.data2;

import ixsanix.app.weather.base.api.bean._Json10DayWeatherBean;
import ixsanix.app.weather.base.api.bean._JsonAlertBean;
import ixsanix.app.weather.base.api.bean._JsonCityBean;
import ixsanix.app.weather.base.api.bean._JsonCloudMapBean;
import ixsanix.app.weather.base.api.bean._JsonCurrentWeatherBean;
import ixsanix.app.weather.base.api.bean._JsonHourWeatherBean;
import ixsanix.app.weather.base.api.bean._JsonIndicesBean;
import ixsanix.app.weather.base.api.bean._JsonLocalTopCityBean;
import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.CloudMapEntity;
import ixsanix.app.weather.base.entities.CurrentWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherHeadLineEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.LifeIndexEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the service's beans into entities of one city (cityId). Epoch seconds become milliseconds;
 * a null bean, or one without the parts an entity cannot do without, gives null.
 */
public class EntityConverter {

    public static CityEntity convertCity(_JsonCityBean bean) {
        // Key is the only part required; every other nested part may be missing, and its fields
        // then stay at the entity's defaults.
        if (bean == null || bean.Key == null) {
            return null;
        }
        CityEntity entity = new CityEntity();
        entity.setDataLang(bean.dataLang);
        entity.setLocationKey(bean.Key);
        entity.setCityName(bean.LocalizedName);
        entity.setCityEnglishName(bean.EnglishName);
        if (bean.GeoPosition != null) {
            entity.setLatitude(bean.GeoPosition.Latitude);
            entity.setLongitude(bean.GeoPosition.Longitude);
        }
        if (bean.Region != null) {
            entity.setRegionId(bean.Region.ID);
            entity.setRegionLocalizedName(bean.Region.LocalizedName);
            entity.setRegionEnglishName(bean.Region.EnglishName);
        }
        if (bean.Country != null) {
            entity.setCountryId(bean.Country.ID);
            entity.setCountryLocalizedName(bean.Country.LocalizedName);
            entity.setCountryEnglishName(bean.Country.EnglishName);
        }
        if (bean.AdministrativeArea != null) {
            entity.setAdminId(bean.AdministrativeArea.ID);
            entity.setAdminLocalizedName(bean.AdministrativeArea.LocalizedName);
            entity.setAdminEnglishName(bean.AdministrativeArea.EnglishName);
        }
        if (bean.TimeZone != null) {
            entity.setTimezoneCode(bean.TimeZone.Code);
            entity.setTimezoneName(bean.TimeZone.Name);
            entity.setTimezoneGmtOffset(bean.TimeZone.GmtOffset);
            entity.setTimezoneDaylightSaving(bean.TimeZone.IsDaylightSaving);
            entity.setTimezoneNextOffsetChange(bean.TimeZone.NextOffsetChange);
        }
        return entity;
    }

    public static CityEntity convertLocalTopCity(_JsonLocalTopCityBean bean) {
        // Passes its bean straight to convertCity, so local top cities are converted exactly like
        // searched cities.
        return convertCity(bean);
    }

    public static CurrentWeatherEntity convertCurrentWeather(int cityId, _JsonCurrentWeatherBean bean) {
        if (bean == null) {
            return null;
        }
        CurrentWeatherEntity entity = new CurrentWeatherEntity();
        entity.setCityId(cityId);
        // Multiplying by 1000L makes the product a long, so an int seconds field cannot overflow.
        // For example, 1566527400 seconds becomes 1566527400000 ms.
        entity.setTime(bean.EpochTime * 1000L);
        entity.setWeatherCode(bean.WeatherIcon);
        entity.setWeatherDesc(bean.WeatherText);
        entity.setDay(bean.IsDayTime);
        // Takes only the Metric part; a missing measure gives 0, which looks the same as a real
        // reading of 0.
        entity.setTemperature(metric(bean.Temperature));
        entity.setFeelsLikeTemperature(metric(bean.RealFeelTemperature));
        entity.setHumidity(bean.RelativeHumidity);
        if (bean.Wind != null) {
            entity.setWindSpeed(metric(bean.Wind.Speed));
            if (bean.Wind.Direction != null) {
                // The degree is set only when a direction is present; current weather sets no
                // localized direction.
                entity.setWindDegree(bean.Wind.Direction.Degrees);
            }
        }
        entity.setUvIndex(bean.UVIndex);
        entity.setVisibility(metric(bean.Visibility));
        entity.setPressure(metric(bean.Pressure));
        return entity;
    }

    public static HourlyWeatherEntity convertHourly(int cityId, _JsonHourWeatherBean bean) {
        if (bean == null) {
            return null;
        }
        HourlyWeatherEntity entity = new HourlyWeatherEntity();
        entity.setCityId(cityId);
        entity.setTime(bean.EpochDateTime * 1000L);
        entity.setWeatherCode(bean.WeatherIcon);
        entity.setWeatherDesc(bean.IconPhrase);
        entity.setDay(bean.IsDaylight);
        // The hourly bean has a single Value per measure, read through value() rather than
        // metric().
        entity.setTemperature(value(bean.Temperature));
        entity.setFeelsLikeTemperature(value(bean.RealFeelTemperature));
        entity.setDewPoint(value(bean.DewPoint));
        if (bean.Wind != null) {
            entity.setWindSpeed(value(bean.Wind.Speed));
            if (bean.Wind.Direction != null) {
                entity.setWindDegree(bean.Wind.Direction.Degrees);
                entity.setWindDirection(bean.Wind.Direction.Localized);
            }
        }
        if (bean.WindGust != null) {
            entity.setWindGust(value(bean.WindGust.Speed));
        }
        entity.setHumidity(bean.RelativeHumidity);
        entity.setVisibility(value(bean.Visibility));
        entity.setCeiling(value(bean.Ceiling));
        entity.setUvIndex(bean.UVIndex);
        entity.setUvClass(bean.UVIndexText);
        entity.setPrecipitationProbability(bean.PrecipitationProbability);
        entity.setRainProbability(bean.RainProbability);
        entity.setSnowProbability(bean.SnowProbability);
        entity.setIceProbability(bean.IceProbability);
        // One hour's total liquid is its rate in mm per hour.
        entity.setPrecipitationMmph(value(bean.TotalLiquid));
        entity.setRainAmount(value(bean.Rain));
        entity.setSnowAmount(value(bean.Snow));
        entity.setIceAmount(value(bean.Ice));
        entity.setCloudCover(bean.CloudCover);
        return entity;
    }

    public static DailyWeatherHeadLineEntity convertDailyHeadline(int cityId, _Json10DayWeatherBean bean) {
        // Without a Headline there is no entity, even when DailyForecasts is present;
        // convertDailyList reads that part on its own.
        if (bean == null || bean.Headline == null) {
            return null;
        }
        DailyWeatherHeadLineEntity entity = new DailyWeatherHeadLineEntity();
        entity.setCityId(cityId);
        // Both headline times are converted from seconds to milliseconds.
        entity.setEffectiveTime(bean.Headline.EffectiveEpochDate * 1000L);
        entity.setSeverity(bean.Headline.Severity);
        entity.setHeadlineText(bean.Headline.Text);
        entity.setCategory(bean.Headline.Category);
        entity.setEndTime(bean.Headline.EndEpochDate * 1000L);
        return entity;
    }

    /**
     * The list is a new ArrayList, so the caller may drop entries from it.
     */
    public static List<DailyWeatherEntity> convertDailyList(int cityId, _Json10DayWeatherBean bean) {
        // A null forecast array gives null; an empty one gives an empty list.
        if (bean == null || bean.DailyForecasts == null) {
            return null;
        }
        List<DailyWeatherEntity> list = new ArrayList<>(bean.DailyForecasts.size());
        for (_Json10DayWeatherBean.DailyForecast day : bean.DailyForecasts) {
            // A null day comes back as a null element, so the list may hold nulls but keeps one
            // entry per day and their order.
            list.add(convertDaily(cityId, day));
        }
        return list;
    }

    private static DailyWeatherEntity convertDaily(int cityId, _Json10DayWeatherBean.DailyForecast bean) {
        if (bean == null) {
            return null;
        }
        DailyWeatherEntity entity = new DailyWeatherEntity();
        entity.setCityId(cityId);
        entity.setTimeMillis(bean.EpochDate * 1000L);
        if (bean.Sun != null) {
            entity.setSunrise(bean.Sun.EpochRise * 1000L);
            entity.setSunset(bean.Sun.EpochSet * 1000L);
        }
        if (bean.Temperature != null) {
            // Without a Temperature part, both temperatures keep the entity's defaults rather than
            // becoming 0.
            entity.setMinTemperature(value(bean.Temperature.Minimum));
            entity.setMaxTemperature(value(bean.Temperature.Maximum));
        }
        if (bean.AirAndPollen != null) {
            for (_Json10DayWeatherBean.AirAndPollen item : bean.AirAndPollen) {
                // Entries are matched by Name, and entries with any other name are skipped. If a
                // name appears twice, the later entry overwrites the earlier one.
                if ("AirQuality".equals(item.Name)) {
                    entity.setAirQuality(item.Value);
                } else if ("UVIndex".equals(item.Name)) {
                    entity.setUvIndex(item.Value);
                    entity.setUvClass(item.Category);
                }
            }
        }
        _Json10DayWeatherBean.HalfDay day = bean.Day;
        if (day != null) {
            entity.setDayWeatherCode(day.Icon);
            entity.setDayDescription(day.IconPhrase);
            entity.setDayLongDescription(day.LongPhrase);
            entity.setDayPrecipitationProbability(day.PrecipitationProbability);
            entity.setDayThunderProbability(day.ThunderstormProbability);
            entity.setDayRainProbability(day.RainProbability);
            entity.setDaySnowProbability(day.SnowProbability);
            entity.setDayIceProbability(day.IceProbability);
            if (day.Wind != null) {
                // The day half writes speed and degree through setWindSpeed and setWindDegree, the
                // setters without a Day prefix.
                entity.setWindSpeed(value(day.Wind.Speed));
                if (day.Wind.Direction != null) {
                    entity.setWindDegree(day.Wind.Direction.Degrees);
                    entity.setWindDirection(day.Wind.Direction.Localized);
                }
            }
            if (day.WindGust != null) {
                entity.setDayWindGust(value(day.WindGust.Speed));
            }
            entity.setDayRainAmount(value(day.Rain));
            entity.setDaySnowAmount(value(day.Snow));
            entity.setDayIceAmount(value(day.Ice));
            entity.setDayRainHours(day.HoursOfRain);
            entity.setDaySnowHours(day.HoursOfSnow);
            entity.setDayIceHours(day.HoursOfIce);
            entity.setDayCloudCover(day.CloudCover);
        }
        _Json10DayWeatherBean.HalfDay night = bean.Night;
        if (night != null) {
            entity.setNightWeatherCode(night.Icon);
            entity.setNightDescription(night.IconPhrase);
            entity.setNightLongDescription(night.LongPhrase);
            entity.setNightPrecipitationProbability(night.PrecipitationProbability);
            entity.setNightThunderProbability(night.ThunderstormProbability);
            entity.setNightRainProbability(night.RainProbability);
            entity.setNightSnowProbability(night.SnowProbability);
            entity.setNightIceProbability(night.IceProbability);
            if (night.Wind != null) {
                // For the night half only speed and localized direction are copied, through the
                // Night-prefixed setters.
                entity.setNightWindSpeed(value(night.Wind.Speed));
                if (night.Wind.Direction != null) {
                    entity.setNightWindDirection(night.Wind.Direction.Localized);
                }
            }
            if (night.WindGust != null) {
                entity.setNightWindGust(value(night.WindGust.Speed));
            }
            entity.setNightRainAmount(value(night.Rain));
            entity.setNightSnowAmount(value(night.Snow));
            entity.setNightIceAmount(value(night.Ice));
            entity.setNightRainHours(night.HoursOfRain);
            entity.setNightSnowHours(night.HoursOfSnow);
            entity.setNightIceHours(night.HoursOfIce);
            entity.setNightCloudCover(night.CloudCover);
        }
        return entity;
    }

    /**
     * The title is the alert's description; area, times and texts come from its first area.
     */
    public static WeatherAlertEntity convertAlert(int cityId, _JsonAlertBean bean) {
        if (bean == null) {
            return null;
        }
        WeatherAlertEntity entity = new WeatherAlertEntity();
        entity.setCityId(cityId);
        entity.setSourceId(bean.AlertID);
        if (bean.Description != null) {
            // The title stays unset when Description is missing.
            entity.setTitle(bean.Description.Localized);
        }
        entity.setPriority(bean.Priority);
        entity.setCategory(bean.Category);
        entity.setLevel(bean.Level);
        if (bean.Color != null) {
            entity.setColor(bean.Color.Hex);
        }
        entity.setPostedBy(bean.Source);
        // Only the first area is read. A list that is empty, or whose first entry is null, leaves
        // area, times, text and summary unset.
        if (bean.Area != null && !bean.Area.isEmpty() && bean.Area.get(0) != null) {
            _JsonAlertBean.Area area = bean.Area.get(0);
            entity.setArea(area.Name);
            entity.setStartTime(area.EpochStartTime * 1000L);
            entity.setEndTime(area.EpochEndTime * 1000L);
            entity.setText(area.Text);
            entity.setSummary(area.Summary);
        }
        return entity;
    }

    public static LifeIndexEntity convertIndex(int cityId, _JsonIndicesBean bean) {
        if (bean == null) {
            return null;
        }
        LifeIndexEntity entity = new LifeIndexEntity();
        entity.setCityId(cityId);
        entity.setTime(bean.EpochDateTime * 1000L);
        entity.setType(bean.ID);
        entity.setTitle(bean.Name);
        // The entity's value takes the bean's Category and its level takes the bean's Value.
        entity.setValue(bean.Category);
        entity.setLevel(bean.Value);
        entity.setDescription(bean.Text);
        return entity;
    }

    /**
     * One entity per satellite frame, oldest first; the radar frames stand in where the answer has
     * no satellite frames. Frames without an address or a readable date are left out. The frames
     * are already centred on the city, so its latitude is not needed.
     */
    public static List<CloudMapEntity> convertCloudMaps(int cityId, double latitude, _JsonCloudMapBean bean) {
        if (bean == null) {
            return null;
        }
        _JsonCloudMapBean.Maps maps = bean.Satellite;
        // Radar is used when the satellite part is missing or has no images.
        if (maps == null || maps.Images == null || maps.Images.isEmpty()) {
            maps = bean.Radar;
        }
        List<CloudMapEntity> list = new ArrayList<>();
        // Returns an empty list rather than null when neither part has an image list, so null
        // means only that the bean itself was null.
        if (maps == null || maps.Images == null) {
            return list;
        }
        for (_JsonCloudMapBean.Image image : maps.Images) {
            if (image == null || image.Url == null) {
                continue;
            }
            // A frame whose date cannot be parsed is skipped, as a frame without a URL is.
            long time = parseDate(image.Date);
            if (time < 0) {
                continue;
            }
            CloudMapEntity entity = new CloudMapEntity();
            entity.setCityId(cityId);
            entity.setDataLang(bean.dataLang);
            entity.setCloudMapUrl(image.Url);
            // Stores milliseconds from parseDate, despite the setter's name.
            entity.setUnixTimestamp(time);
            list.add(entity);
        }
        return list;
    }

    /**
     * "2019-08-23T10:30:00+08:00" (or with "Z") to epoch milliseconds; -1 when unreadable.
     */
    private static long parseDate(String date) {
        if (date == null) {
            return -1;
        }
        // A trailing "Z" becomes "+0000", and an offset such as "+08:00" becomes "+0800", the form
        // that the Z pattern letter of SimpleDateFormat accepts.
        String text = date.endsWith("Z") ? date.substring(0, date.length() - 1) + "+0000"
                : date.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        try {
            // A new formatter is built on each call, and Locale.US keeps parsing independent of
            // the device's locale.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static double metric(_JsonCurrentWeatherBean.Measure measure) {
        // A null measure or a null Metric gives 0.
        return measure == null || measure.Metric == null ? 0 : measure.Metric.Value;
    }

    private static double value(_JsonHourWeatherBean.Value value) {
        // A missing value gives 0; the overload below does the same for the daily bean's Value
        // type.
        return value == null ? 0 : value.Value;
    }

    private static double value(_Json10DayWeatherBean.Value value) {
        return value == null ? 0 : value.Value;
    }
}
