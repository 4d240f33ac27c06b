/*
 * Plain holder for IP lookup results (address, country code, city, country, region, coordinates),
 * all kept as strings that stay null until assigned. getLocalInfoFromMain returns this same
 * object, not a copy, so changes through either reference are shared.
 */
package com.belrador.freevpnmaster.dao;

public class Local_data {
    public String ip;
    public String country_code;
    public String city;
    public String country;
    public String region;
    public String latitude;
    public String longitude;

    public Local_data getLocalInfoFromMain() {
        return this;
    }

    public String getIp() {
        return ip;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
