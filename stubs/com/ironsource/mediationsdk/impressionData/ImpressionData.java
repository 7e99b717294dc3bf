// Stand-in for the ironSource SDK's impression data (not served here).
package com.ironsource.mediationsdk.impressionData;

/**
 * Holds four fields; the SDK's version also reports ad unit and country.
 */
public class ImpressionData {

    private final String placement;
    private final Double revenue;
    private final String adNetwork;
    private final String precision;

    public ImpressionData(String placement, Double revenue, String adNetwork, String precision) {
        this.placement = placement;
        this.revenue = revenue;
        this.adNetwork = adNetwork;
        this.precision = precision;
    }

    public String getPlacement() {
        return placement;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getPrecision() {
        return precision;
    }
}
