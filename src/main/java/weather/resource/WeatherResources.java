/*
 * Maps numeric weather condition codes and life-index codes to image resource IDs and asset file
 * names. getWeatherBackground does the core work: it sorts a condition code into one of five
 * groups (sunny, cloudy, fog, rain, snow) and returns that group's day or night main background.
 * The push, share, animated, blurred and svga lookups each call it first and then switch on its
 * result. Changing which codes belong to a group therefore changes all of them together.
 * getIndexIcon and getWeatherIcon are standalone code-to-icon tables with a catch-all default.
 */
package weather.resource;

import weather.forecast.trend.alert.R;

public class WeatherResources {

    /**
     * Uses one dialog image per group for both day and night, so isDay only affects the
     * classification step. Code 22 gives the snowy day background in the day and the snowy night
     * one at night, and both land on the snow dialog image.
     */
    public static int getDailyPushBackground(int weatherIcon, boolean isDay) {
        switch (getWeatherBackground(weatherIcon, isDay)) {
            case R.mipmap.bg_main_cloudy_day:
            case R.mipmap.bg_main_cloudy_night:
                return R.mipmap.dialog_bg_daily_push_cloud;
            case R.mipmap.bg_main_fog_day:
            case R.mipmap.bg_main_fog_night:
                return R.mipmap.dialog_bg_daily_push_fog;
            case R.mipmap.bg_main_rainy_day:
            case R.mipmap.bg_main_rainy_night:
                return R.mipmap.dialog_bg_daily_push_rain;
            case R.mipmap.bg_main_snowy_day:
            case R.mipmap.bg_main_snowy_night:
                return R.mipmap.dialog_bg_daily_push_snow;
            // getWeatherBackground always returns one of its ten main backgrounds, so only the
            // sunny day and night pair reach this default.
            default:
                return R.mipmap.dialog_bg_daily_push_sunny;
        }
    }

    /**
     * Same grouping as getDailyPushBackground but for the share image set; here the sunny pair is
     * also listed explicitly and shares one return with default.
     */
    public static int getShareBackground(int weatherIcon, boolean isDay) {
        switch (getWeatherBackground(weatherIcon, isDay)) {
            case R.mipmap.bg_main_cloudy_day:
            case R.mipmap.bg_main_cloudy_night:
                return R.mipmap.share_bg_cloud;
            case R.mipmap.bg_main_fog_day:
            case R.mipmap.bg_main_fog_night:
                return R.mipmap.share_bg_fog;
            case R.mipmap.bg_main_rainy_day:
            case R.mipmap.bg_main_rainy_night:
                return R.mipmap.share_bg_rainy;
            // The snow group also covers ice, sleet, freezing rain, rain and snow, and cold, so
            // all of those share the snowy share image.
            case R.mipmap.bg_main_snowy_day:
            case R.mipmap.bg_main_snowy_night:
                return R.mipmap.share_bg_snowy;
            case R.mipmap.bg_main_sunny_day:
            case R.mipmap.bg_main_sunny_night:
            default:
                return R.mipmap.share_bg_sunny;
        }
    }

