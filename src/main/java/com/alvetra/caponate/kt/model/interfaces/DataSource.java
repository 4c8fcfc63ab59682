/*
 * Declares cursor-style access to a record set. goToStart, goToId and the moveTo methods move a
 * current position, and typed getters read a named field with no record argument. Setters and
 * adders instead take an explicit record id.
 */
package com.alvetra.caponate.kt.model.interfaces;

import com.google.android.gms.maps.model.LatLng;
import com.alvetra.caponate.kt.model.resource.CollectionResource;

import java.util.HashMap;

import org.mapsforge.android.maps.GeoPoint;

public interface DataSource {
  int getCount();
  int getIdForActualRecord();
  void goToStart();
  void goToId(int id);
  boolean moveToNext();
  boolean moveToNextCyclic();
  boolean moveToPrevious();
  boolean moveToPreviousCyclic();
  int getIntForField(String field);
  float getFloatForField(String field);
  void setIntForField(int recordId, String field, int value);
  void addIntForField(int recordId, String field, int value);
  String getStringForField(String field);
  /**
   * The same field can be read as a mapsforge GeoPoint or as a Google Maps LatLng, so callers can
   * use either map library.
   */
  GeoPoint getOsmGeoPointForField(String field);
  LatLng getGoogleLatLngForField(String field);

  float getSumForField(String field);
  HashMap<String, CollectionResource.FieldType> getFieldsTypes();


}
