/*
 * Plays short tone melodies through the Nokia Sound API and uses priorities so that a more
 * important cue can cut off a lesser one. It also starts and stops vibration through
 * DeviceControl. A single player is kept: a new Sound is built when nothing is playing, and a
 * playing tone is stopped and reloaded only for a request of higher priority.
 */
package Tcommon;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

public class SoundPlayer {

    private volatile boolean enabled = true;
    /**
     * Priority of the tone last started; reset to 0 after a failure so the next request is not
     * blocked.
     */
    private volatile int currentPriority = 0;
    private Sound player = null;
    /**
     * Melody data in the Sound tone format.
     */
    private static final byte[] melodyShot = new byte[]{2, 74, 58, -128, 64, 0, -13, 72, 34, -61, 76, 53, 2, -84, 34, -64, 0};
    private static final byte[] melodyAlert = new byte[]{2, 74, 58, -128, 64, 1, 82, 72, 45, 2, 113, 73, 24, 32, -44, 18, 114, 0, 0};
    private static final byte[] melodyHit = new byte[]{2, 74, 58, -128, 64, 0, -46, -56, 49, 3, -112, 35, 18, -80, 0};
    private static final byte[] melodyLose = new byte[]{2, 74, 58, -128, 64, 6, -78, 8, 34, -126, -56, 44, -61, 12, 52, -125, 76, 48, -62, -56, 44, -62, 108, 34, -126, 44, 42, -62, -56, 44, -62, -52, 44, -125, 76, 73, 22, 19, 33, 20, 16, -127, 20, 19, 65, 54, 17, 98, 13, 32, -45, 18, 69, -120, 56, -61, 76, 48, -62, -52, 38, -126, 44, 38, -62, -48, 44, -45, 80, 73, 22, -109, 65, 22, 32, -45, 12, 16, -79, 0, 0};
    private static final byte[] melodyWin = new byte[]{2, 74, 58, -128, 64, 4, 17, -24, 44, -45, 16, 44, -62, 108, 44, -61, 12, 52, -62, -52, 42, -46, -48, 42, -62, 108, 34, -46, 112, 42, -62, 12, 44, -45, 16, 44, -62, 108, 44, -61, 12, 52, -62, -52, 42, -61, 76, 48, -61, -116, 52, -125, 76, 0};

    public SoundPlayer() {
    }

    public boolean isSoundEnabled() {
        return true;
    }

    public boolean isVibrationEnabled() {
        return true;
    }

    /**
     * Stops any playing tone and any running vibration.
     */
    public void stop() {
        setEnabled(true);

        if (player != null) {
            player.stop();
        }
        DeviceControl.stopVibra();
   }

    public void playAlert() {
         // Priority scale: results 4, alert 3, hit 2, shot 1. Equal priority never interrupts.
         playWithPriority(3, melodyAlert);
    }

    public void playHit() {
        playWithPriority(2, melodyHit);
    }
   public void playShot() {
        playWithPriority(1, melodyShot);
    }

       /**
        * Win and loss share the top priority, so neither cuts off the other.
        */
       public void playResult(boolean win)
    {
         if (win) {
            playWithPriority(4, melodyWin);
         }  else {
            playWithPriority(4, melodyLose);
        }
    }

    

    // a playing tone is only interrupted by one of higher priority
    public void playWithPriority(int priority,byte[] melody) {
        try {
            // An idle or finished player is replaced by a new Sound at full gain 255, played once.
            if (player == null || player.getState() != Sound.SOUND_PLAYING) {
                player = new Sound(melody, Sound.FORMAT_TONE);
                player.setGain(255);
                player.play(1);
                currentPriority = priority;
            } else if (priority > currentPriority) {
                player.stop();
                player.init(melody, Sound.FORMAT_TONE);
                player.play(1);
                currentPriority = priority;
            }
        } catch (Exception ex) {
            currentPriority = 0;
        }
    }
    public void disable() {
        setEnabled(false);
    }
     private synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void vibrate() {
        try {
            // Vibrates at level 100 for 300 ms; exceptions are ignored.
            DeviceControl.startVibra(100, 300);
        }
        catch (Exception e) {}
}



}
