package pager

import androidx.viewpager2.widget.ViewPager2

import weather.coocent.lib_expand_ui.view.CursorIndicatorView

/**
 * Follows the pager for a [CursorIndicatorView]: the selected dot is the current page and slides
 * with the scroll offset. [variant] is the variant the view asks for; 5, the only one, is the
 * indicator.
 */
class PageCallback(
    private val variant: Int,
    private val view: CursorIndicatorView
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        view.selectedIndex = position
        view.offset = positionOffset
        view.invalidate()
    }
}
