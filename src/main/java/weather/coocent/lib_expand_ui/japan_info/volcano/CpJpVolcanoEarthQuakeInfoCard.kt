/*
 * A card view that shows volcano information: it inflates a layout with a loading bar and a
 * RecyclerView, then loads data through VolcanoInfoLoader in the hosting activity's
 * lifecycleScope. Attaching the view calls refresh, and so does the window becoming visible again
 * more than one second after the last refresh. The first refresh tints the bar, posts a
 * ProgressBarRunnable and loads. Later refreshes load again only when the save time stored in
 * shared preferences differs from saveTime.
 */
package weather.coocent.lib_expand_ui.japan_info.volcano

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import binding.ViewBindingHolder

import callback.CardLoadCallback

import com.google.android.gms.internal.measurement.C1_2

import listener.OnVolcanoItemClickListener
import listener.VolcanoCardListener

import loader.VolcanoInfoLoader

import weather.coocent.lib_expand_ui.R

import widget.ProgressBarRunnable

class CpJpVolcanoEarthQuakeInfoCard(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    val loader: VolcanoInfoLoader = VolcanoInfoLoader()
    var firstLoad = true
    val binding: ViewBindingHolder
    var lastRefreshTime = 0L
    var saveTime = 0L
    var listener: VolcanoCardListener? = null
    @JvmField
    var itemClickListener: OnVolcanoItemClickListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.cp_jp_volcano_card_layout, this, false)
        addView(view)
        // id of the child that could not be found, reported in the exception below
        var missingId = R.id.bar_loading
        // If the bar is missing, missingId still holds bar_loading. Otherwise it is switched to rv
        // before that lookup, so the exception names the first view that was not found.
        val bar = C1_2.i(view, R.id.bar_loading) as ContentLoadingProgressBar?
        var recyclerView: RecyclerView? = null
        if (bar != null) {
            missingId = R.id.rv
            recyclerView = C1_2.i(view, R.id.rv) as RecyclerView?
        }
        if (bar == null || recyclerView == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // 24 selects this layout's variant of the shared binding holder
        binding = ViewBindingHolder(view as ConstraintLayout, bar, recyclerView, 24)
    }

    fun refresh() {
        // The visibility check in onWindowVisibilityChanged compares against this timestamp.
        lastRefreshTime = System.currentTimeMillis()
        if (firstLoad) {
            (binding.firstChild as ContentLoadingProgressBar).getIndeterminateDrawable().setColorFilter(
                resources.getColor(R.color.weather_color_loading_bar), PorterDuff.Mode.MULTIPLY)
            val bar = binding.firstChild as ContentLoadingProgressBar
            bar.post(ProgressBarRunnable(bar, 2))
            loadData()
            // Cleared only after the first load starts, so every later call goes through the
            // saved-time comparison instead.
            firstLoad = false
        } else {
            val sp = context.applicationContext.getSharedPreferences("JP_SP_Manager3", Context.MODE_PRIVATE)
            // A missing key reads as 0. While saveTime is nonzero, that counts as a difference and
            // triggers a reload.
            val curTime = sp.getLong("weather_volcano_jp_savetime", 0L)
            // reload only when the stored data was saved at a different time than the shown one
            if (saveTime != 0L && saveTime != curTime) {
                loadData()
            }
        }
    }

    fun loadData() {
        // The cast requires the view's context to be an AppCompatActivity; any other context
        // throws ClassCastException.
        loader.load((context as AppCompatActivity).lifecycleScope,
            getContext(), CardLoadCallback(10, this)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refresh()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // For example, becoming visible 1500 ms after the last refresh reloads, but 500 ms after
        // does not. This keeps attach and the visibility change from both refreshing at once.
        if (visibility == View.VISIBLE && Math.abs(System.currentTimeMillis() - lastRefreshTime.toDouble()) > 1_000) {
            refresh()
        }
    }

    fun setItemClickListener(itemClickListener: OnVolcanoItemClickListener?) {
        this.itemClickListener = itemClickListener
    }
}
