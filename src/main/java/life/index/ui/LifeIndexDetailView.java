/*
 * Animates a detail panel so that it opens out of a tapped grid icon. show fills the icon and
 * texts from an entry. It then measures both views on screen and stores the translation and scale
 * that would put the detail icon exactly over the tapped view. setProgress then runs from 0 to 1:
 * the first half moves and scales the icon from the tapped view to its resting place, and the
 * second half fades the texts in. Both views must already be laid out when show runs, because
 * their widths and heights feed those stored values.
 */
package life.index.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import ixsanix.app.weather.base.entities.LifeIndexEntity;

import weather.forecast.trend.alert.R;
import weather.resource.WeatherResources;

public class LifeIndexDetailView {
    public View sourceView;
    public final View rootView;

    public final AppCompatImageView iconView;
    public final AppCompatTextView keyView;
    public final AppCompatTextView valueView;
    public final AppCompatTextView descView;


    /**
     * These four values are written by show and read by setProgress; they describe the start pose
     * of the icon relative to its resting place.
     */
    public float offsetX;
    public float offsetY;
    public float scaleXRatio;
    public float scaleYRatio;

    public LifeIndexDetailView(View rootView) {
        this.rootView = rootView;
        iconView = rootView.findViewById(R.id.ac_life_index_detail_iv_icon);
        keyView = rootView.findViewById(R.id.ac_life_index_detail_tv_key);
        valueView = rootView.findViewById(R.id.ac_life_index_detail_tv_value);
        descView = rootView.findViewById(R.id.ac_life_index_detail_tv_des);
    }

    /**
     * Puts the icon back to its resting transform at full opacity, makes the texts opaque, and
     * shows the tapped view again.
     */
    public final void reset() {
        iconView.setTranslationX(0);
        iconView.setTranslationY(0);
        iconView.setScaleX(1);
        iconView.setScaleY(1);
        iconView.setAlpha(1.0f);
        if (sourceView != null) {
            sourceView.setVisibility(View.VISIBLE);
        }
        keyView.setAlpha(1.0f);
        valueView.setAlpha(1.0f);
        descView.setAlpha(1.0f);
    }

    public void show(LifeIndexEntity data, View view) {
        this.sourceView = view;
        // 设置显示内容
        iconView.setImageResource(WeatherResources.getIndexIcon(data.getType()));
        keyView.setText(data.getTitle());
        valueView.setText(data.getValue());
        descView.setText(data.getDescription());

        // 计算位移与缩放系数
        int[] tmpLocationOne = new int[2];
        int[] tmpLocationTwo = new int[2];
        iconView.getLocationOnScreen(tmpLocationOne);
        view.getLocationOnScreen(tmpLocationTwo);

        float viewHalfW = view.getWidth() / 2f;
        float viewHalfH = view.getHeight() / 2f;
        float viewW = view.getWidth();
        float viewH = view.getHeight();
        float viewCenterX = tmpLocationTwo[0] + viewHalfW;
        float viewCenterY = tmpLocationTwo[1] + viewHalfH;

        int wDetail = iconView.getWidth();
        int hDetail = iconView.getHeight();
        float detailIconHalfW = wDetail / 2f;
        float detailIconHalfH = hDetail / 2f;
        float detailIconCenterX = tmpLocationOne[0] + detailIconHalfW;
        float detailIconCenterY = tmpLocationOne[1] + detailIconHalfH;

        // Center difference of the two views. Example: tapped view center (100, 400) and detail
        // icon center (200, 150) give offsetX -100 and offsetY 250, which moves the detail icon
        // onto the tapped view.
        offsetX = viewCenterX - detailIconCenterX;
        offsetY = viewCenterY - detailIconCenterY;
        // Relative size difference. Example: tapped view 60 wide and detail icon 120 wide give (60
        // - 120) / 120 = -0.5, so a scale of 1 + (-0.5) = 0.5 draws the icon 60 wide.
        scaleXRatio = (viewW - wDetail) / (float) wDetail;
        scaleYRatio = (viewH - hDetail) / (float) hDetail;
    }

    public void setProgress(float progress) {
        // These branches use exact float equality, so only exactly 0 or exactly 1 hides or fully
        // shows the panel and calls reset.
        if (progress == 0f) {
            rootView.setVisibility(View.INVISIBLE);
            reset();
        } else if (progress == 1f) {
            rootView.setVisibility(View.VISIBLE);
            reset();
        } else {
            rootView.setVisibility(View.VISIBLE);
            if (sourceView != null) {
                sourceView.setVisibility(View.INVISIBLE);

                // 前半段:图标从点击项位置移动、缩放到详情位置
                float ratio = 1 - Math.min((progress * 2), 1.0f);

                float ratioX = ratio * offsetX;
                float ratioY = ratio * offsetY;
                float scaleRatioX = 1 + scaleXRatio * ratio;
                float scaleRatioY = 1 + scaleYRatio * ratio;

                iconView.setTranslationX(ratioX);
                iconView.setTranslationY(ratioY);
                iconView.setScaleX(scaleRatioX);
                iconView.setScaleY(scaleRatioY);
            } else {
                // With no tapped view there is no start pose, so the icon fades with the same
                // curve as the texts.
                iconView.setAlpha((float) (progress - 0.5) * 2);
            }
            // 后半段:文字淡入
            float alpha = (float) (progress - 0.5) * 2;
            keyView.setAlpha(alpha);
            valueView.setAlpha(alpha);
            descView.setAlpha(alpha);

        }
    }


}
