/*
 * Unit tests of two engine classes without the emulator: Animation's frame timing and
 * SoundPlayer's priority rule, whose plays are seen through the one line per play that the Sound
 * class prints to standard output.
 */
package Tcommon;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class EngineTest {

    @Test
    public void animationAdvancesAfterItsDelayAndWraps() {
        Animation animation = new Animation(2);
        for (int i = 0; i < 3; i++) {
            animation.addFrame(new SpriteFrame());
        }
        // With a delay of 2, frame 0 holds for two calls and each later frame for three; after
        // frame 2 the index wraps to 0.
        int[] expected = {0, 0, 1, 1, 1, 2, 2, 2, 0};
        for (int i = 0; i < expected.length; i++) {
            animation.nextFrame();
            assertEquals(expected[i], animation.getFrameIndex());
        }
        // Index 3 is past the last of the three frames and reads back as 0.
        animation.setFrameIndex(3);
        assertEquals(0, animation.getFrameIndex());
    }

    @Test
    public void aPlayingToneIsCutOnlyByAHigherPriority() {
        PrintStream out = System.out;
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        System.setOut(new PrintStream(played, true));
        try {
            SoundPlayer player = new SoundPlayer();
            // Only the 20- and 23-byte tunes play: equal priority 2 and lower priority 1 are
            // dropped while the first still plays.
            player.playWithPriority(2, new byte[20]);
            player.playWithPriority(2, new byte[21]);
            player.playWithPriority(1, new byte[22]);
            player.playWithPriority(3, new byte[23]);
        } finally {
            System.setOut(out);
        }
        String[] lines = played.toString().trim().split("\n");
        assertEquals(2, lines.length);
        assertEquals(true, lines[0].endsWith("20 bytes"));
        assertEquals(true, lines[1].endsWith("23 bytes"));
    }
}
