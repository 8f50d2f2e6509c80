package com.ew.sdk;

/**
 * Told the user's answer to the privacy-policy prompt (CoreAgent.setGDPRListener).
 */
public interface GDPRListener {
  /**
   * agree is true when the user accepted the prompt.
   */
  void onResult(boolean agree);
}
