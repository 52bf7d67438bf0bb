/*
 * Coordinates several location providers for one locating run and passes their results to the
 * callers. startLocating registers a caller and, if idle, gives each provider a CallbackAdapter
 * that carries the provider's list index, so every location, name or failure reaches onSuccess,
 * onLocateFinish or onFailure keyed by that index. pickLocation sends the chosen location once but
 * keeps the run going, while pickLocationName sends the chosen name and ends the run. Three
 * main-thread delays shape the run: 3.5 s for locations, 6 s for names, and a 20 s limit that
 * closes the run with whatever was reached. reset stops the providers, cancels the delays and
 * drops all callers.
 */
package app.weather.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import app.weather.base.WeatherBase;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Runs the gps, fused (with Play services only), network and passive providers together and
 * reports one location and one name to every registered callback. A provider's list index is its
 * priority: index 0 wins at once, otherwise the lowest index present is chosen. Shared state is
 * touched only in methods synchronized on this.
 */
public class FuseLocationUtil extends LocationProviderBase {
    /**
     * List order is both the priority and the index handed to each adapter, so reordering the
     * constructor changes which result wins.
     */
    public final ArrayList<LocationProviderBase> providers = new ArrayList<>();
    /**
     * Being a set, registering the same callback twice gives it one copy of each event. reset
     * clears it, so callers must register again for each run.
     */
    public final HashSet<LocationProviderBase.ProviderCallback> callbacks = new HashSet<>();
    /**
     * Set once a location has been sent, so later locations in the same run are stored but never
     * sent.
     */
    public boolean hasLocation = false;
    /**
     * True when idle. startLocating sets it false, and the name pick or the 20 s task sets it
     * back, which keeps a second name from being sent.
     */
    public boolean namesFinished = true;
    /**
     * Counts onFailure calls in this run. It is compared with the provider count to tell when
     * every provider has answered.
     */
    public int failureCount = 0;
    /**
     * Keyed by provider index. A null name is stored as "" so it counts as an answer but never
     * wins.
     */
    public final SparseArray<String> names = new SparseArray<>();
    /**
     * Keyed by provider index, so the lowest key that pickLocation finds has the highest priority.
     */
    public final SparseArray<Location> locations = new SparseArray<>();
    public boolean running = false;
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * True from startLocating until the 3.5 s task runs. While true, onSuccess picks only for
     * index 0 or when every provider has answered.
     */
    public boolean locationTimeoutFired = false;
    /**
     * Picks from the locations present after 3.5 s. If none are present yet, clearing the flag
     * makes onSuccess pick the next arrival at once.
     */
    public final Runnable locationTimeoutTask = new Runnable() {
        @Override
        public void run() {
            FuseLocationUtil.this.locationTimeoutFired = false;
            FuseLocationUtil.this.pickLocation();
        }
    };
    /**
     * True until the 6 s name task runs; afterwards onLocateFinish picks on any arrival.
     */
    public boolean nameTimeoutFired = false;
    public final Runnable nameTimeoutTask = new Runnable() {
        @Override
        public void run() {
            FuseLocationUtil.this.nameTimeoutFired = false;
            FuseLocationUtil.this.pickLocationName();
        }
    };
    /**
     * Closes a run after 20 s. Callers that have a location but no name get onName(null), callers
     * with no location get onFailure, and then providers are stopped and callers dropped. It does
     * nothing if the run already ended, since running is checked under the same lock.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (FuseLocationUtil.this) {
                if (FuseLocationUtil.this.running) {
                    if (FuseLocationUtil.this.hasLocation) {
                        if (!FuseLocationUtil.this.namesFinished) {
                            Iterator<LocationProviderBase.ProviderCallback> it = FuseLocationUtil.this.callbacks.iterator();
                            while (it.hasNext()) {
                                it.next().onName(null);
                            }
                            FuseLocationUtil.this.namesFinished = true;
                        }
                    } else {
                        Iterator<LocationProviderBase.ProviderCallback> it2 = FuseLocationUtil.this.callbacks.iterator();
                        while (it2.hasNext()) {
                            it2.next().onFailure();
                        }
                    }
                    FuseLocationUtil.this.reset();
                    FuseLocationUtil.this.running = false;
                }
            }
        }
    };

    /**
     * Left empty because this class gets names from its providers through onLocateFinish, not from
     * its own geocoding.
     */
    @Override
    public void onLocated(Location result, String name) {
    }