    /**
     * Checks the groups in a fixed order (sunny, cloudy, fog, rain, snow) and returns at the first
     * match. Each code appears in at most one group, so the order does not change the result.
     * Codes in no group, such as 9, 10, 27, 28, 0 or anything above 44, fall through to the sunny
     * background. For example, code 40 misses the sunny, cloudy and fog lists, matches rain, and
     * with isDay false returns the rainy night background.
     */
    public static int getWeatherBackground(int weatherIcon, boolean isDay) {
        // Each group is decided by setting a flag in a switch and then testing it; every path
        // through a switch assigns its flag, which satisfies Java's definite-assignment rule
        // before the read.
        boolean isSun; // 为 true 时表示是晴天.
        // Grouping ignores the time of day: codes 33 to 36 sort as sunny alongside 1 to 4, and
        // only isDay chooses between the day and night image.
        switch (weatherIcon) {
            case 1: // Sunny 晴
            case 2: // Mostly sunny 多云
            case 3: // Partly sunny  局部多云
            case 4: // Intermittent clouds 短暂阴天
            case 30: // Hot 酷热
            case 33: // Clear 晴朗
            case 34: // Mostly clear  少云
            case 35: // Partly cloudy 局部有云
            case 36: // Intermittent clouds 短暂阴天
                isSun = true;
                break;
            default:
                isSun = false;
                break;

        }
        if (isSun) { // 晴天
            return isDay ? R.mipmap.bg_main_sunny_day : R.mipmap.bg_main_sunny_night;
        }

        boolean isCloud; // 为 true 时表示是多云.
        // Only codes rejected by the sunny check get here, and each later switch likewise sees
        // only codes that every earlier group rejected.
        switch (weatherIcon) {
            case 5: // Hazy sunshine 雾中阳光
            case 6: // Mostly cloudy  大部多云
            case 7: // Cloudy  阴天
            case 8: // Dreary /overcast 阴沉/阴天
            case 32: // Windy  有风
            case 37: // Hazy moonlight 朦胧月光
            case 38: // Mostly cloudy  大部多云
                isCloud = true;
                break;
            default:
                isCloud = false;
                break;


        }
        if (isCloud) { // 多云
            return isDay ? R.mipmap.bg_main_cloudy_day : R.mipmap.bg_main_cloudy_night;
        }

        boolean isFog; // 为 true 时表示这是雾气
        switch (weatherIcon) {
            // Fog is the only group with a single code.
            case 11: // fog  雾
                isFog = true;
                break;
            default:
                isFog = false;
                break;
        }
        if (isFog) { // 雾气
            return isDay ? R.mipmap.bg_main_fog_day : R.mipmap.bg_main_fog_night;
        }

        boolean isRainy; // 为 true 时表示这是下雨天
        switch (weatherIcon) {
            case 12: // Showers  阵雨
            case 13: // Mostly cloudy w/ showers 大部多云并有阵雨
            case 14: // Partly sunny w/ showers 局部多云并有阵雨
            // Thunderstorm codes share the rain backgrounds; there is no separate storm
            // background.
            case 15: // T - storms T - 雷雨
            case 16: // Mostly cloudy w/ T-storms  大部多云并有雷雨
            case 17: // Partly sunny w/ T - storms 局部多云并有雷雨
            case 18: // Rain 雨
            case 39: // Partly cloudy w/ showers 局部有云有阵雨
            case 40: // Mostly cloudy w/ showers 大部有云有阵雨
            case 41: // Partly cloudy w/ T-storms 局部有云有雷雨
            case 42: // Mostly cloudy w/ T-storms 大部有云有雷雨
                isRainy = true;
                break;
            default:
                isRainy = false;
                break;
        }
        if (isRainy) { // 下雨天
            return isDay ? R.mipmap.bg_main_rainy_day : R.mipmap.bg_main_rainy_night;
        }

        boolean isSnowy;// 为 true 时表示是下雪天
        switch (weatherIcon) {
            case 19: // Flurries  局部降雪
            case 20: // Mostly cloudy w/ flurries  大部分多云并局部降雪
            case 21: // Partly sunny w/ flurries 局部多云并有局部降雪
            case 22: // Snow 下雪
            case 23: // Mostly cloudy w/ snow 大部多云有雪
            // Ice, freezing rain and cold sort as snow, so code 26 shows the snowy background
            // rather than the rainy one.
            case 24: // Ice  冰
            case 25: // Sleet 雨夹雪
            case 26: // Freezing rain  冻雨
            case 29: // Rain and snow 雨夹雪
            case 31: // Cold  冷
            case 43: // Mostly cloudy w/ flurries 大部多云有微雪
            case 44: // Mostly cloudy w/ snow 大部分多云有雪
                isSnowy = true;
                break;
            default:
                isSnowy = false;
                break;
        }

        if (isSnowy) { // 下雪天
            return isDay ? R.mipmap.bg_main_snowy_day : R.mipmap.bg_main_snowy_night;
        }

        // Fallback for every code that none of the five lists names. It returns the same images as
        // the sunny group, so an unknown code looks like clear weather instead of causing an
        // error.
        return isDay ? R.mipmap.bg_main_sunny_day : R.mipmap.bg_main_sunny_night;

    }


