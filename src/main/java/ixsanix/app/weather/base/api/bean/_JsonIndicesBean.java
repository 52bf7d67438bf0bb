package ixsanix.app.weather.base.api.bean;

/**
 * One life index of a day.
 */
public class _JsonIndicesBean {
    public String dataLang;

    public String Name;
    public int ID;
    public long EpochDateTime;
    public double Value;
    public String Category;
    public String Text;
}
