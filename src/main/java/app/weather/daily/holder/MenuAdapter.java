/*
 * List adapter for the main menu, where each row is an int code mapped to an icon and a label. The
 * code array is chosen once in the constructor from App.DEVELOP, and getItem and getItemId both
 * return the code, so a click handler can act on the id instead of the position. getView inflates
 * a row only when no recycled view is given and keeps a MenuItemHolder in its tag for reuse.
 */
package app.weather.daily.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import fenvaro.app.weather.weather10.App;

import weather.forecast.trend.alert.R;

public class MenuAdapter extends BaseAdapter {
    private final static int[] ITEMS_RELEASE = {
            MenuItemHolder.TYPE_FIND_MY_LOCATION,
            MenuItemHolder.TYPE_SETTINGS,
            MenuItemHolder.TYPE_SHARE,
            MenuItemHolder.TYPE_RATE_FOR_US,
    };
    /**
     * Used when App.DEVELOP is set; it adds two rows coded -1 and -2, distinct from the codes 0 to
     * 3 in MenuItemHolder.
     */
    private final static int[] ITEMS_DEBUG = {
            MenuItemHolder.TYPE_FIND_MY_LOCATION,
            MenuItemHolder.TYPE_SETTINGS,
            MenuItemHolder.TYPE_SHARE,
            MenuItemHolder.TYPE_RATE_FOR_US,
            -1,
            -2,
    };
    private final int[] items;

    public MenuAdapter() {
        items = App.DEVELOP ? ITEMS_DEBUG : ITEMS_RELEASE;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The code widened to long is the row id; for example, the settings row has id 1.
        return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created only with a new view; recycled views reuse the one stored in their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_main_ac, parent, false);
            convertView.setTag(new MenuItemHolder(convertView));
        }
        MenuItemHolder holder = (MenuItemHolder) convertView.getTag();
        // Each listed code sets both icon and text, overwriting whatever a recycled view showed;
        // both debug rows reuse the rate icon.
        switch (items[position]) {
            case MenuItemHolder.TYPE_SHARE: {
                MenuItemHolder.bind(holder, R.drawable.ic_main_menu_share, R.string.w10_Settings_share);
                break;
            }
            case MenuItemHolder.TYPE_RATE_FOR_US: {
                MenuItemHolder.bind(holder, R.drawable.ic_main_menu_rate_for_us, R.string.w10_Settings_RateThisApp);
                break;
            }
            case MenuItemHolder.TYPE_SETTINGS: {
                MenuItemHolder.bind(holder, R.drawable.ic_main_menu_settings, R.string.w10_Settings_title);
                break;
            }
            case MenuItemHolder.TYPE_FIND_MY_LOCATION: {
                MenuItemHolder.bind(holder, R.drawable.ic_main_menu_find_my_location, R.string.w10_Manager_find_my_location);
                break;
            }
            case -1: {
                MenuItemHolder.bind(holder, R.drawable.ic_main_menu_rate_for_us, R.string.w10_debug_change_bg);
                break;
            }
            case -2: {
                MenuItemHolder.bind(holder, R.drawable.ic_main_menu_rate_for_us, R.string.w10_debug_test_curve);
                break;
            }
        }
        return convertView;
    }

    /**
     * Caches the icon and title views of one row so getView avoids repeated findViewById; its
     * private codes are still readable by the enclosing adapter.
     */
    public static class MenuItemHolder {

        private static final int TYPE_FIND_MY_LOCATION = 0;
        private static final int TYPE_SETTINGS = 1;
        private static final int TYPE_SHARE = 2;
        private static final int TYPE_RATE_FOR_US = 3;

        private final AppCompatImageView icon;
        private final AppCompatTextView title;

        public MenuItemHolder(View itemView) {
            icon = itemView.findViewById(R.id.menu_iv_icon);
            title = itemView.findViewById(R.id.menu_tv_key);
        }

        public static void bind(MenuItemHolder holder, int iconId, int key) {
            holder.setContent(iconId, key);
        }

        private void setContent(int iconId, int key) {
            icon.setImageResource(iconId);
            title.setText(key);
        }
    }

}
