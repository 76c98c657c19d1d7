/*
 * Plays looping MIDI or WAV resources through a single Player slot. load stores parallel tables of
 * paths, MIME indices and flags. play looks an index up in those tables, rewinding the current
 * Player when that index is already playing and otherwise closing it and building a new one.
 * setVolume clamps the volume and applies it to a running Player, or stops playback at zero.
 */
package sk.minotra.sound;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// サウンド再生
public final class SoundPlayer
{
  /**
   * These arrays have length one, set in the constructor, and every method reads and writes only
   * slot 0.
   */
  private Player[] players;
  private int[] volumes; // マスター音量
  private int[] playingIndex; // 再生中の音源インデックス

  private String[] resourcePaths;
  /**
   * Each entry indexes MIME_TYPES, so 0 selects MIDI and 1 selects WAV.
   */
  private byte[] mimeIndices;
  /**
   * Per-resource flags; with bit 0x1 set, play returns true without sounding that resource.
   */
  private byte[] flags;
  private boolean enabled, loaded;

  private static final String[] MIME_TYPES = { "audio/midi", "audio/x-wav" };

  // コンストラクタ
  public SoundPlayer(int i)
  {
    int j;
    j = 1;

    this.enabled = true;
    this.loaded = false;
    this.volumes = new int[j];
    this.players = new Player[j];
    this.playingIndex = new int[j];

    // Starts at volume 70, with playing index -1 meaning that nothing is playing.
    for(i = 0; i != j; i++){
      this.volumes[i]     = 70;
      this.playingIndex[i] = -1;
      this.players[i] = null;
    }
  }

  // プレイヤー生成
  private Player createPlayer(Player player, String path, int mimeIndex)
  {
    try {
      InputStream stream;
      stream = this.getClass().getResourceAsStream(path);
      player = Manager.createPlayer(stream, MIME_TYPES[mimeIndex]);
      player.realize();

      return player;
    }
    catch (Throwable throwable) {
      if (player != null) {
        player.close();
      }
    }

    return null;
  }

  // 音源情報を読み込む
  public final boolean load(String[] paths, byte[] indices, byte[] flags)
  {
    int i;

    if (this.loaded) {
      for (i = 0; i < this.flags.length; i++) {
        // A playing resource is stopped before the tables are replaced, because its index would
        // otherwise point into the new tables.
        if (this.playingIndex[0] == i) {
          this.playingIndex[0] = -1;
          this.stopPlayer(0);
        }
      }

      this.flags = null;
      this.loaded = false;
    }

    this.flags        = flags;
    this.resourcePaths = paths;
    this.mimeIndices   = indices;
    this.loaded        = true;

    return true;
  }

  // 指定の音源を再生
  public final boolean play(int index, int i)
  {
    // Disabled or unloaded states report success without playing anything.
    if (this.enabled == false || this.loaded == false) {
      return true;
    }

    if (((this.flags[index] & 0x1) != 0x0))
      return true;
    if (this.volumes[0] == 0)
      return true;

    // A different index needs a new Player; the same index stops and repositions the existing one
    // instead.
    if (this.playingIndex[0] != index) {
      stopPlayer(0);
      this.players[0] = createPlayer(this.players[0], this.resourcePaths[index], this.mimeIndices[index]);
    }
    else {
      try {
        this.players[0].stop();
        this.players[0].setMediaTime(-1L);
      } catch (Throwable throwable) {
      }
    }

    // Null here means createPlayer failed to open or realize the resource.
    if (this.players[0] == null)
      return false;
    this.players[0].setLoopCount(-1); // 無限にループ再生

    try {
      this.players[0].prefetch();

      VolumeControl volumeControl = (VolumeControl)((Controllable)this.players[0]).getControl("VolumeControl");
      if (volumeControl != null) {
        volumeControl.setLevel(this.volumes[0]);
      }
      this.players[0].start();
    }
    catch (Throwable throwable) {
      // A failure in prefetch, volume setting or start clears the index, so the next call rebuilds
      // the Player.
      this.playingIndex[0] = -1;
      return false;
    }
    this.playingIndex[0] = index;

    return true;
  }

  // 再生中の音源を全て止める
  public final void stop()
  {
    for (int i = 0; i < 1; i++) {
      stopPlayer(0);
    }
  }

  // 個別に再生を止める
  private void stopPlayer(int i)
  {
    if (this.players[0] == null) {
      return;
    }

    try {
      // Only a started or prefetched Player is stopped; errors are swallowed so that close still
      // runs.
      int j = this.players[0].getState();
      if ((j == Player.STARTED) || (j == Player.PREFETCHED))
        this.players[0].stop();
    } catch (Throwable throwable) {
    }

    this.players[0].close();
    this.players[0] = null;
    this.playingIndex[0] = -1;
  }

  // 音量を設定する
  public final void setVolume(int i, int volume)
  {
    // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
    volume = volume < 0 ? 0 : volume > 100 ? 100 : volume;
    this.volumes[0] = volume;

    Player player = this.players[0];
    // The level is applied only to a started Player; zero stops it instead of muting.
    if (player != null && player.getState() == Player.STARTED)
      if (volume != 0) {
        VolumeControl volumeControl;
        volumeControl = ((VolumeControl) ((Controllable)player).getControl("VolumeControl"));
        if (volumeControl != null) {
          volumeControl.setLevel(this.volumes[0]);
        }
      } else {
        stopPlayer(0);
      }
  }

  // 音量を取得する
  public final int getVolume()
  {
    return this.volumes[0];
  }
}
