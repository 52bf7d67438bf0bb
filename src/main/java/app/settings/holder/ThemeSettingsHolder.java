/*
 * Builds the theme section of the settings list: three clickable rows drive one RadioGroup that
 * stores the theme as 0, 1 or 2, and a switch toggles animations. The group's change listener is
 * the one place that writes the theme, restyles the three rows and, through refreshTheme, calls
 * BackgroundManager.applyBackground. The constructor sets the listener and looks up the title and
 * icon views before checking the stored theme, so the initial check runs the same styling code as
 * a user's choice.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.background.BackgroundManager;
import app.citylist.SettingsStore;

import weather.forecast.trend.alert.R;

public class ThemeSettingsHolder extends SettingsViewHolder {

    /**
     * Title and icon views for each option; the listener highlights the selected option and dims
     * the other two.
     */
    public final AppCompatTextView autoTitle;
    public final AppCompatImageView autoIcon;
    public final AppCompatTextView darkTitle;
    public final AppCompatImageView darkIcon;
    public final AppCompatTextView lightTitle;
    public final AppCompatImageView lightIcon;
    public final RadioGroup themeGroup;

    public ThemeSettingsHolder(View itemView) {
        super(itemView);

        ((AppCompatTextView)itemView.findViewById(R.id.setting_holder_tv_title)).setText(R.string.w10_Settings_theme_title);

        themeGroup = itemView.findViewById(R.id.settings_theme_RadioGroup);
        themeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // 0 = automatic, 1 = dark, 2 = light
                int theme = 0;
                // An id that matches no button, such as after the group is cleared, falls through
                // to the automatic theme.
                if (checkedId == R.id.settings_theme_auto_RadioButton) {
                    theme = 0;
                } else if (checkedId == R.id.settings_theme_dark_RadioButton) {
                    theme = 1;
                } else if (checkedId == R.id.settings_theme_light_RadioButton) {
                    theme = 2;
                }

                // Stores and reapplies the background only when the choice differs from the stored
                // value, so the initial check in the constructor restyles the rows without calling
                // applyBackground.
                if (theme != SettingsStore.getTheme()) {
                    SettingsStore.setTheme(theme);
                    refreshTheme(ThemeSettingsHolder.this);
                }

                // Each option is styled on its own: the selected one gets the main text color and
                // its _on icon, the others the half-transparent color and _off icon. Example:
                // choosing dark (1) lights the dark row and dims automatic and light.
                if (theme == 0) {

                    getAutoTitle(ThemeSettingsHolder.this).setTextColor(getAutoTitle(ThemeSettingsHolder.this).getResources().getColor(R.color.text_color_main));
                    getAutoIcon(ThemeSettingsHolder.this).setImageResource(R.drawable.ic_settings_theme_automatic_on);

                } else {

                    getAutoTitle(ThemeSettingsHolder.this).setTextColor(getAutoTitle(ThemeSettingsHolder.this).getResources().getColor(R.color.text_color_main_half_transparent));
                    getAutoIcon(ThemeSettingsHolder.this).setImageResource(R.drawable.ic_settings_theme_automatic_off);

                }

                if (theme == 1) {

                    getDarkTitle(ThemeSettingsHolder.this).setTextColor(getDarkTitle(ThemeSettingsHolder.this).getResources().getColor(R.color.text_color_main));
                    getDarkIcon(ThemeSettingsHolder.this).setImageResource(R.drawable.ic_settings_theme_dark_on);

                } else {

                    getDarkTitle(ThemeSettingsHolder.this).setTextColor(getDarkTitle(ThemeSettingsHolder.this).getResources().getColor(R.color.text_color_main_half_transparent));
                    getDarkIcon(ThemeSettingsHolder.this).setImageResource(R.drawable.ic_settings_theme_dark_off);

                }

                if (theme == 2) {

                    getLightTitle(ThemeSettingsHolder.this).setTextColor(getLightTitle(ThemeSettingsHolder.this).getResources().getColor(R.color.text_color_main));
                    getLightIcon(ThemeSettingsHolder.this).setImageResource(R.drawable.ic_settings_theme_light_on);

                } else {

                    getLightTitle(ThemeSettingsHolder.this).setTextColor(getLightTitle(ThemeSettingsHolder.this).getResources().getColor(R.color.text_color_main_half_transparent));
                    getLightIcon(ThemeSettingsHolder.this).setImageResource(R.drawable.ic_settings_theme_light_off);

                }
            }
        });

        ((ConstraintLayout) itemView.findViewById(R.id.settings_theme_auto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are ignored while BackgroundManager.isRecentCall() returns true;
                // otherwise they only check the matching button and leave storing and styling to
                // the group listener.
                if (BackgroundManager.isRecentCall())
                    return;

                getThemeGroup(ThemeSettingsHolder.this).check(R.id.settings_theme_auto_RadioButton);
            }
        });
        autoTitle = itemView.findViewById(R.id.settings_theme_auto_tv_title);
        autoIcon = itemView.findViewById(R.id.settings_theme_auto_iv_icon);

        ((ConstraintLayout) itemView.findViewById(R.id.settings_theme_dark)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BackgroundManager.isRecentCall())
                    return;

                getThemeGroup(ThemeSettingsHolder.this).check(R.id.settings_theme_dark_RadioButton);
            }
        });
        darkTitle = itemView.findViewById(R.id.settings_theme_dark_tv_title);
        darkIcon = itemView.findViewById(R.id.settings_theme_dark_iv_icon);

        ((ConstraintLayout) itemView.findViewById(R.id.settings_theme_light)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BackgroundManager.isRecentCall())
                    return;

                getThemeGroup(ThemeSettingsHolder.this).check(R.id.settings_theme_light_RadioButton);
            }
        });
        lightTitle = itemView.findViewById(R.id.settings_theme_light_tv_title);
        lightIcon = itemView.findViewById(R.id.settings_theme_light_iv_icon);

        // Must come after the six view fields are assigned above, because checking a button fires
        // the listener, which reads them. A stored value outside 0 to 2 checks no button and
        // leaves every row unstyled.
        switch (SettingsStore.getTheme()) {
            case 2:
                themeGroup.check(R.id.settings_theme_light_RadioButton);
                break;
            case 1:
                themeGroup.check(R.id.settings_theme_dark_RadioButton);
                break;
            case 0:
                themeGroup.check(R.id.settings_theme_auto_RadioButton);
                break;
        }

        // Starts from the stored animation flag; a toggle stores the new value and reapplies the
        // background the same way a theme change does.
        SettingsSwitchItem animationItem = new SettingsSwitchItem(itemView.findViewById(R.id.settings_item_switch_animation), SettingsStore.isAnimEnabled()) {
            @Override
            public void onToggle(boolean on) {
                SettingsStore.setAnimEnabled(on);
                refreshTheme(ThemeSettingsHolder.this);
            }
        };
        animationItem.setTitleAndSubtitle(R.string.w10_Settings_Animation, -1);
    }

    /**
     * Static entry the anonymous listeners use to call applyTheme, which only delegates to
     * BackgroundManager.applyBackground().
     */
    public static void refreshTheme(ThemeSettingsHolder holder) {
        holder.applyTheme();
    }

    /**
     * Static accessors through which the anonymous listeners reach the holder's views.
     */
    public static AppCompatTextView getAutoTitle(ThemeSettingsHolder holder) {
        return holder.autoTitle;
    }

    public static AppCompatImageView getAutoIcon(ThemeSettingsHolder holder) {
        return holder.autoIcon;
    }

    public static AppCompatTextView getDarkTitle(ThemeSettingsHolder holder) {
        return holder.darkTitle;
    }

    public static AppCompatImageView getDarkIcon(ThemeSettingsHolder holder) {
        return holder.darkIcon;
    }

    public static AppCompatTextView getLightTitle(ThemeSettingsHolder holder) {
        return holder.lightTitle;
    }

    public static AppCompatImageView getLightIcon(ThemeSettingsHolder holder) {
        return holder.lightIcon;
    }

    public static RadioGroup getThemeGroup(ThemeSettingsHolder holder) {
        return holder.themeGroup;
    }

    public final void applyTheme() {
        BackgroundManager.applyBackground();
    }

    /**
     * Inflates with attachToRoot false, so the holder receives the row view itself.
     */
    public static ThemeSettingsHolder create(ViewGroup parent) {
        return new ThemeSettingsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_holder_theme, parent, false));
    }

}
