/*
 * An immutable holder of two strings set once in the constructor. The amount is kept as text, and
 * nothing here parses or checks either value.
 */
package com.dalriren.unity.adsdk.analytcs_delegate;

/**
 * One Facebook purchase Grt event: its name and amount.
 */
public class FacebookPurchaseData {
    private final String eventName;
    private final String eventAmount;

    public FacebookPurchaseData(String eventName, String eventAmount) {
        this.eventName = eventName;
        this.eventAmount = eventAmount;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventAmount() {
        return eventAmount;
    }
}
