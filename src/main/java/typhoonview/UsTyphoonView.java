package typhoonview;

import android.content.Context;

/**
 * The typhoon page of the United States around a point.
 */
public class UsTyphoonView extends BaseTyphoonView {
    public double latitude, longitude;

    public UsTyphoonView(Context context) {
        super(context);
    }

    @Override
    protected String region() {
        return "us";
    }

    @Override
    protected double[] point() {
        return new double[]{latitude, longitude};
    }
}
