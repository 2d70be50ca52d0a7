package com.ss.android.socialbase.appdownloader.util;

public class DeviceUtils {
	/**
	 * Whether the device runs one of the supported ROMs.
	 */
	public static boolean isSupportedDevice() {
		return RomUtils.isSupportedRom() || RomUtils.isSupportedRomVariant();
	}
}
