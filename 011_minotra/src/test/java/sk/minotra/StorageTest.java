/*
 * Checks a record store through the phone's record-store API: a fresh store reads back as
 * defaults, and two writes in a row leave a single record that holds the last values.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.storage.RecordStore;

/** The record stores the profile, the statistics and the games' saves rest on. */
public class StorageTest {

	@Test
	public void aNewStoreReadsAsDefaultsAndKeepsOneRecordThatEachWriteReplaces() throws Exception {
		Casino.startTouch();
		RecordStore store = new RecordStore("casinoTest.conf", new GameStats());
		assertFalse(store.isReady());
		store.prepare();
		assertTrue(store.isReady());
		GameStats.coins = 5;
		// Reading the fresh store resets coins to 0, overwriting the 5 set just before.
		store.read();
		assertEquals(0, GameStats.coins);

		GameStats.coins = 41;
		store.write();
		GameStats.coins = 42;
		GameStats.gameTime = 3600;
		store.write();
		GameStats.coins = 0;
		GameStats.gameTime = 0;
		store.read();
		assertEquals(42, GameStats.coins);
		assertEquals(3600, GameStats.gameTime);
		// Opened straight through the platform API to count the records: the two writes must leave
		// exactly one.
		javax.microedition.rms.RecordStore records = javax.microedition.rms.RecordStore.openRecordStore("casinoTest.conf", false);
		assertEquals(1, records.getNumRecords());
		records.closeRecordStore();
	}
}
