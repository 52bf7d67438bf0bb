/*
 * Declares an empty abstract class; subclasses inherit no fields or methods.
 */
package app.weather.base2;

public abstract class BaseCityCache {
}
