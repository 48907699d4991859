package com.pelvetro.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class MapMathOperations {

    /**
     * Get screen physical size for calculations to get zoom based on user screen size
     * Important, only call this function when activity lifecycle loaded, otherwise lines getWindowManager() will return exception
     *
     * @return screen size in inches
     */
    public static double getScreenSizeInch(Activity activity) {
        // Diagonal in inches from pixel size over densityDpi: 1080x1920 at 480 dpi gives 2.25 by 4
        // in, about 4.59 in.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = dm.widthPixels / (double) dm.densityDpi;
        double y = dm.heightPixels / (double) dm.densityDpi;
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * @param activity        Activity, used to get screen size
     * @param zoomToTransform zoom that were set in google maps. Will return radius.
     * @return radius in meters
     */
    public static int getRadiusByDeviceScreen(Activity activity, float zoomToTransform) {
        // Inches times 2.54 gives cm, times the scale denominator gives ground cm, /100 gives
        // metres, and /2 gives a radius. A 5 in screen at zoom 15: 12.7 * 36111.91 / 100 / 2 is
        // about 2293 m.
        return (int) ((getScreenSizeInch(activity) * 2.54 * getMapScale(zoomToTransform) / 100) / 2);
    }

    /**
     * Second implementation of zoom calculations in cases, when we can't use phisical screen size
     *
     * @param googleMapZoom zoom that were set in google maps
     * @return radius in meters
     */
    public static int getSharpRadiusByGoogleMapZoom(double googleMapZoom) {
        // The scale comes from the truncated zoom level; the fraction of the zoom adds that many
        // hundredths of it. Levels outside 1 to 20 give 0.
        double radius = getMapScale((float) googleMapZoom);
        radius = radius + (radius / 100) * (googleMapZoom - (int) googleMapZoom);

        return (int) radius;
    }

    /**
     * Map scale denominator for a Google Maps zoom level, 0 for unsupported levels.
     */
    public static double getMapScale(float zoomToTransform) {
        double scale = 0d;
        // A fractional zoom is truncated, so 14.7 uses level 14. Each level halves the previous
        // denominator.
        switch ((int) zoomToTransform) {

            case 1:
                scale = 5.916575505E08;
                break;
            case 2:
                scale = 2.958287753E08;
                break;
            case 3:
                scale = 1.479143876E08;
                break;
            case 4:
                scale = 7.395719382E07;
                break;
            case 5:
                scale = 3.697859691E07;
                break;
            case 6:
                scale = 1.848929845E07;
                break;
            case 7:
                scale = 9.244649227E06;
                break;
            case 8:
                scale = 4.622324614E06;
                break;
            case 9:
                scale = 2.311162307E06;
                break;
            case 10:
                scale = 1.155581153E06;
                break;
            case 11:
                scale = 577790.5767;
                break;
            case 12:
                scale = 288895.2884;
                break;
            case 13:
                scale = 144447.6442;
                break;
            case 14:
                scale = 72223.82209;
                break;
            case 15:
                scale = 36111.91104;
                break;
            case 16:
                scale = 18055.95552;
                break;
            case 17:
                scale = 9027.977761;
                break;
            case 18:
                scale = 4513.98888;
                break;
            case 19:
                scale = 2256.99444;
                break;
            case 20:
                scale = 1128.49722;
                break;
        }
        return scale;
    }
}
