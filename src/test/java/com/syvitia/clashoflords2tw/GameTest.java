package com.syvitia.clashoflords2tw;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Engine;
import standin.Server;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as the start command does: host network, stand-in server, col resumed. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<col> controller;
    protected col activity;

    @Before
    public void startGame() throws Exception {
        Server.start();
        Server.clear();
        Engine.clear();
        Start.connect();
        controller = Robolectric.buildActivity(col.class).setup();
        activity = controller.get();
    }

    /** Lets background work finish and posts to the main looper run. */
    protected static void settle(long millis) throws InterruptedException {
        System.setProperty("settle", String.valueOf(millis));
        Start.settle();
    }

    /** Installs a package of that name on the device. */
    protected void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
