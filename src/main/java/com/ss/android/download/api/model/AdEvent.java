/*
 * Carries one ad event's tag, label, ad id, log data, track keys and JSON payloads from the code
 * that builds it to the event logger. Builder collects values through chained setters, build()
 * copies each into a new AdEvent's final fields, and the getters return them. Fields never set
 * keep Java's defaults: null, false or 0.
 */
package com.ss.android.download.api.model;

import org.json.JSONObject;

import java.util.List;

/**
 * One ad event as the library hands it to the registered event logger. Built with Builder and not
 * changed afterwards.
 */
public class AdEvent {
    private final String tag;
    private final String label;
    private final boolean isAd;
    private final long adId;
    private final String logExtra;
    private final long extValue;
    private final String refer;
    /**
     * Holds the same list object passed to the builder, not a copy, so later changes to that list
     * show through getTrackKeys.
     */
    private final List<String> trackKeys;
    /**
     * Like paramsJson, this is the same JSONObject the builder received; the final field fixes
     * only which object is held, not its contents.
     */
    private final JSONObject extJson;
    private final JSONObject paramsJson;
    private final Object rawData;
    private final int eventSource;
    /**
     * Read through isV3; false unless setV3(true) was called on the builder.
     */
    private final boolean v3;

    /**
     * Reads the builder's current values once; setters called on the builder afterwards do not
     * reach this event.
     */
    private AdEvent(Builder builder) {
        tag = builder.tag;
        label = builder.label;
        isAd = builder.isAd;
        adId = builder.adId;
        logExtra = builder.logExtra;
        extValue = builder.extValue;
        refer = builder.refer;
        trackKeys = builder.trackKeys;
        extJson = builder.extJson;
        paramsJson = builder.paramsJson;
        rawData = builder.rawData;
        eventSource = builder.eventSource;
        v3 = builder.v3;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public boolean isAd() {
        return isAd;
    }

    public long getAdId() {
        return adId;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public long getExtValue() {
        return extValue;
    }

    public String getRefer() {
        return refer;
    }

    public List<String> getTrackKeys() {
        return trackKeys;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public JSONObject getParamsJson() {
        return paramsJson;
    }

    public Object getRawData() {
        return rawData;
    }

    public int getEventSource() {
        return eventSource;
    }

    public boolean isV3() {
        return v3;
    }

    /**
     * Each setter returns this, so calls chain; the builder can be reused, and each build() gives
     * a new event from the values set so far.
     */
    public static class Builder {
        private String tag;
        private String label;
        private boolean isAd;
        private long adId;
        private String logExtra;
        private long extValue;
        private String refer;
        private List<String> trackKeys;
        private JSONObject extJson;
        private JSONObject paramsJson;
        private Object rawData;
        private int eventSource;
        private boolean v3;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setIsAd(boolean isAd) {
            this.isAd = isAd;
            return this;
        }

        public Builder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public Builder setLogExtra(String logExtra) {
            this.logExtra = logExtra;
            return this;
        }

        public Builder setExtValue(long extValue) {
            this.extValue = extValue;
            return this;
        }

        public Builder setRefer(String refer) {
            this.refer = refer;
            return this;
        }

        public Builder setTrackKeys(List<String> trackKeys) {
            this.trackKeys = trackKeys;
            return this;
        }

        public Builder setExtJson(JSONObject extJson) {
            this.extJson = extJson;
            return this;
        }

        public Builder setParamsJson(JSONObject paramsJson) {
            this.paramsJson = paramsJson;
            return this;
        }

        public Builder setRawData(Object rawData) {
            this.rawData = rawData;
            return this;
        }

        public Builder setEventSource(int eventSource) {
            this.eventSource = eventSource;
            return this;
        }

        public Builder setV3(boolean v3) {
            this.v3 = v3;
            return this;
        }

        /**
         * Two build() calls give two separate events that still share any list or JSON object set
         * on the builder.
         */
        public AdEvent build() {
            return new AdEvent(this);
        }
    }
}
