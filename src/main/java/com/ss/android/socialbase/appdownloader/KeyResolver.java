package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

/**
 * Resolves the resource names EncodedConstants hands it to ids, through Resources.getIdentifier
 * of the registered context. A name may carry its type and package ("pkg:type/entry"); the
 * ...OfType forms take the type apart. lookupGlobal searches the framework's resources. 0 means
 * unknown, or no context registered.
 */
public class KeyResolver {
    public static int lookup(String name) {
        return resolve(name, null, false);
    }

    public static int lookupEntry(String name) {
        return resolve(name, null, false);
    }

    public static int lookupShared(String name) {
        return resolve(name, null, false);
    }

    public static int lookupAlternate(String name) {
        return resolve(name, null, false);
    }

    public static int lookupOfType(String name, String type) {
        return resolve(name, type, false);
    }

    public static int lookupEntryOfType(String name, String type) {
        return resolve(name, type, false);
    }

    public static int lookupGlobal(String name) {
        return resolve(name, null, true);
    }

    private static int resolve(String name, String type, boolean framework) {
        Context context = DownloadComponentManager.getAppContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, framework ? "android" : context.getPackageName());
    }
}
