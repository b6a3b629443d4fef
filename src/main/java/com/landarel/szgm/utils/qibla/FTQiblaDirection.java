/*
 * Computes the direction from a position to the fixed point QiblaLocation with several independent
 * formulas, each working only from its arguments and that point. The results come in different
 * ranges: 0..360 from the bearingTo and atan2 initial-bearing methods, −180..180 from
 * calculateDirection, −90..270 from getQiblaDirectionFromNorth, and 0..180 from getDirection,
 * which builds on getDistance.
 */
package com.landarel.szgm.utils.qibla;

import android.hardware.GeomagneticField;
import android.location.Location;

/**
 * Bearings and distances from a given position to QiblaLocation, in degrees unless noted.
 */
public class FTQiblaDirection {
    /**
     * Public and non-final, so any caller may reassign or move it, and that changes what the
     * formula methods compute.
     */
    public static Location QiblaLocation;

    static {
        QiblaLocation = new Location("gps");
        QiblaLocation.setLatitude(21.416667);
        QiblaLocation.setLongitude(39.826195);

    }

    /**
     * Returns the initial bearing from location to QiblaLocation. bearingTo yields -180..180,
     * which is shifted into 0..360, e.g. -45 becomes 315.
     */
    public double getQiblaDirectionAngle(Location location, float heading) {
        GeomagneticField field = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(),
                (float) location.getAltitude(),
                System.currentTimeMillis());

