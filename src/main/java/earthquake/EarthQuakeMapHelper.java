package earthquake;

import map.MapLayerController;

/**
 * The map controller the earthquake screens share.
 */
public class EarthQuakeMapHelper {
    public static final MapLayerController mapController = new MapLayerController();
}
