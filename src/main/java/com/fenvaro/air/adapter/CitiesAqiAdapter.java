/*
 * Shows the air-quality page's cities from its own copy of the list given at construction, so
 * later changes to the caller's list are not seen. Each row is inflated from the given layout,
 * which must contain item_name, and a tap reports the adapter, the row view and the position to
 * one listener.
 */
package com.fenvaro.air.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.air.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.trend.alert.R;

/**
 * The city picker of the air-quality page: one row per city, showing its name.
 */
public class CitiesAqiAdapter extends RecyclerView.Adapter<CitiesAqiAdapter.CityHolder> {
    private final int layoutRes;
    private final List<CityBean> cities = new ArrayList<>();
    /**
     * Zero means no colour was set, so rows keep the layout's colour; fully transparent black
     * therefore cannot be applied.
     */
    private int textColor;
    private OnItemClickListener onItemClickListener;

    public CitiesAqiAdapter(int layoutRes, List<CityBean> cities) {
        this.layoutRes = layoutRes;
        if (cities != null) {
            this.cities.addAll(cities);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // A full rebind, because every visible row must pick up the new colour.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public CityBean getItem(int position) {
        return cities.get(position);
    }

    @NonNull
    @Override
    public CityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        final CityHolder holder = new CityHolder(itemView);
        // Bound once per holder at creation; it reads the position and the current listener at tap
        // time, so a listener set later still gets taps and the position follows moved rows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(CitiesAqiAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CityHolder holder, int position) {
        holder.nameText.setText(getItem(position).getName());
        if (textColor != 0) {
            holder.nameText.setTextColor(textColor);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public interface OnItemClickListener {
        void onItemClick(CitiesAqiAdapter adapter, View view, int position);
    }

    public static class CityHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        CityHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_name);
        }
    }
}