    /**
     * Keeps day and night apart and maps each of the ten main backgrounds one to one onto an
     * animated image. Code 7 at night classifies as cloudy night and returns the animated cloudy
     * night image.
     */
    public static int getAnimBackground(int weatherIcon, boolean isDay) {
        int resource;
        // Switching on the classified background rather than the raw code keeps the animated image
        // matched to the static background for the same input.
        switch (getWeatherBackground(weatherIcon, isDay)) {
            case R.mipmap.bg_main_cloudy_day:
                resource = R.mipmap.anim_bg_main_cloudy_day;
                break;
            case R.mipmap.bg_main_cloudy_night:
                resource = R.mipmap.anim_bg_main_cloudy_night;
                break;
            case R.mipmap.bg_main_fog_day:
                resource = R.mipmap.anim_bg_main_fog_day;
                break;
            case R.mipmap.bg_main_fog_night:
                resource = R.mipmap.anim_bg_main_fog_night;
                break;
            case R.mipmap.bg_main_rainy_day:
                resource = R.mipmap.anim_bg_main_rainy_day;
                break;
            case R.mipmap.bg_main_rainy_night:
                resource = R.mipmap.anim_bg_main_rainy_night;
                break;
            case R.mipmap.bg_main_snowy_day:
                resource = R.mipmap.anim_bg_main_snowy_day;
                break;
            case R.mipmap.bg_main_snowy_night:
                resource = R.mipmap.anim_bg_main_snowy_night;
                break;
            case R.mipmap.bg_main_sunny_day:
                resource = R.mipmap.anim_bg_main_sunny_day;
                break;
            case R.mipmap.bg_main_sunny_night:
                resource = R.mipmap.anim_bg_main_sunny_night;
                break;
            // Chooses by isDay directly, giving the same result as the two sunny cases above.
            default:
                resource = isDay ? R.mipmap.anim_bg_main_sunny_day : R.mipmap.anim_bg_main_sunny_night;
                break;
        }
        return resource;
    }

    /**
     * 获取 svga 文件名
     */
    public static String getSvgBackground(int weatherIcon, boolean isDay) {
        // Returns an asset file name instead of a resource ID, with one file per group shared by
        // day and night; codes 19 and 31 both give the snowy file whatever isDay is.
        String fileName;
        switch (getWeatherBackground(weatherIcon, isDay)) {
            case R.mipmap.bg_main_cloudy_day:
            case R.mipmap.bg_main_cloudy_night:
                fileName = "svga_bg_main_cloudy.svga";
                break;
            case R.mipmap.bg_main_fog_day:
            case R.mipmap.bg_main_fog_night:
                fileName = "svga_bg_main_fog.svga";
                break;
            case R.mipmap.bg_main_rainy_day:
            case R.mipmap.bg_main_rainy_night:
                fileName = "svga_bg_main_rainy.svga";
                break;
            case R.mipmap.bg_main_snowy_day:
            case R.mipmap.bg_main_snowy_night:
                fileName = "svga_bg_main_snowy.svga";
                break;
            default:
                // Covers the sunny group, including the fallback for unclassified codes, so those
                // codes get the sunny file as well.
                fileName = "svga_bg_main_sunny.svga";
                break;
        }

        return fileName;
    }

