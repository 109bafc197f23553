/*
 * Lets ad objects of any format be passed around and reported by type and id.
 */
package com.minovex.cp.common;

/**
 * One ad of a promoted app.
 */
public interface AdObject {

    AdType getAdType();

    /**
     * The id RewardStats reports as ad_id.
     */
    String getAdId();
}
