package app.weather.base.notification.model;

/**
 * The city a notification is about: its id in the city list, the name to show and its location
 * key.
 */
public class CityInfo {

    public final int id;
    public final String name;
    public final String key;

    public CityInfo(int id, String name, String key) {
        this.id = id;
        this.name = name;
        this.key = key;
    }
}
