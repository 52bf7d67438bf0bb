/*
 * Posted to the provider's handler to pass the task's location and the found name, possibly null,
 * to onLocated.
 */
package app.weather.location;

public class GeocodeResultRunnable implements Runnable {
    public final GeocodeTask task;
    public final String name;

    public GeocodeResultRunnable(GeocodeTask task, String name) {
        this.task = task;
        this.name = name;
    }

    @Override
    public void run() {
        this.task.provider.onLocated(this.task.location, this.name);
    }
}
