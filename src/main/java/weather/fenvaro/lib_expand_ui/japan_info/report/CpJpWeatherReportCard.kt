/*
 * A ConstraintLayout that inflates its layout, binds a progress bar and a recycler view, and loads
 * a report through WeatherReportLoader in the activity's lifecycleScope, with results going to
 * ReportLoadCallback. refresh runs on attach, and again when the window turns visible more than
 * one second after the last refresh. The first call tints and shows the spinner and always loads.
 * Later calls reload only when the save time in the JP_SP_Manager3 preferences differs from the
 * cached copy. The context must be an AppCompatActivity.
 */
package weather.fenvaro.lib_expand_ui.japan_info.report

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import binding.ViewBindingHolder

import com.google.android.gms.internal.measurement.C1_2

import reportcallback.ReportLoadCallback

import reportclick.ReportItemClickListener

import reportloader.WeatherReportLoader

/**
 * Japan weather report card
 */
class CpJpWeatherReportCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs) {
    private val binding: ViewBindingHolder
    private val loader = WeatherReportLoader()
    /**
     * Wall-clock milliseconds of the last refresh call, used to throttle refreshes when visibility
     * changes.
     */
    private var lastRefreshTime: Long = 0
    private var firstLoad = true
    /**
     * The preference save time seen at the last load; a different stored value triggers a reload.
     */
    private var cachedSaveTime: Long = 0
    var itemClickListener: ReportItemClickListener? = null

    init {
        // Inflated without attaching and then added explicitly, which yields one child view.
        val view = LayoutInflater.from(getContext()).inflate(2131492929, this, false)
        addView(view)
        // A missing view throws at construction, naming the resource, so a mismatched layout fails
        // at once.
        val progressBar = C1_2.i(view, 2131296908) as ContentLoadingProgressBar?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131296908)
            )
        val recyclerView = C1_2.i(view, 2131297154) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131297154)
            )
        // The progress bar goes in second, and refresh later reads it back as secondView.
        binding = ViewBindingHolder(view as ConstraintLayout, progressBar, recyclerView, 24)
    }

    fun refresh() {
        lastRefreshTime = System.currentTimeMillis()
        if (firstLoad) {
            // Cleared before loading, so every later call takes the compare-and-reload branch.
            firstLoad = false
            (binding.secondView as ContentLoadingProgressBar).indeterminateDrawable
                .setColorFilter(resources.getColor(R.color.wtr_blue_2585FE), PorterDuff.Mode.MULTIPLY)
            val progressBar = binding.secondView as ContentLoadingProgressBar
            // Posted so show runs from the message queue, after the current call returns.
            progressBar.post { progressBar.show() }
            // getLong returns 0 when the key is absent, so with nothing saved the cached value is
            // 0 and the next reload waits for a different value.
            cachedSaveTime = context.applicationContext.getSharedPreferences(
                "JP_SP_Manager3", Context.MODE_PRIVATE
            ).getLong("weather_release_jp_saveTime", 0)
            loadReport()
        } else {
            val saveTime = context.applicationContext.getSharedPreferences(
                "JP_SP_Manager3", Context.MODE_PRIVATE
            ).getLong("weather_release_jp_saveTime", 0)
            // A cached 100 against a stored 100 does not reload; a cached 100 against a stored 200 does.
            if (cachedSaveTime != saveTime) {
                cachedSaveTime = saveTime
                loadReport()
            }
        }
    }

    fun loadReport() {
        // The cast throws ClassCastException if the card is inflated with a context that is not an
        // AppCompatActivity.
        loader.load((context as AppCompatActivity).lifecycleScope,
            context,
            ReportLoadCallback(5, this)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshing here also stamps lastRefreshTime, so a visibility change within the next
        // second does not refresh again.
        refresh()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            // If the last refresh was at 10000 ms, a change at 10800 gives 800 and is skipped,
            // while one at 11500 gives 1500 and refreshes. abs also treats a clock that moved
            // backward as elapsed time.
            if (Math.abs((System.currentTimeMillis() - lastRefreshTime).toDouble()) > 1000) {
                refresh()
            }
        }
    }
}
