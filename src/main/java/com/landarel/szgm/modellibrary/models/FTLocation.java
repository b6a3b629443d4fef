package com.landarel.szgm.modellibrary.models;

/**
 * A stored position, with its coordinates as decimal strings.
 */
public class FTLocation {

    public String latitude;

    public String longitude;
}
