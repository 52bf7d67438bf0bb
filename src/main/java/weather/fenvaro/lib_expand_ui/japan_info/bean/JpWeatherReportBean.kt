package weather.fenvaro.lib_expand_ui.japan_info.bean

/**
 * Japan Weather report bean
 */
class JpWeatherReportBean(
    var title: String? = null,
    var link: String? = null,
    var pubDate:String? = null
)