    /**
     * Follows getAnimBackground for the blurred image set: ten one-to-one cases keep day and night
     * apart, and the default picks the sunny pair by isDay. Moving a code to another group in
     * getWeatherBackground also moves its blurred image.
     */
    public static int getBlurBackground(int weatherIcon, boolean isDay) {
        int resource;
        switch (getWeatherBackground(weatherIcon, isDay)) {
            case R.mipmap.bg_main_cloudy_day:
                resource = R.mipmap.blur_bg_main_cloudy_day;
                break;
            case R.mipmap.bg_main_cloudy_night:
                resource = R.mipmap.blur_bg_main_cloudy_night;
                break;
            case R.mipmap.bg_main_fog_day:
                resource = R.mipmap.blur_bg_main_fog_day;
                break;
            case R.mipmap.bg_main_fog_night:
                resource = R.mipmap.blur_bg_main_fog_night;
                break;
            case R.mipmap.bg_main_rainy_day:
                resource = R.mipmap.blur_bg_main_rainy_day;
                break;
            case R.mipmap.bg_main_rainy_night:
                resource = R.mipmap.blur_bg_main_rainy_night;
                break;
            case R.mipmap.bg_main_snowy_day:
                resource = R.mipmap.blur_bg_main_snowy_day;
                break;
            case R.mipmap.bg_main_snowy_night:
                resource = R.mipmap.blur_bg_main_snowy_night;
                break;
            case R.mipmap.bg_main_sunny_day:
                resource = R.mipmap.blur_bg_main_sunny_day;
                break;
            case R.mipmap.bg_main_sunny_night:
                resource = R.mipmap.blur_bg_main_sunny_night;
                break;
            default:
                resource = isDay ? R.mipmap.blur_bg_main_sunny_day : R.mipmap.blur_bg_main_sunny_night;
                break;
        }
        return resource;

    }

