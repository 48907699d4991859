/*
 * Callback that receives the chosen country, region and area, each possibly null.
 */
package com.pelvetro.fragment.createwine.location;

public interface CreateWineLocationListener
{
    void onLocationSelected(String country, String region, String area);
}
