/*
 * Callback that gets a field name and its new string value.
 */
package com.alvetra.caponate.kt.model.interfaces;

public interface TextFieldListener {
  void textChange(String fieldName, String newValue);
}
