package com.velrenix.fm.Controller;

/**
 * Values shared across the app.
 */
public class AppConstants {

    /**
     * Counts the user actions since the last ad. MusicActivity also stores it as "addcounter".
     */
    public static int ADD_COUNTER = 0;

    /**
     * The station-data server. The system property fm.station.data.url, when set, points every
     * station list at that server (it must end with '/'); otherwise each list keeps its own default.
     */
    public static String stationDataUrl(String defaultUrl) {
        return System.getProperty("fm.station.data.url", defaultUrl);
    }
}
