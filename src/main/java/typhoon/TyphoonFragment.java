/*
 * Turns the storm feed into rows for the notice list: one notice per storm, with its time, name
 * and category in the title, and wind, pressure and distance in the text.
 */
package typhoon;

import java.util.ArrayList;
import java.util.List;

import jpinfo.NoticeListFragment;

/**
 * The active tropical storms and their distance from the city.
 */
public class TyphoonFragment extends NoticeListFragment {
    @Override
    protected List<Notice> loadNotices(double latitude, double longitude) {
        List<TyphoonFeed.Storm> storms = TyphoonFeed.load(latitude, longitude);
        // A null feed (service unreachable) stays null here, while an empty storm list gives an
        // empty notice list.
        if (storms == null) {
            return null;
        }
        List<Notice> notices = new ArrayList<>();
        for (TyphoonFeed.Storm storm : storms) {
            Notice notice = new Notice();
            notice.time = storm.time;
            notice.title = storm.name + " · " + storm.category;
            // With wind 120, pressure 965 and distance 340 this gives "120 km/h, 965 hPa, 340 km
            // away"; a null distance drops the last part.
            notice.text = storm.wind + " km/h, " + storm.pressure + " hPa"
                    + (storm.distance == null ? "" : ", " + storm.distance + " km away");
            notices.add(notice);
        }
        return notices;
    }
}
