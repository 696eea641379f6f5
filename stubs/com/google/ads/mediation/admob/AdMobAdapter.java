// Stand-in for the ad service's adapter class, named only as the key of the "npa" extras.
package com.google.ads.mediation.admob;

/**
 * Has no members here; the ads SDK's AdMobAdapter is a working mediation adapter.
 */
public class AdMobAdapter
{
}
