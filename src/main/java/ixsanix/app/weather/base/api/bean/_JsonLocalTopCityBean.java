package ixsanix.app.weather.base.api.bean;

/**
 * An entry of the bundled top-city lists (assets TopCityList-&lt;lang&gt;.json), which have the
 * shape of the service's top-cities answer.
 */
public class _JsonLocalTopCityBean extends _JsonCityBean {
}
