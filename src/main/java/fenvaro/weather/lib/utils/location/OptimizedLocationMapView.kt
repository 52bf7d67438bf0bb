/*
 * A FrameLayout that builds a map view with preset GoogleMapOptions, fills itself with it and
 * posts MapSetupRunnable to run after construction. locationFlow and resultState both start null;
 * resultStateFlow returns the same resultState object. setLifecycleOwner must be called to
 * register the lifecycle observer and to launch MapCoroutineBlock in the owner's scope. Each call
 * launches another coroutine.
 */
package fenvaro.weather.lib.utils.location

import T3.c_2

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.maps.GoogleMapOptions

import f9.i0_2

import i9.F_2
import i9.H_2
import i9.J_2

import k9.n_2

import mapcoroutine.MapCoroutineBlock

import mapsetup.MapSetupRunnable

import mapsupport.MapCallback
import mapsupport.MapLifecycleObserver

/**
 * Google map view that exposes a location flow and a result state flow.
 */
class OptimizedLocationMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var mapJob: i0_2? = null
    private val mapView: c_2
    private val lifecycleObserver: MapLifecycleObserver
    private val mapCallback: MapCallback
    val locationFlow: J_2 = F_2.a(null)
    private val resultState: J_2 = F_2.a(null)
    val resultStateFlow: H_2
        get() = resultState

    init {
        val options = GoogleMapOptions()
        options.C = 3
        options.L = false
        options.E = true
        mapView = c_2(context, options)
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, for both width and height.
        addView(mapView, -1, -1)
        // Posting defers the setup to the UI thread's queue, out of the constructor.
        post(MapSetupRunnable(mapView, 18, this))
        // These vals have no initializer, so each must be assigned exactly once in this block.
        lifecycleObserver = MapLifecycleObserver(this, 1)
        mapCallback = MapCallback(this, 1)
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        val lifecycle = owner.lifecycle
        // LifecycleRegistry ignores an observer that is already added, so repeated calls do not
        // register it twice.
        lifecycle.addObserver(lifecycleObserver)
        val scope = owner.lifecycleScope
        f9.v_2.o(scope, n_2.a, null, MapCoroutineBlock(this, null), 2)
    }

    companion object {
        private const val DEFAULT_MODE = 0
    }
}
