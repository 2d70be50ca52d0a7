/*
 * Answers, from a process-wide synchronized set, whether a package name is among those whose
 * install is being checked.
 */
package com.ss.android.downloadlib.addownload.install;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The packages whose install is being checked.
 */
public class InstallChecker {
    private static final InstallChecker INSTANCE = new InstallChecker();
    private final Set<String> checking = Collections.synchronizedSet(new HashSet<>());

    public static InstallChecker getInstance() {
        return INSTANCE;
    }

    public boolean isChecking(String packageName) {
        // A null name never matches and gives false.
        return packageName != null && checking.contains(packageName);
    }
}