    /**
     * gps is added first, so it has index 0 and wins at once. With Play services, fused is index 1
     * and network 2; otherwise network moves to 1.
     */
    public FuseLocationUtil() {
        this.providers.add(new LegacyLocationProvider("gps"));
        // The fused provider needs Google Play services. Without them (as under Robolectric) the
        // LocationManager providers do the work alone.
        if (isPlayServicesAvailable()) {
            this.providers.add(new FusedLocationProvider());
        }
        this.providers.add(new LegacyLocationProvider("network"));
        this.providers.add(new LegacyLocationProvider("passive"));
    }

    public static boolean isPlayServicesAvailable() {
        try {
            // Any Throwable counts as unavailable, and the constructor then builds only the three
            // LocationManager providers.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(WeatherBase.application) == ConnectionResult.SUCCESS;
        } catch (Throwable e) {
            // Thrown when the manifest lacks the Play services version entry.
            return false;
        }
    }

    @Override
    public synchronized void startLocating(LocationProviderBase.ProviderCallback callback) {
        // A caller added while a run is under way joins it and gets only the events still to come.
        // One added after the location was sent gets just the name or the 20 s outcome.
        if (callback != null) {
            this.callbacks.add(callback);
        }
        if (!this.running) {
            this.running = true;
            // Clearing the counters and arrays before the providers start keeps answers from an
            // earlier run out of this one.
            this.failureCount = 0;
            this.names.clear();
            this.locations.clear();
            this.hasLocation = false;
            this.namesFinished = false;
            // Until these delays pass, only the first provider's result or a complete set is picked.
            this.locationTimeoutFired = true;
            this.timeoutHandler.removeCallbacks(this.locationTimeoutTask);
            this.timeoutHandler.postDelayed(this.locationTimeoutTask, 3500);
            this.nameTimeoutFired = true;
            this.timeoutHandler.removeCallbacks(this.nameTimeoutTask);
            this.timeoutHandler.postDelayed(this.nameTimeoutTask, 6000);
            // Overall limit for the whole locating run.
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
            this.timeoutHandler.postDelayed(this.timeoutTask, 20000);
            for (int i = 0; i < this.providers.size(); i++) {
                // Providers may call back before this loop finishes, for example by failing at
                // once without permission. Those calls re-enter the same monitor, which Java
                // allows for the thread that holds it.
                this.providers.get(i).startLocating(new CallbackAdapter(this, i));
            }
        }
    }

    @Override
    public synchronized void stop() {
        // reset runs before running is cleared because it stops providers only while running is
        // true.
        reset();
        this.running = false;
    }

    /**
     * Tags each provider's events with that provider's index and forwards them to the owner.
     */
    public static class CallbackAdapter implements LocationProviderBase.ProviderCallback {
        public final FuseLocationUtil owner;
        public final int index;

        public CallbackAdapter(FuseLocationUtil owner, int index) {
            this.owner = owner;
            this.index = index;
        }

        @Override
        public void onLocation(Location location) {
            this.owner.onSuccess(location, this.index);
        }

        @Override
        public void onName(String name) {
            this.owner.onLocateFinish(name, this.index);
        }

        @Override
        public void onFailure() {
            this.owner.onFailure(this.index);
        }
    }

    /**
     * id is not used, so every call adds one failure. When all providers have failed, callers get
     * onFailure and the run ends. Otherwise, once failures plus stored locations cover every
     * provider, no more locations can come, so one is picked; with four providers, two failures
     * and two locations give 4 ≥ 4.
     */
    public final synchronized void onFailure(int id) {
        if (this.running) {
            this.failureCount++;
            if (this.failureCount >= this.providers.size()) {
                Iterator<LocationProviderBase.ProviderCallback> it = this.callbacks.iterator();
                while (it.hasNext()) {
                    it.next().onFailure();
                }
                reset();
                this.running = false;
            } else if (this.failureCount + this.locations.size() >= this.providers.size()) {
                pickLocation();
                // The name is picked too only when failures plus stored names also cover every
                // provider.
                if (this.failureCount + this.names.size() >= this.providers.size()) {
                    pickLocationName();
                }
            }
        }
    }

