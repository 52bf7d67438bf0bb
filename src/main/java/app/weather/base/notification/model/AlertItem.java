/*
 * Holds one city alert as plain final fields set once by the constructor; of these, the
 * notification code reads only title, shown as sub text, and color, passed to setColor.
 */
package app.weather.base.notification.model;

/**
 * A weather alert of the city, with its colour already parsed.
 */
public class AlertItem {

    public final int alertId;
    public final String title;
    /**
     * Passed straight to NotificationCompat's setColor, so it is an ARGB colour int.
     */
    public final int color;
    public final String source;
    public final long startTime;
    public final long endTime;
    public final String description;
    public final String category;

    public AlertItem(int alertId, String title, int color, String source, long startTime, long endTime,
                     String description, String category) {
        this.alertId = alertId;
        this.title = title;
        this.color = color;
        this.source = source;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
        this.category = category;
    }
}
