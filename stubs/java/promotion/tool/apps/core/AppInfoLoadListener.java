// Stand-in for the maker's promotion library (promotion.*), which no registry serves: receives the
// loaded promotion list.
package promotion.tool.apps.core;

import java.util.ArrayList;

public interface AppInfoLoadListener {

    /**
     * Returns whether the list was taken.
     */
    boolean onAppInfoLoaded(ArrayList<AppInfo> list);
}
