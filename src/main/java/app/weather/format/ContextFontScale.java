/*
 * Returns a context whose font scale equals the stored screen scale, creating a new configuration
 * context only when the current scale differs.
 */
package app.weather.format;

import android.content.Context;
import android.content.res.Configuration;

import app.citylist.SettingsStore;

public class ContextFontScale {
    /**
     * 设置字体大小配置
     */
    public static Context applyFontScale(Context context, String function) {
        // The configuration is copied, so the input context's own resources are not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        float fontScale = SettingsStore.getScreenScale();
        boolean change = false;
        if (configuration.fontScale != fontScale) {
            change = true;
            configuration.fontScale = fontScale;
        }
        if (change) {
            return context.createConfigurationContext(configuration);
        }
        return context;
    }
}
