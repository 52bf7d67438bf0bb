package locator;

/**
 * The options a location screen may give its locate. A screen returning null from
 * BaseLocationActivity.getLocatorConfig() locates with the app's own settings (CityListModule).
 */
public class LocatorConfig {
}
