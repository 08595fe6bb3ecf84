/*
 * Plain mutable data holder with public fields and no behavior; unset fields stay 0 or null.
 */
package com.dorvevex.holofan.model;

/**
 * A package (app or firmware) as the package API returns it; JSON keys equal the field names.
 */
public class PackageInfo {
    public int platform_id;
    public String name;
    public String packagename;
    public int type;
    public int version;
    public String path;
    public String description;
}
