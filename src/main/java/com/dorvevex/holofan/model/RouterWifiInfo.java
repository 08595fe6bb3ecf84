/*
 * A plain record of one saved router's SSID and password, with an optional row id, read and
 * written through getters and setters.
 */
package com.dorvevex.holofan.model;

/**
 * Saved router credentials (table ROUTER_WIFI_INFO).
 */
public class RouterWifiInfo {

    public Long id;
    public String ssid;
    public String password;

    public RouterWifiInfo(Long id, String ssid, String password) {
        this.id = id;
        this.ssid = ssid;
        this.password = password;
    }

    /**
     * For credentials not yet stored, id stays null until setId gives it one.
     */
    public RouterWifiInfo(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
