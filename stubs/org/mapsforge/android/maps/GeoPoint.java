/*
 * Stand-in for mapsforge's GeoPoint of the old org.mapsforge.android.maps package, which no registry serves.
 * The app only names the type (DataSource.getOsmGeoPointForField); no member of it is called.
 */
package org.mapsforge.android.maps;

/**
 * Empty here, while mapsforge's GeoPoint holds a latitude and longitude.
 */
public class GeoPoint {
}
