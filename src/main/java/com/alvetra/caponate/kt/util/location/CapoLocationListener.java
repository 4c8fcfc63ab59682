/*
 * Callback that receives an android.location.Location when the location changes.
 */
package com.alvetra.caponate.kt.util.location;

import android.location.Location;

public interface CapoLocationListener {
  void locationChanged(Location location);
}
