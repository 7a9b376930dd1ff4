package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia UI API tone player, which no registry serves. It makes no sound:
 * each play prints one line, and getState answers SOUND_PLAYING from play until stop or until the
 * tune has had time to play, estimated from its length.
 */
public class Sound {

    public static final int FORMAT_TONE = 1, FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    private static final int SOUND_STOPPED = 1;
    /** Estimated play time of one byte of tune data. */
    private static final long MS_PER_BYTE = 30;

    private byte[] data;
    private int type;
    private long playingUntil;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        this.data = data;
        this.type = type;
        playingUntil = 0;
    }

    public void setGain(int gain) {
    }

    public void play(int loop) {
        playingUntil = System.currentTimeMillis() + data.length * MS_PER_BYTE;
        System.out.println("Sound: " + (type == FORMAT_TONE ? "tone" : "wav") + " of " + data.length + " bytes");
    }

    public void stop() {
        playingUntil = 0;
    }

    public int getState() {
        return System.currentTimeMillis() < playingUntil ? SOUND_PLAYING : SOUND_STOPPED;
    }
}
