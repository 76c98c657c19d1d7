package sk.minotra.engine;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the game's music: one track at a time, from the list of files given to loadSongs. The
 * keypad build calls it GameEngine.
 */
public final class GameTimer {
    /** content types by the type index given for each file */
    private static final String[] TYPES = { "audio/midi", "audio/x-wav" };

    private String[] files = new String[0];
    private byte[] types = new byte[0];
    private Player player;
    private int volume = 70;
    private boolean musicEnabled = true;
    private boolean effectsEnabled = true;

    public GameTimer(int channels) {
    }

    public final void loadSongs(String[] files, byte[] types, byte[] flags) {
        this.files = files;
        this.types = types;
    }

    /** Plays a track once (loops 1) or over and over (loops -1). */
    public final void playTrack(int index, int loops) {
        resetPlayback();
        if (!musicEnabled || index < 0 || index >= files.length) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream(files[index]);
            if (in == null) {
                return;
            }
            player = Manager.createPlayer(in, TYPES[types[index]]);
            player.realize();
            player.prefetch();
            player.setLoopCount(loops);
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
            player.start();
        } catch (Throwable e) {
            // no sound on this device
            player = null;
        }
    }

    /** Stops the track that plays. */
    public final void resetPlayback() {
        if (player != null) {
            try {
                player.stop();
            } catch (Throwable e) {
                // it stopped already
            }
            player.close();
            player = null;
        }
    }

    public final void stop() {
        resetPlayback();
    }

    public final void setVolumeRange(int channel, int volume) {
        this.volume = volume;
    }

    public final void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        if (!enabled) {
            resetPlayback();
        }
    }

    public final void setEffectsEnabled(boolean enabled) {
        effectsEnabled = enabled;
    }

    // the keypad build's names

    public final void init(String[] files, byte[] types, byte[] flags) {
        loadSongs(files, types, flags);
    }

    public final void play(int index, int loops) {
        playTrack(index, loops);
    }

    public final void pause() {
        stop();
    }

    public final void stopAll() {
        stop();
    }

    public final void setVolume(int channel, int volume) {
        setVolumeRange(channel, volume);
    }

    public final void setMusicOn(boolean on) {
        setMusicEnabled(on);
    }

    public final void setSfxOn(boolean on) {
        setEffectsEnabled(on);
    }
}
