/*
 * A mutable pair of nullable strings, title and detail, both null until set.
 */
package weather.fenvaro.lib_expand_ui.japan_info.bean

class JpVolcanoDetailBean {
    var title: String? = null
    var detail: String? = null
}
