/*
 * Fills a card of life-index slots with an icon, title and value per entry, and opens the
 * life-index screen for the current city from the title row's more button. The constructor gathers
 * the slot views into items: the children of life_index_holder_div_0 first, then those of
 * life_index_holder_div_1, so a slot's index is its position across both rows. Each bindData call
 * fetches the entries, sorts them by title length and assigns them to slots by index, hiding any
 * slots left over. lastEntity decides whether a bind touches the views at all, and a progress bar
 * stands in while the list is empty.
 */
package app.weather.daily.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;

import ixsanix.app.weather.base.entities.LifeIndexEntity;

import app.background.BackgroundManager;
import app.weather.format.DateFormats;
import weather.resource.WeatherResources;

import fenvaro.app.weather.weather10.ui.activity.ac_data_life_index.LifeIndexActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import weather.forecast.trend.alert.R;

public class LifeIndexHolder extends BaseHolder{
    private final MainWeatherFragment fragment;
    private final ArrayList<LifeIndexItem> items = new ArrayList<>();

    private final ContentLoadingProgressBar progressBar;

    public LifeIndexHolder(@NonNull View itemView, MainWeatherFragment fragment) {
        super(itemView);
        this.fragment = fragment;

        ((AppCompatTextView)itemView.findViewById(R.id.holder_title_tv_title)).setText(R.string.w10_LifeIndex_title);
        itemView.findViewById(R.id.holder_title_div_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BackgroundManager.isRecentCall()){
                    return;
                }
                // getActivity() returns null once the fragment is detached, so the tap is dropped
                // then; the casts assume the host activity is a MainWeatherActivity.
                if(fragment.getActivity() != null) {
                    Intent intent = LifeIndexActivity.startActivityIntent((MainWeatherActivity) fragment.getActivity(), fragment.weatherData.getCityEntity().getCityId());
                    BackgroundManager.startActivitiesSafely((MainWeatherActivity) fragment.getActivity(), intent);
                }
            }
        });

        LinearLayout div_0 = itemView.findViewById(R.id.life_index_holder_div_0);
        LinearLayout div_1 = itemView.findViewById(R.id.life_index_holder_div_1);
        for(int i = 0, size = div_0.getChildCount(); i < size; i++){
            items.add(new LifeIndexItem(div_0.getChildAt(i)));
        }
        for(int i = 0, size = div_1.getChildCount(); i < size; i++){
            items.add(new LifeIndexItem(div_1.getChildAt(i)));
        }

        progressBar = itemView.findViewById(R.id.life_index_holder_ProgressBar);
    }

    public static LifeIndexHolder create(ViewGroup parent, MainWeatherFragment fragment) {
        return new LifeIndexHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_weather_life_index_holder, parent,false), fragment);
    }

    // First entry of the last bound list; items are only re-bound when it changes
    private Object lastEntity = new Object();
    @Override
    public void bindData() {
        // Runs on every bind, before any of the early-out checks below.
        fragment.handleRefreshRequest(getSpanSize());

        List<LifeIndexEntity> datas = DateFormats.getLifeIndexes(fragment.weatherData);

        // An empty list hides every slot and resets lastEntity to null, so the next non-empty list
        // fails the identity check below and is bound.
        if(datas.isEmpty()){
            lastEntity = null;
            progressBar.setVisibility(View.VISIBLE);
            for(int i = 0, size = items.size(); i < size; i++){
                LifeIndexItem.updateItem(items.get(i), null);
            }
        }else {
            LifeIndexEntity entity = datas.get(0);
            // The check is by reference on the unsorted first entry: a new list whose first
            // element is the same object is skipped, while an equal but newly created object
            // forces a full rebind. The initial new Object() can never match, so the first
            // non-empty bind always runs.
            if(lastEntity != entity) {
                lastEntity = entity;
                progressBar.setVisibility(View.INVISIBLE);
                // Sorts the returned list itself in place, shortest title first. Collections.sort
                // is stable, so titles of equal length keep their fetched order; for example, "UV"
                // (2) comes before "Comfort" (7).
                Collections.sort(datas, new Comparator<LifeIndexEntity>() {
                    @Override
                    public int compare(LifeIndexEntity o1, LifeIndexEntity o2) {
                        return o1.getTitle().length() - o2.getTitle().length();
                    }
                });
                // When there are more slots than entries, the tail slots are hidden; when there
                // are more entries than slots, entries beyond items.size() are dropped.
                for (int i = 0, size = items.size(); i < size; i++) {
                    if (i < datas.size()) {
                        LifeIndexItem.updateItem(items.get(i), datas.get(i));
                    } else {
                        LifeIndexItem.updateItem(items.get(i), null);
                    }
                }
            }
        }
    }

    @Override
    public int getSpanSize() {
        return 128;
    }

    private static class LifeIndexItem{
        final View root;
        final AppCompatImageView icon;
        final AppCompatTextView titleText;
        final AppCompatTextView valueText;
        public LifeIndexItem(View root){
            this.root = root;
            root.setBackgroundResource(R.drawable.ripple_white_selectable_item);
            icon = root.findViewById(R.id.item_rv_life_index_iv_icon);
            titleText = root.findViewById(R.id.item_rv_life_index_tv_title);
            valueText = root.findViewById(R.id.item_rv_life_index_tv_value);
        }

        private void bindEntity(LifeIndexEntity entity) {
            // INVISIBLE keeps the slot's space, so the remaining slots keep their positions in the
            // two rows.
            if(entity == null){
                root.setVisibility(View.INVISIBLE);
            }else{
                root.setVisibility(View.VISIBLE);
                icon.setImageResource(WeatherResources.getIndexIcon(entity.getType()));
                titleText.setText(entity.getTitle());
                valueText.setText(entity.getValue());
            }
        }

        public static void updateItem(LifeIndexItem item, LifeIndexEntity entity) {
            item.bindEntity(entity);
        }
    }
}
