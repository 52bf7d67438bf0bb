package ixsanix.app.weather.base.api.bean;

import java.util.List;

/**
 * The radar and satellite frames of a location, oldest first.
 */
public class _JsonCloudMapBean {
    public String dataLang;

    public Maps Radar;
    public Maps Satellite;

    public static class Maps {
        public List<Image> Images;
    }

    public static class Image {
        /** ISO 8601 with offset, e.g. "2019-08-23T10:30:00+08:00". */
        public String Date;
        public String Url;
    }
}
