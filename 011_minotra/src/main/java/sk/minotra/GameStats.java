/*
 * Keeps casino-wide statistics and round state in static fields and writes them through the
 * Persistable load and save pair. StoreRegistry binds an instance of this class to slot 4. Because
 * every field is static, the store's instance and all other code share the same values. A record
 * is a version int followed by each field in a fixed order, and load and save must keep that order
 * identical. Any version other than 1 resets every field to its default.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.storage.Persistable;

public final class GameStats implements Persistable
{
  private static boolean profileLoaded = false;
  private static boolean statsLoaded = false;
  private static boolean settingsLoaded = false;
  public static int coins = 0;
  public static int bet = 0;
  public static int lines = 0;
  public static int rounds = 0;
  public static int bestWin = 0;
  public static int bestStreak = 0;
  public static long profileTime = 0L;
  public static int wins = 0;
  public static int losses = 0;
  public static int jackpots = 0;
  public static int bonuses = 0;
  public static long casinoTime = 0L;
  public static int pokerHands = 0;
  public static int rouletteSpins = 0;
  public static int slotSpins = 0;
  public static int slotWins = 0;
  public static long gameTime = 0L;
  public static int roundWins = 0;
  public static int roundStreak = 0;
  public static boolean roundActive = false;
  public static boolean roundLocked = false;

  public final void load(DataInputStream input)
	  throws IOException
  {
    // save writes tag 1 and writeEmpty writes tag 0, so a record made by writeEmpty falls through
    // to the reset branch.
    int version = input.readInt();
    // Fields are read in exactly save's order: three booleans, then sixteen ints and three longs
    // interleaved, then two booleans. One mismatch shifts every later value.
    if (version == 1) {
      profileLoaded = input.readBoolean();
      statsLoaded = input.readBoolean();
      settingsLoaded = input.readBoolean();
      coins = input.readInt();
      bet = input.readInt();
      lines = input.readInt();
      rounds = input.readInt();
      bestWin = input.readInt();
      bestStreak = input.readInt();
      profileTime = input.readLong();
      wins = input.readInt();
      losses = input.readInt();
      jackpots = input.readInt();
      bonuses = input.readInt();
      casinoTime = input.readLong();
      pokerHands = input.readInt();
      rouletteSpins = input.readInt();
      slotSpins = input.readInt();
      slotWins = input.readInt();
      gameTime = input.readLong();
      roundWins = input.readInt();
      roundStreak = input.readInt();
      roundActive = input.readBoolean();
      roundLocked = input.readBoolean();
      return;
    }
    else
    {
      // Reached for an empty or unknown record, so the game starts from zeroed stats instead of
      // misreading bytes.
      profileLoaded = false;
      statsLoaded = false;
      settingsLoaded = false;
      coins = 0;
      bet = 0;
      lines = 0;
      rounds = 0;
      bestWin = 0;
      bestStreak = 0;
      profileTime = 0L;
      wins = 0;
      losses = 0;
      jackpots = 0;
      bonuses = 0;
      casinoTime = 0L;
      pokerHands = 0;
      rouletteSpins = 0;
      slotSpins = 0;
      slotWins = 0;
      gameTime = 0L;
      roundWins = 0;
      roundStreak = 0;
      roundActive = false;
      roundLocked = false;
    }
  }

  public final void save(DataOutputStream output)
	  throws IOException

  {
    // A version-1 record is 97 bytes: a 4-byte tag, 5 one-byte booleans, 16 ints of 64 bytes and 3
    // longs of 24 bytes.
    output.writeInt(1);
    output.writeBoolean(profileLoaded);
    output.writeBoolean(statsLoaded);
    output.writeBoolean(settingsLoaded);
    output.writeInt(coins);
    output.writeInt(bet);
    output.writeInt(lines);
    output.writeInt(rounds);
    output.writeInt(bestWin);
    output.writeInt(bestStreak);
    output.writeLong(profileTime);
    output.writeInt(wins);
    output.writeInt(losses);
    output.writeInt(jackpots);
    output.writeInt(bonuses);
    output.writeLong(casinoTime);
    output.writeInt(pokerHands);
    output.writeInt(rouletteSpins);
    output.writeInt(slotSpins);
    output.writeInt(slotWins);
    output.writeLong(gameTime);
    output.writeInt(roundWins);
    output.writeInt(roundStreak);
    output.writeBoolean(roundActive);
    output.writeBoolean(roundLocked);
  }

  /**
   * Writes only version tag 0 and no fields. Loading that record gives all defaults.
   */
  public final void writeEmpty(DataOutputStream output)
	  throws IOException
  {
    output.writeInt(0);
  }

  public static void flushStats()
  {
    // Slot 4 holds the stats store. If the slot is already filled, open leaves it as it is.
    StoreRegistry.open(4);
    if (!StoreRegistry.stores[4].isReady())
    {
      // prepare runs only when the store reports that it is not ready, before the read.
      StoreRegistry.stores[4].prepare();
    }
    StoreRegistry.stores[4].read();
    // Closing clears the slot, so the next call builds a new store over the same static stats.
    StoreRegistry.close(4);
  }

  public static void loadStats()
  {
    // Same open, prepare and close sequence as flushStats, but it calls write on the store instead
    // of read.
    StoreRegistry.open(4);
    if (!StoreRegistry.stores[4].isReady())
    {
      StoreRegistry.stores[4].prepare();
    }
    StoreRegistry.stores[4].write();
    StoreRegistry.close(4);
  }
}
