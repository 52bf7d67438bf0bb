package app.airquality;

/**
 * The resources of the air quality page, under the names its code uses: each forwards to the app's R.
 */
public final class R {
    public static final class color {
        public static final int color_666666 = weather.forecast.trend.alert.R.color.color_666666;
        public static final int color_air_0 = weather.forecast.trend.alert.R.color.color_air_0;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_color_air_0 = weather.forecast.trend.alert.R.drawable.bg_color_air_0;

        private drawable() {
        }
    }

    public static final class id {
        public static final int aqi_arc_view = weather.forecast.trend.alert.R.id.aqi_arc_view;
        public static final int aqi_content_view = weather.forecast.trend.alert.R.id.aqi_content_view;
        public static final int bottom_banner_ad = weather.forecast.trend.alert.R.id.bottom_banner_ad;
        public static final int btn_back = weather.forecast.trend.alert.R.id.btn_back;
        public static final int btn_cities = weather.forecast.trend.alert.R.id.btn_cities;
        public static final int btn_show_web = weather.forecast.trend.alert.R.id.btn_show_web;
        public static final int content_view = weather.forecast.trend.alert.R.id.content_view;
        public static final int item_tips = weather.forecast.trend.alert.R.id.item_tips;
        public static final int iv_value = weather.forecast.trend.alert.R.id.iv_value;
        public static final int linear_air_feed = weather.forecast.trend.alert.R.id.linear_air_feed;
        public static final int map_web = weather.forecast.trend.alert.R.id.map_web;
        public static final int native_ad_layout = weather.forecast.trend.alert.R.id.native_ad_layout;
        public static final int nested_scroll = weather.forecast.trend.alert.R.id.nested_scroll;
        public static final int pie_chart_view = weather.forecast.trend.alert.R.id.pie_chart_view;
        public static final int recycler_daily = weather.forecast.trend.alert.R.id.recycler_daily;
        public static final int rv_cities = weather.forecast.trend.alert.R.id.rv_cities;
        public static final int swipe_refresh = weather.forecast.trend.alert.R.id.swipe_refresh;
        public static final int tab_layout = weather.forecast.trend.alert.R.id.tab_layout;
        public static final int tv_aqi_desc = weather.forecast.trend.alert.R.id.tv_aqi_desc;
        public static final int tv_aqi_pie_title = weather.forecast.trend.alert.R.id.tv_aqi_pie_title;
        public static final int tv_aqi_title = weather.forecast.trend.alert.R.id.tv_aqi_title;
        public static final int tv_avg_icon = weather.forecast.trend.alert.R.id.tv_avg_icon;
        public static final int tv_avg_title = weather.forecast.trend.alert.R.id.tv_avg_title;
        public static final int tv_city_name = weather.forecast.trend.alert.R.id.tv_city_name;
        public static final int tv_last_update_time = weather.forecast.trend.alert.R.id.tv_last_update_time;
        public static final int tv_max_min_title = weather.forecast.trend.alert.R.id.tv_max_min_title;
        public static final int tv_name_1 = weather.forecast.trend.alert.R.id.tv_name_1;
        public static final int tv_name_2 = weather.forecast.trend.alert.R.id.tv_name_2;
        public static final int tv_title_daily = weather.forecast.trend.alert.R.id.tv_title_daily;
        public static final int tv_title_map = weather.forecast.trend.alert.R.id.tv_title_map;
        public static final int tv_value = weather.forecast.trend.alert.R.id.tv_value;
        public static final int view_daily = weather.forecast.trend.alert.R.id.view_daily;
        public static final int view_divider_1 = weather.forecast.trend.alert.R.id.view_divider_1;
        public static final int view_divider_2 = weather.forecast.trend.alert.R.id.view_divider_2;
        public static final int view_divider_3 = weather.forecast.trend.alert.R.id.view_divider_3;

        private id() {
        }
    }

    public static final class layout {
        public static final int air_layout_air_feed_item = weather.forecast.trend.alert.R.layout.air_layout_air_feed_item;
        public static final int air_layout_air_quality = weather.forecast.trend.alert.R.layout.air_layout_air_quality;
        public static final int air_layout_air_web_dialog = weather.forecast.trend.alert.R.layout.air_layout_air_web_dialog;
        public static final int aqi_dialog_ultraviolet_info = weather.forecast.trend.alert.R.layout.aqi_dialog_ultraviolet_info;
        public static final int aqi_item_cities_rv = weather.forecast.trend.alert.R.layout.aqi_item_cities_rv;
        public static final int aqi_item_recycler_daily = weather.forecast.trend.alert.R.layout.aqi_item_recycler_daily;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int air_btn_black_return = weather.forecast.trend.alert.R.mipmap.air_btn_black_return;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int co_air_quality = weather.forecast.trend.alert.R.string.co_air_quality;
        public static final int co_cities = weather.forecast.trend.alert.R.string.co_cities;
        public static final int co_updated_on = weather.forecast.trend.alert.R.string.co_updated_on;
        public static final int fenvaro_fail_to_load = weather.forecast.trend.alert.R.string.fenvaro_fail_to_load;
        public static final int fenvaro_no_network = weather.forecast.trend.alert.R.string.fenvaro_no_network;

        private string() {
        }
    }

    public static final class style {
        public static final int Air_Dialog_Tips = weather.forecast.trend.alert.R.style.Air_Dialog_Tips;
        public static final int AppTheme_FullScreenDialogFragment_Anim = weather.forecast.trend.alert.R.style.AppTheme_FullScreenDialogFragment_Anim;

        private style() {
        }
    }

    private R() {
    }
}
