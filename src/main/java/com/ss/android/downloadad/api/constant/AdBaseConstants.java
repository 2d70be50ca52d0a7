package com.ss.android.downloadad.api.constant;

public class AdBaseConstants {
    /**
     * Marks an int holding a funnel type.
     */
    public @interface FunnelType {
    }
}