    public final synchronized void onLocateFinish(String result, int id) {
        if (this.running) {
            // A null name is stored as "" so the count below sees the answer.
            this.names.put(id, result != null ? result : "");
            // Index 0 with a non-empty name finishes at once. Other names wait for every provider
            // to answer or for the 6 s delay to pass.
            if (id == 0 && !TextUtils.isEmpty(result)) {
                pickLocationName();
            } else if (this.failureCount + this.names.size() >= this.providers.size()) {
                pickLocationName();
            } else if (!this.nameTimeoutFired) {
                pickLocationName();
            }
        }
    }

    public final synchronized void onSuccess(Location result, int id) {
        if (this.running) {
            // Index 0 is picked at once. Others wait for every provider to answer or for the 3.5 s
            // delay to pass.
            this.locations.put(id, result);
            if (id == 0) {
                pickLocation();
            } else if (this.failureCount + this.locations.size() >= this.providers.size()) {
                pickLocation();
            } else if (!this.locationTimeoutFired) {
                pickLocation();
            }
        }
    }

    public final synchronized void pickLocation() {
        // Skips when a location was already sent, so later calls in the same run change nothing.
        if (this.running && this.locations.size() != 0 && !this.hasLocation) {
            int i = 0;
            // Walks indices up from 0, so with locations stored at 2 and 3, the one from index 2
            // is sent.
            while (true) {
                if (i >= this.providers.size()) {
                    break;
                }
                Location location = this.locations.get(i);
                if (location != null) {
                    Iterator<LocationProviderBase.ProviderCallback> it = this.callbacks.iterator();
                    while (it.hasNext()) {
                        it.next().onLocation(location);
                    }
                    this.hasLocation = true;
                    return;
                } else {
                    i++;
                }
            }
            // Reached only when stored locations exist but none sits at an index below the
            // provider count. The state is reported and no location is sent.
            WeatherBase.SystemInfo.reportCrash(new IllegalStateException("FuseLocationUtil.pickLocation: not callback a result:" + "baseLocationUtilList=" + this.providers + ", locationArray=" + this.locations));
        }
    }

    public final synchronized void pickLocationName() {
        // Does nothing while there are no names, so after the 6 s task the run stays open until a
        // name arrives or the 20 s task closes it.
        if (this.running && this.names.size() != 0 && !this.namesFinished) {
            String name = null;
            int i = 0;
            while (true) {
                // Takes the lowest index with a non-empty name. If every stored name is empty,
                // null is sent.
                if (i < this.providers.size()) {
                    String result = this.names.get(i);
                    if (!TextUtils.isEmpty(result)) {
                        name = result;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            Iterator<LocationProviderBase.ProviderCallback> it = this.callbacks.iterator();
            while (it.hasNext()) {
                it.next().onName(name);
            }
            // reset stops providers and drops callers before running is cleared, since it stops
            // providers only while running is true.
            reset();
            this.namesFinished = true;
            this.running = false;
        }
    }

    public final String describeLocations() {
        // Lists the stored keys, which are provider indices, e.g. "{0, 2}".
        if (this.locations.size() <= 0) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        for (int i = 0; i < this.locations.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(this.locations.keyAt(i));
        }
        builder.append('}');
        return builder.toString();
    }

    /**
     * Leaves running and the other flags to its caller. Because callbacks are cleared, a caller
     * must register again for the next run.
     */
    public final synchronized void reset() {
        if (this.running) {
            Iterator<LocationProviderBase> it = this.providers.iterator();
            while (it.hasNext()) {
                it.next().stop();
            }
        }
        this.callbacks.clear();
        this.timeoutHandler.removeCallbacks(this.locationTimeoutTask);
        this.timeoutHandler.removeCallbacks(this.nameTimeoutTask);
        this.timeoutHandler.removeCallbacks(this.timeoutTask);
        this.names.clear();
        this.locations.clear();
    }
}
