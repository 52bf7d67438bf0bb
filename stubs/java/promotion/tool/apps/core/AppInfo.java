// Stand-in for the maker's promotion library (promotion.*), which no registry serves: one promoted
// app. The stand-in's promotion list is always empty, so none is ever made.
package promotion.tool.apps.core;

public class AppInfo {
}
