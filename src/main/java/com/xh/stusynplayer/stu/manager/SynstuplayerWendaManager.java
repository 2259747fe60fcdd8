/*
 * Holds one process-wide callback through which the micro-lesson player hands screenshots and
 * handwriting show or hide requests to the Q&A side. Whoever registers last wins, and the getter
 * returns null until something is registered.
 */
package com.xh.stusynplayer.stu.manager;

import android.graphics.Bitmap;

/**
 * The micro-lesson player's bridge to the Q&A.
 */
public class SynstuplayerWendaManager {
    private static final SynstuplayerWendaManager INSTANCE = new SynstuplayerWendaManager();
    private ISynstuplayerWendaManagerInterface wendaInterface;

    public interface ISynstuplayerWendaManagerInterface {
        void screenShot(Bitmap bitmap);

        void stuShowHandWriting();

        void stuHideHandWriting();

        void stuGetScreenshootNum();
    }

    public static SynstuplayerWendaManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier callback; passing null unregisters it.
     */
    public void setiSynstuplayerWendaManagerInterface(ISynstuplayerWendaManagerInterface wendaInterface) {
        this.wendaInterface = wendaInterface;
    }

    public ISynstuplayerWendaManagerInterface getiSynstuplayerWendaManagerInterface() {
        return wendaInterface;
    }
}
