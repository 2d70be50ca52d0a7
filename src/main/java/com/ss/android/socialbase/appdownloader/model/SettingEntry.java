package com.ss.android.socialbase.appdownloader.model;

/**
 * What SettingEntryParser found for one entry of the settings list: an installed app's version
 * name (primary) and version code (secondary).
 */
public class SettingEntry {
    private final String primary;
    private final long secondary;

    public SettingEntry(String primary, long secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public String getPrimary() {
        return primary;
    }

    public long getSecondary() {
        return secondary;
    }
}
