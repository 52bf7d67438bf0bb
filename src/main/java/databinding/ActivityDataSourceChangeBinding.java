/*
 * Keeps the views of activity_datasource_change as the caller passes them in: the constraint root,
 * the data source layout and a title bar binding. Nothing is looked up here, and getRoot returns
 * the root as given.
 */
package databinding;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinding;

import com.fenvaro.common.component.widgets.datasource.DataSourceWithWeatherInfoLayout;

import toolbar.ToolbarBinding;

/** Binding of activity_datasource_change. */
public class ActivityDataSourceChangeBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final DataSourceWithWeatherInfoLayout datasourceChangeLayout;
    public final ToolbarBinding titleBar;

    public ActivityDataSourceChangeBinding(ConstraintLayout rootView,
            DataSourceWithWeatherInfoLayout datasourceChangeLayout, ToolbarBinding titleBar) {
        this.rootView = rootView;
        this.datasourceChangeLayout = datasourceChangeLayout;
        this.titleBar = titleBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
