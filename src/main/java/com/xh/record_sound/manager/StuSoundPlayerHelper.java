package com.xh.record_sound.manager;

/**
 * The recorded-sound player of a micro-lesson: tells its listener when the Q&A handwriting should show.
 */
public class StuSoundPlayerHelper {
    private static final StuSoundPlayerHelper INSTANCE = new StuSoundPlayerHelper();
    private WendaListener wendaListener;

    public interface WendaListener {
        void isShowWendaHandwritingview(boolean showHandwritingview);
    }

    public static StuSoundPlayerHelper getInstance() {
        return INSTANCE;
    }

    public void setWendaListener(WendaListener wendaListener) {
        this.wendaListener = wendaListener;
    }

    /** The player shows or hides the handwriting for the question. */
    public void doShowWendaHandwriting(boolean show) {
        if (wendaListener != null) wendaListener.isShowWendaHandwritingview(show);
    }
}
