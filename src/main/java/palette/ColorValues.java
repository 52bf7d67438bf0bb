package palette;

import weather.forecast.trend.alert.R;

/**
 * Color resources the screens pass around as values.
 */
public class ColorValues {
    public static final int white_FFFFFF = R.color.white_FFFFFF;
    public static final int white_B3FFFFFF = R.color.white_B3FFFFFF;
}
