package sk.minotra.media;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player: a table of songs (resource, content type index, flags), one playing at a time.
 * Flag 4 repeats the song until it is stopped.
 */
public final class Palette {
    private static final String[] TYPES = {"audio/midi", "audio/x-wav"};
    private String[] files;
    private byte[] types;
    private byte[] flags;
    private Player player;
    // the song playing, -1 for none
    public int playing = -1;

    public Palette(int songs) {
        files = new String[songs];
    }

    public final void loadSongs(String[] files, byte[] types, byte[] flags) {
        stop();
        this.files = files;
        this.types = types;
        this.flags = flags;
    }

    public final void play(int song) {
        stop();
        playing = song;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(files[song]), TYPES[types[song]]);
            player.realize();
            player.setLoopCount((flags[song] & 4) != 0 ? -1 : 1);
            player.start();
        } catch (Throwable e) {
            player = null;
        }
    }

    public final void stop() {
        playing = -1;
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (Throwable e) {
            }
            player = null;
        }
    }
}
