/*
 * Gives every subclass test a fresh GameRun with the server up, runs init before the test unless
 * initFirst is overridden to return false, and stops the run afterwards.
 */
package com.game.sdkkn;

import org.junit.After;
import org.junit.Before;

/**
 * The game tests' fixture: each test starts the stand-in server and the game and, unless its class
 * says otherwise, runs the SDK's init as the engine does at boot.
 */
public abstract class GameTest {
    protected GameRun run;

    @Before
    public void start() throws Exception {
        run = new GameRun(true);
        if (initFirst()) {
            run.init();
        }
    }

    /** False where a test sets what the init replies carry before it runs init. */
    protected boolean initFirst() {
        return true;
    }

    @After
    public void stop() {
        run.stop();
    }
}
