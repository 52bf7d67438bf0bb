package lib.weather.core.ui.notification.theme;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.weather.base.notification.NotificationHelper;

import weather.forecast.trend.alert.R;

/**
 * Picker for the theme of the ongoing weather notification: one radio row per theme that
 * NotificationHelper knows. Picking another theme stores it there and calls
 * onNotificationThemeChanged, so the host can redraw the notification.
 */
public class ForecastFragment extends Fragment {
    public RadioGroup themeGroup;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        ScrollView scrollView = new ScrollView(context);
        themeGroup = new RadioGroup(context);
        themeGroup.setOrientation(LinearLayout.VERTICAL);
        themeGroup.setPadding(padding, padding, padding, padding);
        scrollView.addView(themeGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        NotificationHelper helper = NotificationHelper.getInstance();
        int[] themeNames = helper.getThemeNames();
        int textColor = context.getResources().getColor(R.color.text_color_main);
        // The theme index is kept as the row's tag; the radio ids are generated.
        for (int i = 0; i < themeNames.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(themeNames[i]);
            button.setTextColor(textColor);
            button.setPadding(padding / 2, padding, padding / 2, padding);
            themeGroup.addView(button, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (i == helper.getTheme()) {
                themeGroup.check(button.getId());
            }
        }
        // Attached after the stored theme is checked, so showing the screen changes nothing.
        themeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                if (checked == null) {
                    return;
                }
                int theme = (Integer) checked.getTag();
                if (theme != NotificationHelper.getInstance().getTheme()) {
                    NotificationHelper.getInstance().setTheme(theme);
                    onNotificationThemeChanged();
                }
            }
        });
        return scrollView;
    }

    /**
     * Called after the user picked another theme and it was stored.
     */
    public void onNotificationThemeChanged() {
    }
}
