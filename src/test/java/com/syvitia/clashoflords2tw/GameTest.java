package com.syvitia.clashoflords2tw;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Engine;
import standin.Server;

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
}
