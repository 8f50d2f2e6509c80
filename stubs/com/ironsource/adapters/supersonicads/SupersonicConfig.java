/* Stand-in for ironSource's SupersonicConfig (6.17): only its presence matters, AdPlatform looks for it. */
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
}