    /**
     * @param index : 生活指数类型
     * @return : 返回对应的图标
     */
    public static int getIndexIcon(int index) {
        // These life-index numbers are separate from the condition codes used above, so one value
        // means different things in the two tables; 11 is sailing here but fog in
        // getWeatherBackground.
        int resource;
        switch (index) {
            case 1: // 跑步指数
                resource = R.drawable.ic_index_01_running_forecast;
                break;
            case 3: // 徒步指数
                resource = R.drawable.ic_index_03_hiking_forecast;
                break;
            case 4: // 骑车指数
                resource = R.drawable.ic_index_04_bicycling_forecast;
                break;
            case 5: // 高尔夫指数
                resource = R.drawable.ic_index_05_golf_weather;
                break;
            case 6: // 网球指数
                resource = R.drawable.ic_index_06_tennis_forecast;
                break;
            case 7: // 滑板指数
                resource = R.drawable.ic_index_07_skatebodarding;
                break;
            case 8: // 户外音乐会
                resource = R.drawable.ic_index_08_outdoor_oncert;
                break;
            case 9: // 风筝指数
                resource = R.drawable.ic_index_09_kite_flying;
                break;
            case 10: // 海滩指数
                resource = R.drawable.ic_index_10_beach_index;
                break;
            case 11: // 航海指数
                resource = R.drawable.ic_index_11_sailing;
                break;
            case 12: // 夜观星象指数
                resource = R.drawable.ic_index_12_stargazing_forecast;
                break;
            case 13: // 钓鱼指数
                resource = R.drawable.ic_index_13_fishing_forecast;
                break;
            case 14: // 建筑指数
                resource = R.drawable.ic_index_14_construction;
                break;
            case 15: // 滑雪指数
                resource = R.drawable.ic_index_15_ski_weather;
                break;
            case 16: // 心脏健康指数
                resource = R.drawable.ic_index_16_healthy_heart_fitness;
                break;
            case 17: // 蚊虫指数
                resource = R.drawable.ic_index_17_mosquito_activity;
                break;
            case 18: // 空气指数
                resource = R.drawable.ic_index_18_dust_dander;
                break;
            case 19: // 放假指数
                resource = R.drawable.ic_index_19_snow_days;
                break;
            case 20: // 狩猎指数
                resource = R.drawable.ic_index_20_hunting;
                break;
            case 21: // 关节炎指数
                resource = R.drawable.ic_index_21_arthritis_pain;
                break;
            case 23: // 哮喘指数
                resource = R.drawable.ic_index_23_asthma;
                break;
            case 24: // 户外烧烤指数
                resource = R.drawable.ic_index_24_outdoor_barbecue;
                break;
            case 25: // 感冒指数
                resource = R.drawable.ic_index_25_common_cold;
                break;
            case 26: // 流感指数
                resource = R.drawable.ic_index_26_flu_forecast;
                break;
            case 27: // 偏头痛指数
                resource = R.drawable.ic_index_27_migraine_headache;
                break;
            case 28: // 割草指数
                resource = R.drawable.ic_index_28_lawnmowing;
                break;
            case 29: // 户外运动指数
                resource = R.drawable.ic_index_29_outdoor_activity;
                break;
            case 30: // 鼻窦炎指数
                resource = R.drawable.ic_index_30_sinusheadache;

                break;
            case 31: // 旅游指数
                resource = R.drawable.ic_index_31_figingtravel;
                break;
            case 32: // 田地准备情况指数
                resource = R.drawable.ic_index_32_field_readiness;

                break;
            case 33: // 草地生长状况指数
                resource = R.drawable.ic_index_33_grass_growing;

                break;
            case 34: // 土壤湿度指数
                resource = R.drawable.ic_index_34_soilmoisture;
                break;
            case 35: // 晨间校车指数
                resource = R.drawable.ic_index_35_morningschoolbus;
                break;
            case 36: // 家居能效指数
                resource = R.drawable.ic_index_36_home_energy_efficiency;
                break;

            case 37: // 燃料经济指数
                resource = R.drawable.ic_index_37_fuel_economy;
                break;

            case 38: // 堆肥指数
                resource = R.drawable.ic_index_38_composting;
                break;


            case 39: // 购物指数
                resource = R.drawable.ic_index_39_shopping;
                break;

            case 40: // 驾驶/旅行指数
                resource = R.drawable.ic_index_40_driving_travel;

                break;

            case 41: // 口渴指数
                resource = R.drawable.ic_index_41_thirst_forecast;

                break;


            case 42: // 毛发毛躁指数
                resource = R.drawable.ic_index_42_hair_frizz;
                break;


            case 43: // 遛狗舒适度指数
                resource = R.drawable.ic_index_43_dog_walking_comfort;
                break;


            case 44: // COPD指数
                resource = R.drawable.ic_index_44_copd_forecast;
                break;


            // Index 2 shares its branch with the default, so 2, 22, 0, -1 and every other unlisted
            // value get the jogging icon. The default label sits in the middle of the switch, but
            // Java matches case labels by value, not position, so -2 and -3 below still reach
            // their own branches.
            case 2: // 散步指数
            default:
                resource = R.drawable.ic_index_02_jogging;
                break;

            case -2:  // 室内活动指数
                resource = R.drawable.ic_index_002_indooractivity;
                break;
            case -3: // 航班延误指数
                resource = R.drawable.ic_index_003_flight_delays;
                break;
        }

        return resource;
    }

