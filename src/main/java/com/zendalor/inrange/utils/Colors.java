package com.zendalor.inrange.utils;

/**
 * Hex strings for Color.parseColor. The fields are not final, so a change at runtime affects every
 * later reader.
 */
public class Colors
{
    public static String GridDarkColor = "#aed8b9"; // The color of strong grids
    public static String GridMediumColor = "#c8e6cf"; // The color of middle grids
    public static String GridLightColor = "#d9eede"; // The color of light grids
    public static String GraphColor = "#747474"; // The color of graph line
    public static String PPGGraphColor = "#aed8b9"; // The color of ppg graph line
}
