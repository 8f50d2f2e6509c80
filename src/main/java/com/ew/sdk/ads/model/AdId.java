/*
 * Plain mutable holder for an ad's name, id and price; the boxed price may be null.
 */
package com.ew.sdk.ads.model;

public class AdId {
    public String name;
    public String adId;
    public Float adPrice;
}
