/*
 * Plain mutable holder that a registrar fills in init and AdapterUtil reads; every field stays
 * null until its setter runs.
 */
package com.prilatec.sdk.adapters;

/**
 * A registered network: its class-name fragment, its package segment and its SDK version.
 */
public class AdapterEntry {
    private String name;
    private String packages;
    private String version;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackages() { return packages; }
    public void setPackages(String packages) { this.packages = packages; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
