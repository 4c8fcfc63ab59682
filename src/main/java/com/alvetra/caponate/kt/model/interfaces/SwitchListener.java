/*
 * Callback that gets a field name and its new integer value.
 */
package com.alvetra.caponate.kt.model.interfaces;

public interface SwitchListener {
  void switchChange(String fieldName, int newValue);
}
