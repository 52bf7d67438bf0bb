package typhoonview;

import android.content.Context;

/**
 * The typhoon page of one Asian country: region 0 Korea, 1 Thailand, 2 Vietnam.
 */
public class AsiaTyphoonView extends BaseTyphoonView {
    public final int region;

    public AsiaTyphoonView(Context context, int region) {
        super(context);
        this.region = region;
    }

    @Override
    protected String region() {
        return "asia" + region;
    }
}
