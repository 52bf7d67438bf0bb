/*
 * Shows a dialog that explains five UV levels, each row pairing a colour swatch with a message,
 * plus an OK button that closes it. The constructor inflates the content into the card view from
 * BlurDialog and then fills each row through initUvLevelItem.
 */
package app.windy.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.weather.base.Drawables;
import app.weather.base.LayoutRes;
import app.weather.base.ResourceId;
import app.weather.base.StringRes;
import dialog.blur.BlurDialog;

public class UvLevelInfoDialog extends BlurDialog {

    public UvLevelInfoDialog(Activity activity) {
        super(activity, 1);

        FrameLayout base = getCardView();
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflating with attachToRoot false gives back the inflated view itself, which the next
        // line adds to the card exactly once.
        View root = inflater.inflate(LayoutRes.base_dialog_uv_level_info, base, false);
        base.addView(root);

        // The rows are filled from the lowest level to the extreme level, each with its own
        // drawable and string.
        initUvLevelItem(root.findViewById(ResourceId.dialog_uv_level_info_item_0), Drawables.uv_level_0, StringRes.app_base_uv_level_msg_low);
        initUvLevelItem(root.findViewById(ResourceId.dialog_uv_level_info_item_1), Drawables.uv_level_1, StringRes.app_base_uv_level_msg_mid);
        initUvLevelItem(root.findViewById(ResourceId.dialog_uv_level_info_item_2), Drawables.uv_level_3, StringRes.app_base_uv_level_msg_high);
        initUvLevelItem(root.findViewById(ResourceId.dialog_uv_level_info_item_3), Drawables.uv_level_4, StringRes.app_base_uv_level_msg_very_hight);
        initUvLevelItem(root.findViewById(ResourceId.dialog_uv_level_info_item_4), Drawables.uv_level_5, StringRes.app_base_uv_level_msg_ex);
        ((AppCompatTextView) root.findViewById(ResourceId.dialog_uv_level_info_tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The row view must contain both the swatch and the text ids, or findViewById returns null and
     * the call throws.
     */
    public final void initUvLevelItem(View v, int drawable, int msg) {
        v.findViewById(ResourceId.item_uv_level_iv_color).setBackgroundResource(drawable);
        ((AppCompatTextView) v.findViewById(ResourceId.item_uv_level_tv_info)).setText(msg);
    }
}
