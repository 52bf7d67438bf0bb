package binding;

import android.view.View;

/**
 * A screen's view binding: the views of one layout, looked up once. The hand-written binding
 * classes of the screens implement it.
 */
public interface ViewBinding {
    View getRoot();
}
