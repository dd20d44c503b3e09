/*
 * A caller gets a detector from with(), adds package names and the debug flag through the chained
 * setters, then calls detect. The installed-package check runs first. Only when it finds nothing
 * are the build properties checked, and after them the qemu paths. The first flag is therefore
 * true whenever the second is. The debug flag only controls logging.
 */
package com.syvitia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells an emulator from a device by the build's properties, the emulator's own files, and the
 * packages of emulator products (the names added). The second flag of the result is set when such
 * a product's package is installed.
 */
public final class EmulatorDetector {
    private static final String TAG = "EmulatorDetector";
    /**
     * Finding any one of these paths is enough to count as an emulator.
     */
    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/bin/qemu-props"};

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator, boolean isKapouEmulator);
    }

    private final Context context;
    /**
     * Names are checked in the order they were added, and the first installed one ends the search.
     */
    private final List<String> packageNames = new ArrayList<>();
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Runs the checks on the caller's thread and answers the listener before returning.
     */
    public void detect(OnEmulatorDetectorListener listener) {
        boolean product = checkPackages();
        // Short-circuit order: a found product skips the build and file checks, and a build match
        // skips the file check.
        boolean emulator = product || checkBuild() || checkFiles();
        listener.onResult(emulator, product);
    }

    private boolean checkBuild() {
        // Any single match is enough, except that brand and device must both start with "generic".
        boolean found = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
        log("build " + Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + ": " + found);
        return found;
    }

    private boolean checkFiles() {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                log("file " + path);
                return true;
            }
        }
        return false;
    }

    private boolean checkPackages() {
        PackageManager manager = context.getPackageManager();
        for (String name : packageNames) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is absent, so
                // reaching the log means it is installed. With no names added, the result is
                // false.
                manager.getPackageInfo(name, 0);
                log("package " + name);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
