/*
 * A FrameLayout that builds its children in code: a progress bar, a back button and a grey overlay
 * that start GONE, plus inflated zoom controls that start visible. Construction needs a
 * LifecycleOwner context, launches RadarCoroutineBlock in that owner's lifecycleScope and sets
 * radarState to 1. setRadarCenter stores the new center and zoom, then posts a
 * RadarCenterRunnable, but only when state, zoom or coordinates differ from what is stored.
 */
package fenvaro.weather.lib.ui.weather_radar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import fenvaro.weather.lib.ui.image_view.OptimizedImageView
import fenvaro.weather.lib.ui.progress.OptimizedRoundProgressbar

import k9.n_2

import radar.RadarCenterRunnable
import radar.RadarClickListener
import radar.RadarCoroutineBlock
import radar.RadarOverlay

import radarlifecycle.RadarLifecycleObserver

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class WeatherRadarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val progressBar: OptimizedRoundProgressbar =
        OptimizedRoundProgressbar(context).apply {
            visibility = GONE
        }

    /**
     * This button and the two zoom buttons each get their own RadarClickListener, told apart only
     * by the integers 0, 1 and 2.
     */
    private val controlButton: OptimizedImageView = OptimizedImageView(context, null, 0).apply {
        visibility = GONE
        setImageResource(R.drawable.wtr_ic_back)
        setOnClickListener(RadarClickListener(this@WeatherRadarView, 0))
    }

    private val overlayView: View = View(context).apply {
        visibility = GONE
        // The hex literal exceeds Int.MAX_VALUE, so Kotlin types it as Long, and toInt gives the
        // ARGB Int the call expects.
        setBackgroundColor(0xfff9f9f9.toInt())
    }

    /**
     * attachToRoot is false, so the parent only supplies layout params and the inflated view is
     * not added here.
     */
    private val controlsView: View = LayoutInflater.from(context).inflate(
        R.layout.wtr_widget_image_button_controls, this@WeatherRadarView, false
    ).apply {
        val zoomInButton: View = findViewById(R.id.btn_zoomin)
        val zoomOutButton: View = findViewById(R.id.btn_zoomout)
        zoomInButton.setOnClickListener(RadarClickListener(this@WeatherRadarView, 1))
        zoomOutButton.setOnClickListener(RadarClickListener(this@WeatherRadarView, 2))
    }

    /**
     * Set to 1 both in init and whenever setRadarCenter accepts a new center.
     */
    private var radarState: Int = 0

    private var centerLatitude: Double = 0.0
    private var centerLongitude: Double = 0.0
    private var zoomLevel: Int = 0
    private var radarOverlay: RadarOverlay? = null

    init {
        // This cast throws ClassCastException when the context is not a LifecycleOwner, such as an
        // application context.
        val owner = context as LifecycleOwner
        // Runs on the main dispatcher within the owner's lifecycle scope.
        f9.v_2.o(owner.lifecycleScope, n_2.a, null, RadarCoroutineBlock(this, null), 2)
        radarState = 1
    }

    /**
     * Properties and init blocks run in declaration order, so this field is still null while the
     * init block above executes.
     */
    private val lifecycleObserver: RadarLifecycleObserver = RadarLifecycleObserver(this)

    fun setControlBtnEnable(enable: Boolean) {
        // GONE also frees the controls' layout space, which INVISIBLE would keep.
        controlsView.visibility = if (enable) VISIBLE else GONE
    }

    companion object {
        private const val DEFAULT_MODE = 0

        /**
         * Builds a centered square of 60dp; at density 2.0 applyDimension gives 120f, and both
         * sides become 120 px after toInt truncation.
         */
        fun createCenteredLayoutParams(radarView: WeatherRadarView): LayoutParams {
            return radarView.generateDefaultLayoutParams().apply {
                gravity = Gravity.CENTER
                height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    60f,
                    radarView.resources.displayMetrics
                ).toInt()
                width = height
            }
        }

        fun setRadarCenter(
            radarView: WeatherRadarView,
            latitude: Double,
            longitude: Double,
            zoom: Int = DEFAULT_MODE,
        ) {
            // Doubles are compared exactly. Calling twice with the same coordinates and zoom while
            // state is 1 posts only on the first call.
            if (radarView.radarState != 1 || radarView.zoomLevel != zoom ||
                radarView.centerLatitude != latitude || radarView.centerLongitude != longitude) {
                radarView.radarState = 1
                radarView.centerLatitude = latitude
                radarView.centerLongitude = longitude
                radarView.zoomLevel = zoom
                // Stored values are updated before posting, so a repeat call made before the
                // runnable runs is already filtered out.
                radarView.post(RadarCenterRunnable(radarView, latitude, longitude, zoom, 1))
            }
        }
    }
}
