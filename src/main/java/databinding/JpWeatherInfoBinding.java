/*
 * Holds the views of activity_jp_weather_info: a constraint root with a title bar, a fragment
 * frame and a typhoon view. getRoot is typed as plain View here, so a caller that needs the
 * ConstraintLayout reads the rootView field.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;

import com.fenvaro.common.component.widgets.CommonNormalTitleView;
import com.fenvaro.jpweatherinfo.typhoon.OtherCountryTyphoonView;

/**
 * Views of activity_jp_weather_info.
 */
public class JpWeatherInfoBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final FrameLayout fragmentLayout;
    public final CommonNormalTitleView titleBar;
    public final OtherCountryTyphoonView typhoonView;

    public JpWeatherInfoBinding(ConstraintLayout rootView, FrameLayout fragmentLayout, CommonNormalTitleView titleBar,
            OtherCountryTyphoonView typhoonView) {
        this.rootView = rootView;
        this.fragmentLayout = fragmentLayout;
        this.titleBar = titleBar;
        this.typhoonView = typhoonView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
