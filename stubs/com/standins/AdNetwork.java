package com.standins;

/**
 * Stand-in for the ad network SDK (banner and interstitial ads), which this build does not ship.
 * Plain Java, so either launcher can use it: it shows no ads and only keeps the two flags the game
 * sends.
 */
public class AdNetwork
{
    private boolean enabled;
    private boolean adFree;

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        System.out.println("[ads stand-in] ads enabled flag: " + enabled);
    }

    public void setAdFree(boolean adFree)
    {
        this.adFree = adFree;
        System.out.println("[ads stand-in] ad-free flag: " + adFree);
    }
}
