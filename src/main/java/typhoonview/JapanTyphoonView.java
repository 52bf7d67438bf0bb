/*
 * The page is centred on the latitude and longitude fields, which startLoad reads through point.
 */
package typhoonview;

import android.content.Context;

/**
 * The typhoon page of Japan around a point.
 */
public class JapanTyphoonView extends BaseTyphoonView {
    /**
     * Both start at 0, so set them before startLoad.
     */
    public double latitude, longitude;

    public JapanTyphoonView(Context context) {
        super(context);
    }

    @Override
    protected String region() {
        return "jp";
    }

    @Override
    protected double[] point() {
        return new double[]{latitude, longitude};
    }
}
