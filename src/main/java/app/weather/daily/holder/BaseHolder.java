/*
 * Base for RecyclerView holders: each subclass fills its views in bindData and reports its span
 * size through getSpanSize, and create builds a placeholder holder around an empty FrameLayout.
 */
package app.weather.daily.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The placeholder's bindData does nothing and its span size is 0.
     */
    public static BaseHolder create(ViewGroup parent) {
        return new BaseHolder(new FrameLayout(parent.getContext())) {

            @Override
            public void bindData() {

            }

            @Override
            public int getSpanSize() {
                return 0;
            }
        };
    }


    public abstract void bindData();

    public abstract int getSpanSize();
}
