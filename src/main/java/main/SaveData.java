/*
 * Persists a six-int array together with GameState.paused and GameState.gold as a single record in
 * an RMS record store; saveRecord and loadRecord write and read the fields in the same order, so
 * they must change together.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.FlagResetTask;

public final class SaveData {
	private static FlagResetTask sharedData = new FlagResetTask();
	static boolean loaded = false;
	private static String[] messages = {
			"智空长老生死如何？潜龙谷中存在什么阴谋？答案等待英雄您去揭晓。只需发送2条短信，2元/条（不含通信费），便可永久开启所有关卡。是否支付？",
			"感谢使用李小龙传奇正版游戏！12元一次激活，永久使用。需使用cmwap联网，重复激活不扣费。",
			"您的角色已死亡。只需发送1条短信，1元/条（不含通信费），便可恢复所有体力法力原地复活。是否支付？",
			"智空长老生死如何？潜龙谷中存在什么阴谋？答案等待英雄您去揭晓。只需发送1条短信，4元/条（不含通信费），便可永久开启所有关卡。是否支付？",
			"行走江湖没有些银两怎么行？只需发送1条短信，2元/条（不含通信费），便可获得2000游戏币。是否支付？",
			"您的角色已死亡。只需发送1条短信，1元/条（不含通信费），便可恢复所有体力法力原地复活。是否支付？" };
	private static int[] costs = { 2, 1, 1, 1, 1, 1 };
	private static int[] savedValues;
	private static int savedLevel;
	private static int savedCount;
	private static boolean dirty;
	static {
		int[] tmpCosts = { 4, 2, 1, 4, 2, 1 };
		// Defaults kept until loadRecord finds a stored record.
		savedValues = new int[] { 1, -1, -1, 1, -1, -1 };
		savedLevel = 0;
		savedCount = 0;
		String[][] tmpPairs = { { "01", "06", "02", "01", "06", "02" },
				{ "01", "01", "01", "01", "01", "01" } };
		dirty = false;
	}

	public static boolean isEnabled() {
		return false;
	}

	public static void saveRecord() {
		byte[] bytes = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteOut);
			// Layout is six 4-byte ints, a 1-byte boolean, then a 4-byte int: 29 bytes in all.
			for (int i = 0; i < savedValues.length; i++)
				dataOut.writeInt(savedValues[i]);
			dataOut.writeBoolean(GameState.paused);
			dataOut.writeInt(GameState.gold);
			bytes = byteOut.toByteArray();
			byteOut.close();
			dataOut.close();
		} catch (Exception e) {
		}
		// If serializing failed, bytes is still null and bytes.length throws inside this try, so
		// nothing is stored.
		try {
			RecordStore store = RecordStore.openRecordStore("buylikeshoalin3",
					true);
			// The record with id 1 is overwritten when the store holds any record, otherwise it is
			// added; the store is created on first use.
			if (store.getNumRecords() > 0)
				store.setRecord(1, bytes, 0, bytes.length);
			else
				store.addRecord(bytes, 0, bytes.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void loadRecord() {
		byte[] bytes = null;
		try {
			RecordStore store = RecordStore.openRecordStore("buylikeshoalin3",
					true);
			// An empty store leaves all defaults; a record shorter than 29 bytes throws mid-read,
			// keeping the values already assigned.
			if (store.getNumRecords() > 0) {
				bytes = store.getRecord(1);
				ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
				DataInputStream dataIn = new DataInputStream(byteIn);
				for (int i = 0; i < savedValues.length; i++)
					savedValues[i] = dataIn.readInt();
				GameState.paused = dataIn.readBoolean();
				GameState.gold = dataIn.readInt();
				byteIn.close();
				dataIn.close();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
