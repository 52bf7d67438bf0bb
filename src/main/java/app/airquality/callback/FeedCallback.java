package app.airquality.callback;

import com.fenvaro.air.db.entity.LocationFeed;

/**
 * Result of one air-quality feed request for a city.
 */
public interface FeedCallback {

    /**
     * The feed arrived; it may be null when the city has no station data.
     */
    void onFeedReceived(LocationFeed feed);

    /**
     * The request failed; staleFeed is the last stored feed of the city, or null.
     */
    void onFeedFailed(LocationFeed staleFeed);
}
