/*
 * Entries are filled either from a serving-data JSON object, with defaults for missing keys, or
 * from a zone id alone. In the second case the request fields adid, ssid, obhversion and country
 * are set through their setters. weightorder is never read from JSON and is only set through its
 * setter.
 */
package com.prilatec.sdk;

import org.json.JSONObject;

/**
 * One waterfall entry from the serving data, or the request entry a module builds from the app's
 * zone id. getAdtype() is the network tag, getAdFormat() the ad format.
 */
public class AdEntry {
    private String zoneid;
    private String realzoneid;
    private String adid;
    private String ssid;
    private String obhversion;
    private String country;
    private String adtype;
    private String adcode;
    private String pubid;
    private String bSize;
    private String width;
    private String height;
    private String areaidx;
    private String price;
    private String adFormat;
    private int order;
    private int weight;
    private int weightorder;

    public AdEntry(String zoneid) {
        this.zoneid = zoneid;
    }

    /**
     * Reads a serving-data entry; its keys are named like the getters. The weight falls back to
     * 100.
     */
    public AdEntry(JSONObject json) {
        // optString with a null fallback gives null for a missing key, and keys read without a
        // fallback give "". For example, {"zoneid":"z"} gives realzoneid null, getRealzoneid()
        // "z", adtype "", bSize "320x50", order 0 and weight 100.
        zoneid = json.optString("zoneid", null);
        realzoneid = json.optString("realzoneid", null);
        adtype = json.optString("adtype");
        adcode = json.optString("adcode");
        pubid = json.optString("pubid");
        // The size keys fall back to a 320x50 banner, kept as strings.
        bSize = json.optString("bSize", "320x50");
        width = json.optString("width", "320");
        height = json.optString("height", "50");
        areaidx = json.optString("areaidx");
        price = json.optString("price");
        adFormat = json.optString("adFormat");
        // A missing order reads as 0, so entries without one fall into the same order group in
        // AdWeight.
        order = json.optInt("order");
        // A weight of 0 or below counts as nothing when AdWeight picks.
        weight = json.optInt("weight", 100);
    }

    public String getZoneid() { return zoneid; }
    public void setZoneid(String zoneid) { this.zoneid = zoneid; }

    /**
     * The zone the server serves the entry for; the zone id when the serving data names none.
     */
    public String getRealzoneid() { return realzoneid != null ? realzoneid : zoneid; }

    public String getAdid() { return adid; }
    public void setAdid(String adid) { this.adid = adid; }
    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getObhversion() { return obhversion; }
    public void setObhversion(String obhversion) { this.obhversion = obhversion; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getAdtype() { return adtype; }
    public String getAdcode() { return adcode; }
    public String getPubid() { return pubid; }
    public String getbSize() { return bSize; }
    public String getWidth() { return width; }
    public String getHeight() { return height; }
    public String getAreaidx() { return areaidx; }
    public String getPrice() { return price; }
    public String getAdFormat() { return adFormat; }
    public int getOrder() { return order; }
    public int getWeight() { return weight; }
    /**
     * 0 until setWeightorder is called.
     */
    public int getWeightorder() { return weightorder; }
    public void setWeightorder(int weightorder) { this.weightorder = weightorder; }

    @Override
    public String toString() {
        // The size, price, areaidx and the request fields are left out.
        return "AdEntry{zoneid=" + zoneid + ", realzoneid=" + realzoneid + ", adtype=" + adtype
                + ", adcode=" + adcode + ", pubid=" + pubid + ", adFormat=" + adFormat
                + ", order=" + order + ", weight=" + weight + ", weightorder=" + weightorder + "}";
    }
}
