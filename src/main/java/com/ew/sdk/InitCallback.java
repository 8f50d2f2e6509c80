package com.ew.sdk;

/**
 * Brackets the SDK's start-up: onStart when onCreate is called before the core has reported, onEnd once it has.
 */
public interface InitCallback {
  void onStart();

  /**
   * Called once the core has reported, whether or not onStart came first.
   */
  void onEnd();
}
