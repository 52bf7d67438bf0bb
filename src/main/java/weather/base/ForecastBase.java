/*
 * Lists the 5x2 widget's styles in a RecyclerView, with one row per entry of the parallel STYLES
 * and STYLE_NAMES arrays. Binding a row reads the current style config to place the check mark,
 * and reads the app's theme level to place the premium mark. A tap runs selectStyle, which sets
 * the style through WidgetStyle5x2.setStyle and asks WidgetApp to update every placed widget. It
 * then rebinds all rows and informs the hosting activity when that activity implements
 * StyleListener.
 */
package weather.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.lib.appwidget.widgetstyle5x2.WidgetStyle5x2;

import weather.widget.core.WidgetApp;

import weather.forecast.trend.alert.R;

/**
 * The widget page: the styles of the 5x2 widget. The current style is checked, the styles above
 * the free one carry the premium mark. A tap gives the placed widgets that style (a locked style
 * shows the widget's locked view) and tells a hosting {@link StyleListener}.
 */
public class ForecastBase extends Fragment {

    /**
     * Style ids in row order. STYLE_NAMES must keep the same length and order, since a row's
     * position indexes both: position 2 pairs style 102 with co_warm_cabin_style.
     */
    public static final int[] STYLES = {0, 1, 102, 103, 104, 105, 106, 107, 108, 109};

    public static final int[] STYLE_NAMES = {
            R.string.co_metal_style, R.string.co_summer_style, R.string.co_warm_cabin_style,
            R.string.co_green_city_style, R.string.co_technological_style, R.string.co_illustration_style,
            R.string.co_japanese_style, R.string.co_black_style, R.string.co_earth_style,
            R.string.co_stamp_style
    };

    public interface StyleListener {
        void onStyleSelected(int style);
    }

    public RecyclerView recyclerView;

    /**
     * Passing the layout to the Fragment constructor lets Fragment inflate it itself, so no
     * onCreateView override is needed.
     */
    public ForecastBase() {
        super(R.layout.wrv_fragment_widget_theme);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.wrv_fragment_theme_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new StyleAdapter());
    }

    /**
     * Needs onViewCreated to have run first, since it uses recyclerView and the adapter set there.
     * notifyDataSetChanged rebinds every row, so the check mark moves from the old style to the
     * new one.
     */
    public void selectStyle(int style) {
        WidgetStyle5x2.setStyle(style);
        WidgetApp.updateWidgets();
        recyclerView.getAdapter().notifyDataSetChanged();
        if (getActivity() instanceof StyleListener) {
            ((StyleListener) getActivity()).onStyleSelected(style);
        }
    }

    public static class StyleHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final View checkMark;
        public final View vipMark;

        public StyleHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.wrv_fg_theme_item_name);
            checkMark = itemView.findViewById(R.id.wrv_fg_theme_item_iv_check_mark);
            vipMark = itemView.findViewById(R.id.wrv_fg_theme_item_iv_vip_mark);
        }
    }

    public class StyleAdapter extends RecyclerView.Adapter<StyleHolder> {

        @NonNull
        @Override
        public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wrv_fragment_widget_theme_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StyleHolder holder, int position) {
            // The click listener below captures this style. A recycled holder gets a fresh
            // listener each time it is bound, so a tap always matches the row's current position.
            final int style = STYLES[position];
            holder.name.setText(STYLE_NAMES[position]);
            holder.checkMark.setVisibility(WidgetStyle5x2.getConfig().style == style ? View.VISIBLE : View.GONE);
            // Every style but the built-in one needs theme level 1.
            holder.vipMark.setVisibility(style != 0 && WidgetApp.getInstance().getThemeLevel() < 1 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectStyle(style);
                }
            });
        }

        @Override
        public int getItemCount() {
            return STYLES.length;
        }
    }
}
