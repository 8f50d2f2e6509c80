package com.ew.sdk.adboost.model;

import java.util.List;

/**
 * The markets an entry opens, by their CtrlConfig.platformApps names: main first, else the first
 * installed one of other.
 */
public class SelfMarketInfo {

    public String main;

    /**
     * Fallbacks in the order they are tried.
     */
    public List<String> other;
}