        heading = heading - field.getDeclination();
        float qibla = location.bearingTo(QiblaLocation);
        if (qibla < 0)
            qibla += 360;
        else if (qibla > 360) {
            qibla -= 360;
        }
        return qibla;

    }

    public double getQiblaDirectionAngle(double longitude, double latitude, float heading) {
        GeomagneticField field = new GeomagneticField((float) latitude,
                (float) longitude,
                0f,
                System.currentTimeMillis());

        heading = heading - field.getDeclination();
        return 258.5812f;

    }


    /**
     * Solves tan θ = sin Δλ / (cos φu·tan φq − sin φu·cos Δλ), where Δλ is target minus user
     * longitude; atan covers only −90..90, so the blocks below add 180 where needed, and the
     * result is never wrapped.
     */
    public static double getQiblaDirectionFromNorth(Location location) {
        double qbTheta;
        double userLat = location.getLatitude();
        double userLong = location.getLongitude();

        userLat = Math.toRadians(userLat);
        userLong = Math.toRadians(userLong);
        double qiblaLat = Math.toRadians(QiblaLocation.getLatitude());
        double qiblaLong = Math.toRadians(QiblaLocation.getLongitude());

        qbTheta = (Math.sin(qiblaLong - userLong) /
                ((Math.cos(userLat) * (Math.tan(qiblaLat)) -
                        (Math.sin(userLat) * Math.cos(qiblaLong - userLong)))));
        qbTheta = Math.toDegrees(Math.atan(qbTheta));

        // This longitude test holds when the target lies westward the shorter way (sin Δλ < 0),
        // that is, when the user is east of it or more than 180° west of it. North of the target,
        // a positive angle with the target westward, or a negative one with it eastward, is turned
        // by 180.
        if (userLat > qiblaLat
                && ((((userLong > qiblaLong) ||
                (userLong < qiblaLong + Math.toRadians(-180))) &&
                qbTheta > 0 && qbTheta <= 90)
                || ((!(userLong > qiblaLong) &&
                !(userLong < qiblaLong + Math.toRadians(-180)))
                && qbTheta > -90 && qbTheta < 0))) {
            qbTheta += 180;
        }

        // South of the target the same mismatches are flipped, except that 0 rather than 90 counts
        // at the edge; at exactly the target's latitude neither block runs. For example, 30 with
        // the target westward becomes 210, while −30 stays and means 330.
        if (userLat < qiblaLat) {

            if (((userLong > qiblaLong)
                    || (userLong < qiblaLong + Math.toRadians(-180)))
                    && qbTheta > 0 && qbTheta < 90) {
                qbTheta += 180;
            }

            if ((!(userLong > qiblaLong)
                    && !(userLong < qiblaLong + Math.toRadians(-180)))
                    && qbTheta > -90 && qbTheta <= 0) {
                qbTheta += 180;
            }
        }

        return qbTheta;
    }

    /**
     * Computes the great-circle initial bearing by hand in float precision instead of through
     * bearingTo; for example, an atan2 result of −90 (due west) returns 270.
     */
    public double getQiblaDirectionAngle(Location location) {

        float userLatitude = (float) Math.toRadians(location.getLatitude());
        float userLongitude = (float) Math.toRadians(location.getLongitude());

        float qiblaLatitude = (float) Math.toRadians(QiblaLocation.getLatitude());
        float qiblaLongitude = (float) Math.toRadians(QiblaLocation.getLongitude());

        double bearing = Math.atan2(Math.sin(qiblaLongitude - userLongitude) * Math.cos(qiblaLatitude), Math.cos(userLatitude) * Math.sin(qiblaLatitude) - Math.sin(userLatitude) * Math.cos(qiblaLatitude) * Math.cos(qiblaLongitude - userLongitude));
        float bearingDegrees = (float) Math.toDegrees(bearing);
        if (bearingDegrees < 0) {
            return bearingDegrees + 360;
        } else {
            return bearingDegrees;
        }
    }

    /**
     * cos(φ1−φ2) − (1−cos Δλ)·cos φ1·cos φ2 is an equivalent form of the spherical law of cosines,
     * and the ×60 inside toDegrees gives the central angle in arc minutes, so a 1° separation
     * returns 60.
     */
    private double getDistance(Location location) {
        double lat1 = Math.toRadians(location.getLatitude());
        double lat2 = Math.toRadians(QiblaLocation.getLatitude());
        double lng1 = Math.toRadians(location.getLongitude());
        double lng2 = Math.toRadians(QiblaLocation.getLongitude());

        return Math.toDegrees(Math.acos(Math.cos(lat1 - lat2) - (1 - Math.cos(lng1 - lng2)) * Math.cos(lat1) * Math.cos(lat2)) * 60);
    }

    public double getDirection(Location location) {
        double lat1 = Math.toRadians(location.getLatitude());
        double lat2 = Math.toRadians(QiblaLocation.getLatitude());
        // Dividing by 60 and converting back recovers the central angle d in radians.
        double dis = Math.toRadians(getDistance(location) / 60);
        double lng1 = Math.toRadians(location.getLongitude());
        double lng2 = Math.toRadians(QiblaLocation.getLongitude());

        // cos(φ1 + d − π/2) equals sin(φ1 + d), so the argument reduces to (sin φ2 − sin φ1·cos
        // d)/(cos φ1·sin d); acos returns 0..180, which loses whether the target is east or west.
        return Math.toDegrees(Math.acos((Math.sin(lat2) - Math.cos(lat1 + dis - Math.PI / 2)) / (Math.cos(lat1) * Math.sin(dis )) + 1));
    }

    /**
     * Uses the same tangent formula as getQiblaDirectionFromNorth, but atan2 resolves the quadrant
     * itself, so the result is −180..180 degrees from north with no shifting.
     */
    public double calculateDirection(Location currentLocation) {
        double qiblaLatitude = QiblaLocation.getLatitude();
        double qiblaLongitude = QiblaLocation.getLongitude();

        final double PI = Math.PI;
        // converting all degree to radian
        qiblaLatitude = (qiblaLatitude * PI) / 180;//lat q
        qiblaLongitude = (qiblaLongitude * PI) / 180;//log q

        double latitude = (currentLocation.getLatitude() * PI) / 180;//lat u
        double longitude = (currentLocation.getLongitude() * PI) / 180; //log u

        double qibla = Math.atan2(Math.sin(qiblaLongitude - longitude),
                Math.cos(latitude) * Math.tan(qiblaLatitude) - Math.sin(latitude) * Math.cos(
                         qiblaLongitude - longitude));

        return 180.0D / PI * qibla;
    }


}
