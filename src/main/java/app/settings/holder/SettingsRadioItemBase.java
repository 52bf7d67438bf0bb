/*
 * Drives a two- or three-option segmented control in a settings row. The text constructor sets the
 * option count through setOptions, which hides the center view when there are two options. The
 * icon constructor reuses it with empty labels and adds start and end icons. On a tap, the handler
 * picks the new index, and selectItem moves the SwapRadioViewCorners highlight and animates text
 * and icon colors. onItemSelected is called only when the index actually changed. Calling
 * selectItem directly, as the holders do to restore saved values, updates the display without
 * calling onItemSelected.
 */
package app.settings.holder;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.background.BackgroundManager;

import fenvaro.app.weather.app_base.cos_view.radio.SwapRadioViewCorners;

import weather.forecast.trend.alert.R;

public abstract class SettingsRadioItemBase {
    /**
     * Set only by the icon constructor and null in text-only rows, which is why tintIcon checks
     * for null; the same holds for startIcon.
     */
    public AppCompatImageView endIcon;
    @NonNull
    public final AppCompatTextView centerView;
    @NonNull
    public final AppCompatTextView titleView;
    @NonNull
    public final AppCompatTextView subtitleView;
    @NonNull
    public final SwapRadioViewCorners radioGroup;
    @NonNull
    public final AppCompatTextView startView;
    @NonNull
    public final AppCompatTextView endView;
    public AppCompatImageView startIcon;
    public final int colorMain;
    public final int colorMainDark;
    /**
     * Stays -1 until the first selectItem, so no option is highlighted and the first choice always
     * counts as a change.
     */
    public int selectedIndex = -1;

    public SettingsRadioItemBase(@NonNull View view, @DrawableRes int iconIndex1, @DrawableRes int iconIndex2) {
        // Delegates with two empty labels, so a row with icons always has two options, with the
        // center view hidden.
        this(view, "", "");

        startIcon = view.findViewById(R.id.settings_layout_radio_iv_radio_start);
        endIcon = view.findViewById(R.id.settings_layout_radio_iv_radio_end);

        startIcon.setImageResource(iconIndex1);
        endIcon.setImageResource(iconIndex2);

        startIcon.setVisibility(View.VISIBLE);
        endIcon.setVisibility(View.VISIBLE);
    }

    public SettingsRadioItemBase(@NonNull View view, String index1, String index2, String... indexOther) {
        titleView = view.findViewById(R.id.settings_layout_radio_tv_title);
        subtitleView = view.findViewById(R.id.settings_layout_radio_tv_subtitle);
        startView = view.findViewById(R.id.settings_layout_radio_tv_radio_start);
        centerView = view.findViewById(R.id.settings_layout_radio_tv_radio_center);
        endView = view.findViewById(R.id.settings_layout_radio_tv_radio_end);
        radioGroup = view.findViewById(R.id.settings_layout_radio_SwapRadioViewCorners);

        radioGroup.setColor(Color.WHITE, 0x4D666666);

        colorMain = view.getResources().getColor(R.color.text_color_main);
        colorMainDark = view.getResources().getColor(R.color.text_color_main_dark);

        // In three-option mode the tapped view maps to its index. In two-option mode the handler
        // ignores which side was tapped and toggles: from 0 it goes to 1, and from 1 or the
        // initial -1 it goes to 0.
        View.OnClickListener onClickListener = (v) -> {
            if (BackgroundManager.isRecentCall()) {
                return;
            }
            // Remembers the index before the tap so onItemSelected fires only on a change; tapping
            // the option already selected in three-option mode calls nothing.
            int pre = selectedIndex;
            if (centerView.getVisibility() == View.VISIBLE) {
                if (startView == v) {
                    selectItem(0);
                } else if (centerView == v) {
                    selectItem(1);
                } else if (endView == v) {
                    if (centerView.getVisibility() == View.GONE) {
                        selectItem(1);
                    } else {
                        selectItem(2);
                    }
                }
            } else {
                if (pre == 0) {
                    selectItem(1);
                } else {
                    selectItem(0);
                }
            }

            if (pre != selectedIndex) {
                onItemSelected(selectedIndex);
            }
        };

        startView.setOnClickListener(onClickListener);
        centerView.setOnClickListener(onClickListener);
        endView.setOnClickListener(onClickListener);

        // Only the first extra label is used; further varargs are ignored, so there are never more
        // than three options.
        String[] strings = new String[indexOther.length == 0 ? 2 : 3];
        strings[0] = index1;
        strings[1] = index2;
        if (indexOther.length > 0) {
            strings[2] = indexOther[0];
        }

        setOptions(strings);
    }

    public abstract void onItemSelected(int index);

    public void selectItem(int index) {
        // Selecting the current index again does nothing, which also skips restarting the color
        // animations.
        if (selectedIndex == index) {
            return;
        }
        if (centerView.getVisibility() == View.GONE) {
            // Passes 2 or 3 to match the visible option count. The selected option's text and icon
            // get colorMainDark and the others get colorMain.
            radioGroup.setCurrentItem(index, 2);

            animateTextColor(startView, index == 0 ? colorMainDark : colorMain);
            animateTextColor(endView, index == 1 ? colorMainDark : colorMain);

            tintIcon(startIcon, index == 0 ? colorMainDark : colorMain);
            tintIcon(endIcon, index == 1 ? colorMainDark : colorMain);
        } else {
            radioGroup.setCurrentItem(index, 3);

            animateTextColor(startView, index == 0 ? colorMainDark : colorMain);
            animateTextColor(centerView, index == 1 ? colorMainDark : colorMain);
            animateTextColor(endView, index == 2 ? colorMainDark : colorMain);
        }
        selectedIndex = index;
    }

    public final void tintIcon(AppCompatImageView imageView, @ColorInt int color) {
        if (imageView == null) {
            return;
        }
        imageView.setColorFilter(color);
    }

    public final void setOptions(String... indexes) {
        // Fewer than two options throws IllegalArgumentException. Exactly two hides the center
        // view; three or more use only the first three entries.
        if (indexes.length <= 1) {
            throw new IllegalArgumentException("SettingsItemRadio 至少应该有两个选项");
        }

        if (indexes.length == 2) {
            centerView.setVisibility(View.GONE);
            startView.setText(indexes[0]);
            endView.setText(indexes[1]);
        } else {
            centerView.setVisibility(View.VISIBLE);
            startView.setText(indexes[0]);
            centerView.setText(indexes[1]);
            endView.setText(indexes[2]);
        }
    }

    public final void animateTextColor(@NonNull AppCompatTextView textView, @ColorInt int color) {
        // Animates from the current color, so an interrupted change carries on without a jump.
        // setAutoCancel(true) cancels any running animator on the same view and property, so quick
        // repeated selections don't compete over textColor.
        ObjectAnimator colorAnim = ObjectAnimator.ofArgb(textView, "textColor", textView.getCurrentTextColor(), color);
        colorAnim.setAutoCancel(true);
        colorAnim.setDuration(150);
        colorAnim.start();
    }

    /**
     * Uses the same -1 convention as SettingsEntryItem: -1 hides the subtitle.
     */
    public void setTitleAndSubtitle(@StringRes int stringRes1, @StringRes int stringRes2) {
        if (stringRes2 == -1) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(stringRes2);
            subtitleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(stringRes1);
    }
}
