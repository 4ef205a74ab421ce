/*
 * Describes a point of interest with an id, names, coordinates and tour data.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

public interface ICampusPOI {

    int getId();

    String getName();

    String getShortName();

    double getLatitude();

    double getLongitude();

    CampusTourData getTourData();

}
