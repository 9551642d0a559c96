package nortaDex;

/**
 * Stand-in for the engine's audio framing (speaker-route) control. work() turns framing on for
 * the loudspeaker route, rest() turns it off.
 */
public class AudioFraming {
    private static final AudioFraming sInstance = new AudioFraming();
    private AudioFramingListner mLsnr;
    private boolean mWorking;

    public static AudioFraming getInstance() {
        return sInstance;
    }

    public void setLsnr(AudioFramingListner lsnr) {
        mLsnr = lsnr;
    }

    public synchronized void work() {
        mWorking = true;
    }

    public synchronized void rest() {
        mWorking = false;
    }
}
