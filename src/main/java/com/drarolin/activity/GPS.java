package com.drarolin.activity;

class GPS {

    private static StringBuilder sb = new StringBuilder(20);

    /**
     * Returns the latitude or longitude fed in a String in
     * the DMS (degree/minute/second) format
     * for Exif data.
     * @param coordinate a latitude or longitude for which to return the String, in degrees.
     * @return the coordinate in the degree/minute/second format.
     **/
    public static final String convert(final double coordinate)
    {
        final double absoluteCoordinate = Math.abs(coordinate);

        final int degree = (int) absoluteCoordinate;

        final double absoluteCoordinateTimes60 = absoluteCoordinate * 60.0d;

        final double minutes = absoluteCoordinateTimes60 - (degree * 60.0d);

        final int minute = (int) minutes;

        // Seconds in thousandths, truncated.
        final int second = (int) (((minutes * 60.0d) - (minute * 60.0d)) * 1000.0d);

        // Writes the necessary directives to give back DMS format.
        sb.setLength(0);
        sb.append(degree);
        sb.append("/1,");
        sb.append(minute);
        sb.append("/1,");
        sb.append(second);
        sb.append("/1000,");

        return sb.toString();
    }

    /**
     * Returns the Exif hemisphere reference of a latitude.
     * @param latitude the latitude, in degrees.
     * @return "S" for negative values, "N" otherwise.
     */
    public static String latitudeRef(final double latitude)
    {
        return latitude < 0.0d ? "S" : "N";
    }

    /**
     * Returns the Exif hemisphere reference of a longitude.
     * @param longitude the longitude, in degrees.
     * @return "W" for negative values, "E" otherwise.
     */
    public static String longitudeRef(final double longitude)
    {
        return longitude < 0.0d ? "W" : "E";
    }

}