    /**
     * 获取天气图标
     * @param weatherIcon 天气图标类型
     * @return 返回天气图标对应的 icon.
     */
    public static int getWeatherIcon(int weatherIcon) {
        // Gives each condition code its own icon instead of collapsing codes into groups as the
        // background lookups do, and takes no day or night flag. Code 1 and every unlisted value,
        // such as 9, 10, 27, 28, 0 or a negative number, fall to the sunny icon.
        int weatherIconResId;
        switch (weatherIcon) {
            case 2:
                weatherIconResId = R.drawable.ic_weather_02_mostly_sunny;
                break;
            case 3:
                weatherIconResId = R.drawable.ic_weather_03_partly_sunny;
                break;
            case 4:
                weatherIconResId = R.drawable.ic_weather_04_intermittent_clouds;
                break;
            case 5:
                weatherIconResId = R.drawable.ic_weather_05_hazy_sunshine;
                break;
            case 6:
                weatherIconResId = R.drawable.ic_weather_06_mostly_mloudy;
                break;
            case 7:
                weatherIconResId = R.drawable.ic_weather_07_cloudy;
                break;
            case 8:
                weatherIconResId = R.drawable.ic_weather_08_dreary_overcast;
                break;
            case 11:
                weatherIconResId = R.drawable.ic_weather_11_fog;
                break;
            case 12:
                weatherIconResId = R.drawable.ic_weather_12_showers;
                break;
            case 13:
                weatherIconResId = R.drawable.ic_weather_13_mostly_cloudy_w_showers;
                break;
            case 14:
                weatherIconResId = R.drawable.ic_weather_14_partly_sunny_w_showers;
                break;
            case 15:
                weatherIconResId = R.drawable.ic_weather_15_t_storms;
                break;
            case 16:
                weatherIconResId = R.drawable.ic_weather_16_mostly_cloudy_w_t_storms;
                break;
            case 17:
                weatherIconResId = R.drawable.ic_weather_17_partly_sunny_w_t_storms;
                break;
            case 18:
                weatherIconResId = R.drawable.ic_weather_18_rain;
                break;
            case 19:
                weatherIconResId = R.drawable.ic_weather_19_flurries;
                break;
            case 20:
                weatherIconResId = R.drawable.ic_weather_20_mostly_cloudy_w_flurries;
                break;
            case 21:
                weatherIconResId = R.drawable.ic_weather_21_partly_sunny_w_flurries;
                break;
            case 22:
                weatherIconResId = R.drawable.ic_weather_22_snow;
                break;
            case 23:
                weatherIconResId = R.drawable.ic_weather_23_mostly_mloudy_w_snow;
                break;
            case 24:
                weatherIconResId = R.drawable.ic_weather_24_ice;
                break;
            case 25:
                weatherIconResId = R.drawable.ic_weather_25_sleet;
                break;
            case 26:
                weatherIconResId = R.drawable.ic_weather_26_freezing_rain;
                break;
            case 29:
                weatherIconResId = R.drawable.ic_weather_29_rain_and_snow;
                break;
            case 30:
                weatherIconResId = R.drawable.ic_weather_30_hot;
                break;
            case 31:
                weatherIconResId = R.drawable.ic_weather_31_cold;
                break;
            case 32:
                weatherIconResId = R.drawable.ic_weather_32_windy;
                break;
            case 33:
                weatherIconResId = R.drawable.ic_weather_33_clear;
                break;
            case 34:
                weatherIconResId = R.drawable.ic_weather_34_mostly_clear;
                break;
            case 35:
                weatherIconResId = R.drawable.ic_weather_35_partly_cloudy;
                break;
            case 36:
                weatherIconResId = R.drawable.ic_weather_36_interrnittent_clouds;
                break;
            case 37:
                weatherIconResId = R.drawable.ic_weather_37_hazy_moonlight;
                break;
            case 38:
                weatherIconResId = R.drawable.ic_weather_38_mostly_cloudy;
                break;
            case 39:
                weatherIconResId = R.drawable.ic_weather_39_partly_cloudy_w_showers;
                break;
            case 40:
                weatherIconResId = R.drawable.ic_weather_40_mostly_cloudy_w_showers;
                break;
            case 41:
                weatherIconResId = R.drawable.ic_weather_41_partly_cloudy_w_t_storms;
                break;
            case 42:
                weatherIconResId = R.drawable.ic_weather_42_mostly_cloudy_w_t_storms;
                break;
            case 43:
                weatherIconResId = R.drawable.ic_weather_43_mostly_cloudy_w_flurries;
                break;
            case 44:
                weatherIconResId = R.drawable.ic_weather_44_mostly_cloudy_w_snow;
                break;

            case 1:
            default:
                weatherIconResId = R.drawable.ic_weather_01_sunny;
                break;
        }
        return weatherIconResId;
    }
}
