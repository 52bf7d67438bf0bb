/*
 * A mutable holder of four nullable strings and an Int type that defaults to 0.
 */
package weather.fenvaro.lib_expand_ui.japan_info.bean

 class JpVolcanoEarthQuakeBean {
     var title: String? = null
     var link: String? = null
     var pubDate: String? = null
     var desc:String ?= null
     var type: Int = 0
}
