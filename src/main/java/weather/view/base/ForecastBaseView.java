/*
 * Declares a view type that adds nothing to ForecastBase and inherits all of its behaviour.
 */
package weather.view.base;

import weather.base.ForecastBase;

public class ForecastBaseView extends ForecastBase {
}
