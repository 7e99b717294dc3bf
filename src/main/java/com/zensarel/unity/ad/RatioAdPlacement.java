/*
 * Gives a placement an offer chance that showRatioAd uses to prefer placements. The configured
 * value is kept separately from the current one, which drops by one each time the placement is
 * offered and never falls below zero. A new day restores the current value to the configured one.
 * For example, a chance of 3 offered four times goes 2, 1, 0, 0, then returns to 3 after onNewDay.
 */
package com.zensarel.unity.ad;

import com.zensarel.unity.ULog;

public class RatioAdPlacement extends AdPlacement {

    private int mOfferChance;
    private int mSpecifyChance;

    public RatioAdPlacement(AdNetwork id, String name, String adId, AdPlacementHandler handler) {
        super(id, name, adId, handler);
    }

    private RatioAdPlacement resetOfferChance(int chance) {
        mSpecifyChance = chance;
        mOfferChance = mSpecifyChance;
        ULog.log("RatioAdPlacement::resetOfferChance " + name + " " + mOfferChance + " " + mSpecifyChance);
        return this;
    }

    public int getOfferChance() {
        return mOfferChance;
    }

    @Override
    public void onNewDay() {
        super.onNewDay();
        resetOfferChance(mSpecifyChance);
    }

    public void onOffered() {
        mOfferChance--;
        if (mOfferChance < 0) {
            mOfferChance = 0;
        }
    }

    public RatioAdPlacement setOfferChance(int chance) {
        return resetOfferChance(chance);
    }

}
