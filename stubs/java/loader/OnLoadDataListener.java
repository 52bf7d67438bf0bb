// Stand-in for the listener type of the maker's data-source layout (UI-component library, which no
// registry serves). The layout keeps it; the app's subclass carries what the list needs.
package loader;

public class OnLoadDataListener {
}
