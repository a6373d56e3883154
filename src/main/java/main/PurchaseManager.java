/*
 * Runs a modal purchase dialog, paid for by SMS, as a state machine that the game drives once per
 * frame through update(). startPurchase picks an item slot, offset by the billing variant so that
 * one half of the parallel item arrays is used. update then draws the panel and moves through
 * confirm (0 and 1), sending (2), success (3), failure (4) and declined (5), returning whether the
 * dialog is still showing. A finished purchase goes through completePurchase, which charges the
 * shared SmsSender message counter, lowers the item's remaining uses and persists usesLeft via
 * saveState. usesLeft keeps its built-in defaults until loadState reads the stored record back.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class PurchaseManager
{
	/**
	 * One sender is shared by every purchase; state 1 calls send on it.
	 */
	private static unnamed.SmsSender smsSender;
	/**
	 * True while the purchase dialog is on screen; update returns it so the caller knows the
	 * dialog still owns the frame.
	 */
	static boolean active;
	/**
	 * Prompt text per item slot, indexed in parallel with costs, rates, usesLeft and codes; the
	 * six entries form two halves of three, one half per billing variant.
	 */
	private static String[] messages;
	/**
	 * Number of SMS messages each item needs; every entry is 1, so one counted message is enough
	 * to complete a purchase.
	 */
	private static int[] costs;
	/**
	 * Price per item; for variant 0 it is divided by the message count and passed to
	 * getCodesByPrice.
	 */
	private static int[] rates;
	/**
	 * Remaining purchases per item: 1 allows one purchase, 0 makes the dialog show an
	 * already-enabled notice, and -1 never changes because completePurchase only decrements
	 * positive counts. saveState persists this array.
	 */
	private static int[] usesLeft;
	/**
	 * Index into the parallel item arrays, with the variant offset already applied.
	 */
	private static int currentIndex;
	/**
	 * Dialog state: 0 is the prompt's first complete frame, 1 waits for yes or no, 2 sending, 3
	 * success, 4 failure, 5 declined.
	 */
	private static int state;
	/**
	 * Built from the MIDlet instance and used for the code lookup when variant is 1.
	 */
	private static unnamed.BillingInfo helper;
	/**
	 * Billing channel; it selects both the half of the item arrays and the code lookup in state 1.
	 */
	private static int variant;
	/**
	 * Two rows of per-item codes, appended in order near the end of the SMS text.
	 */
	private static String[][] codes;
	/**
	 * Set on the first completed frame of the success state, so the closing key only counts on a
	 * later frame.
	 */
	private static boolean waiting;
	
	static {
		smsSender = new unnamed.SmsSender();
		PurchaseManager.active = false;
		PurchaseManager.messages = new String[] { "Ji Xiaolan là có thể đánh bại một kẻ thù mạnh mẽ, và Satsuki, Càn Long, và Thần sẽ xảy ra ba câu chuyện? Chỉ cần gửi tin nhắn văn bản vĩnh viễn có thể được mở cho tất cả các cấp. Nhấp OK để gửi một tin nhắn, mỗi $ 4. (Không bao gồm chi phí truyền thông).", "Chỉ cần gửi tin nhắn văn bản, mỗi tin nhắn 2 nhân dân tệ (không bao gồm thông tin liên lạc), các trò chơi nhân vật của bạn sẽ không chết. Gửi tin nhắn văn bản không? Sau thành công của trò chơi là tự động lưu vào mua.", "Vai trò của bạn đã chết. Chỉ cần gửi tin nhắn văn bản, mỗi tin nhắn one nhân dân tệ (không bao gồm chi phí truyền thông), ngay lập tức sẽ đặt sự phục sinh. Gửi tin nhắn văn bản không? Sau thành công của trò chơi là tự động lưu vào mua.", "Ji Xiaolan là có thể đánh bại một kẻ thù mạnh mẽ, và Satsuki, Càn Long, và Thần sẽ xảy ra ba câu chuyện? Chỉ cần gửi tin nhắn văn bản vĩnh viễn có thể được mở cho tất cả các cấp. Nhấp OK để gửi một tin nhắn, mỗi $ 4. (Không bao gồm chi phí truyền thông).", "Chỉ cần gửi tin nhắn văn bản, mỗi tin nhắn 2 nhân dân tệ (không bao gồm thông tin liên lạc), các trò chơi nhân vật của bạn sẽ không chết. Gửi tin nhắn văn bản không? Sau thành công của trò chơi là tự động lưu vào mua.", "Vai trò của bạn đã chết. Chỉ cần gửi tin nhắn văn bản, mỗi tin nhắn one nhân dân tệ (không bao gồm chi phí truyền thông), ngay lập tức sẽ đặt sự phục sinh. Gửi tin nhắn văn bản không? Sau thành công của trò chơi là tự động lưu vào mua." };
		PurchaseManager.costs = new int[] { 1, 1, 1, 1, 1, 1 };
		PurchaseManager.rates = new int[] { 4, 2, 1, 4, 2, 1 };
		PurchaseManager.usesLeft = new int[] { 1, 1, -1, 1, 1, -1 };
		PurchaseManager.currentIndex = 0;
		PurchaseManager.state = 0;
		PurchaseManager.helper = new unnamed.BillingInfo(cMIDlet.instance);
		PurchaseManager.variant = unnamed.BillingInfo.getChannel();
		PurchaseManager.codes = new String[][] { { "01", "06", "02", "10", "01", "06", "02", "10" }, { "01", "01", "01", "01", "01", "01", "01", "01" } };
		PurchaseManager.waiting = false;
	}
	
	public PurchaseManager() {
		final String[] titles;
		final String[] messages = titles = new String[] { "《Truyền thuyết của các phần tử Thiếu Lâm II lửa》", "《Thiếu Lâm Tự III》", "《Thanh kiếm tình yêu của thế giới - Tình yêu vũ trụ》", "《Cuối tình yêu tình yêu của Quỷ Kiếm Thế giới II》" };
	}
	
	/**
	 * Starts a purchase for item number currentIndex within one half. Example: item 1 with variant
	 * 1 gives 1 + 1 * (6 / 2) = 4. The Dialog completion flag is cleared because every state
	 * checks it before acting.
	 */
	public static void startPurchase(final int currentIndex) {
		unnamed.Dialog.setComplete(false);
		PurchaseManager.currentIndex = currentIndex + PurchaseManager.variant * (PurchaseManager.costs.length / 2);
		PurchaseManager.state = 0;
		PurchaseManager.active = true;
	}
	
	/**
	 * Draws the background image, then the panel for the current state; it does nothing when no
	 * purchase is active.
	 */
	public static boolean update() {
		if (PurchaseManager.active) {
			unnamed.Draw.drawImage(GameCanvas.graphics, GameScreen.images[1], 0, 0);
			switch (PurchaseManager.state) {
				case 0:
				case 1: {
					// A count of 0 means the item is already owned, so only a notice is shown and
					// the dialog closes once its text completes; no send is offered.
					if (PurchaseManager.usesLeft[PurchaseManager.currentIndex] == 0) {
						drawMessage("Tính năng này được bật, không bật lại.", 240, 200, 60);
						if (unnamed.Dialog.isComplete()) {
							PurchaseManager.state = 0;
							PurchaseManager.active = false;
							unnamed.Dialog.setComplete(false);
						}
						break;
					}
					final StringBuffer buffer = new StringBuffer().append(PurchaseManager.messages[PurchaseManager.currentIndex]);
					// A positive sentCount means earlier messages were already counted, so the
					// prompt adds how many were sent and how many remain (cost minus sent).
					if (unnamed.SmsSender.sentCount > 0) {
						buffer.append(new StringBuffer("Bạn đã được gửi qua").append(unnamed.SmsSender.sentCount).append("SMS. Chỉ cần gửi lại").append(PurchaseManager.costs[PurchaseManager.currentIndex] - unnamed.SmsSender.sentCount).append("SMS sẽ trả tiền cho sự thành công.").toString());
					}
					final String text = buffer.toString();
					drawMessage(text, 240, 200, 60);
					// Soft keys appear only after the text is complete and not scrolling. State 0
					// first switches to 1, so key presses are only examined from the next frame
					// on.
					if (unnamed.Dialog.isComplete() && !unnamed.Dialog.isScrolling()) {
						unnamed.Dialog.drawSoftKeys(GameCanvas.graphics, "Co\u0301", "Không");
						if (PurchaseManager.state == 1) {
							if (GameScreen.isKeyPressed(32768)) {
								// The counter is reloaded from storage before deciding; if the
								// stored count already covers the cost, the purchase completes
								// without sending anything.
								unnamed.SmsSender.sentCount = unnamed.SmsSender.loadSentCount();
								if (PurchaseManager.costs[PurchaseManager.currentIndex] - unnamed.SmsSender.sentCount <= 0) {
									completePurchase();
									PurchaseManager.state = 3;
								}
								else {
									// Default number and prefix, used when the code lookup leaves
									// an entry null.
									String smsNumber;
									String number = smsNumber = "1060000000";
									final String defaultPrefix = "JG";
									String[] billingCodes = new String[2];
									if (PurchaseManager.variant == 0) {
										// Variant 0 looks codes up by the price per message; for
										// item 0 that is 4 / 1 = 4.
										billingCodes = unnamed.BillingInfo.getCodesByPrice(PurchaseManager.rates[PurchaseManager.currentIndex] / PurchaseManager.costs[PurchaseManager.currentIndex]);
									}
									else if (PurchaseManager.variant == 1) {
										// Variant 1 passes the 1-based item number within the
										// second half; currentIndex 4 gives 4 - 3 + 1 = 2.
										billingCodes = PurchaseManager.helper.getCodes(PurchaseManager.currentIndex - PurchaseManager.costs.length / 2 + 1, 117);
									}
									// Entry 1 overrides the number and entry 0 the prefix. For a
									// variant other than 0 or 1 both stay null and the defaults
									// are used.
									if (billingCodes[1] != null) {
										number = billingCodes[1];
										smsNumber = number;
									}
									String prefix = defaultPrefix;
									if (billingCodes[0] != null) {
										prefix = billingCodes[0];
									}
									// The text is space-separated: prefix, fixed tag, game id,
									// version, model, IMSI, channel id, the two per-item codes and
									// a trailing tag.
									final String smsText = new StringBuffer(String.valueOf(prefix)).append(" ").append("117 011 Z600").append(" ").append(unnamed.BillingInfo.getGameId()).append(" ").append(unnamed.BillingInfo.getVersion()).append(" ").append(unnamed.BillingInfo.getModel()).append(" ").append(unnamed.BillingInfo.getImsi()).append(" ").append(unnamed.BillingInfo.getChannelId()).append(" ").append(PurchaseManager.codes[0][PurchaseManager.currentIndex]).append(" ").append(PurchaseManager.codes[1][PurchaseManager.currentIndex]).append(" ").append("Z600").toString();
									// Requests the messages still missing (cost minus sentCount);
									// state 2 then polls for the outcome.
									PurchaseManager.smsSender.send(PurchaseManager.costs[PurchaseManager.currentIndex] - unnamed.SmsSender.sentCount, smsNumber, smsText);
									PurchaseManager.state = 2;
								}
								// Clears completion so the next state's message starts over before
								// its checks pass.
								unnamed.Dialog.setComplete(false);
							}
							else if (GameScreen.isKeyPressed(65536)) {
								PurchaseManager.state = 5;
							}
						}
						else {
							PurchaseManager.state = 1;
						}
					}
					break;
				}
				// Waits for both the text and the sender to finish; a result of 0 counts as
				// success.
				case 2: {
					drawMessage("Được gửi đi, xin vui lòng đợi ... ...", 240, 200, 60);
					if (unnamed.Dialog.isComplete() && !unnamed.SmsSender.isSending()) {
						unnamed.Dialog.setComplete(false);
						if (unnamed.SmsSender.getResult() == 0) {
							// If enough messages are counted the purchase completes; otherwise
							// startPurchase resets to state 0.
							if (unnamed.SmsSender.sentCount >= PurchaseManager.costs[PurchaseManager.currentIndex]) {
								completePurchase();
								break;
							}
							startPurchase(PurchaseManager.currentIndex);
							break;
						}
						else {
							// Any nonzero result leads to the failure message.
							PurchaseManager.state = 4;
							break;
						}
					}
					break;
				}
				// The first complete frame only arms waiting, so a key held from before does not
				// close the dialog at once. clearKeys then stops the closing key from reaching the
				// game.
				case 3: {
					drawMessage("Thanh toán thành công! Xin lưu game của bạn trong thời gian, tôi muốn cho bạn một trò chơi vui vẻ.", 240, 200, 60);
					if (unnamed.Dialog.isComplete()) {
						if (PurchaseManager.waiting && GameScreen.isKeyPressed(49184)) {
							PurchaseManager.state = 0;
							PurchaseManager.active = false;
							unnamed.Dialog.setComplete(false);
							PurchaseManager.waiting = false;
							GameScreen.clearKeys(0);
							break;
						}
						PurchaseManager.waiting = true;
						break;
					}
					break;
				}
				// After a failure the prompt is shown again; active stays true, so the dialog
				// keeps the screen.
				case 4: {
					drawMessage("Thanh toán không thành công, hãy thử một lần nữa.\n", 240, 200, 60);
					if (unnamed.Dialog.isComplete()) {
						PurchaseManager.state = 0;
						unnamed.Dialog.setComplete(false);
						break;
					}
					break;
				}
				case 5: {
					if (unnamed.Dialog.isComplete()) {
						// The position within the half decides the follow-up; only position 0
						// notifies the controller, and every position closes the dialog.
						switch (PurchaseManager.currentIndex % (PurchaseManager.costs.length / 2)) {
							case 0: {
								cMIDlet.controller.onPurchaseDeclined();
								break;
							}
						}
						PurchaseManager.state = 0;
						PurchaseManager.active = false;
						unnamed.Dialog.setComplete(false);
						break;
					}
					break;
				}
			}
		}
		return PurchaseManager.active;
	}
	
	/**
	 * Subtracts the cost from sentCount and saves the result, so any surplus carries over (sent 1,
	 * cost 1 saves 0). Then 1 drops to 0 so the item shows as owned, -1 stays unlimited, and the
	 * array is persisted.
	 */
	private static void completePurchase() {
		unnamed.SmsSender.saveSentCount(unnamed.SmsSender.sentCount -= PurchaseManager.costs[PurchaseManager.currentIndex]);
		if (PurchaseManager.usesLeft[PurchaseManager.currentIndex] > 0) {
			final int[] usesLeft = PurchaseManager.usesLeft;
			final int currentIndex = PurchaseManager.currentIndex;
			--usesLeft[currentIndex];
		}
		saveState();
		PurchaseManager.state = 3;
	}
	
	/**
	 * Writes each usesLeft entry as a 4-byte int (six entries make 24 bytes). Record 1 is
	 * overwritten if the store has records, otherwise the first record is added; exceptions are
	 * ignored.
	 */
	public static void saveState() {
		byte[] array = null;
		try {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			for (int i = 0; i < PurchaseManager.usesLeft.length; ++i) {
				dataOutputStream.writeInt(PurchaseManager.usesLeft[i]);
			}
			array = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			dataOutputStream.close();
		}
		catch (Exception ex) {}
		try {
			final RecordStore openRecordStore = RecordStore.openRecordStore("buylikeshoalin4", true);
			if (openRecordStore.getNumRecords() > 0) {
				openRecordStore.setRecord(1, array, 0, array.length);
			}
			else {
				openRecordStore.addRecord(array, 0, array.length);
			}
			openRecordStore.closeRecordStore();
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Reads record 1 back into usesLeft in the order saveState wrote it. An empty store leaves the
	 * defaults unchanged; exceptions are printed.
	 */
	public static void loadState() {
		Object o = null;
		try {
			final RecordStore openRecordStore = RecordStore.openRecordStore("buylikeshoalin4", true);
			if (openRecordStore.getNumRecords() > 0) {
				o = openRecordStore.getRecord(1);
				final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream((byte[]) o);
				final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
				for (int i = 0; i < PurchaseManager.usesLeft.length; ++i) {
					PurchaseManager.usesLeft[i] = dataInputStream.readInt();
				}
				byteArrayInputStream.close();
				dataInputStream.close();
			}
			openRecordStore.closeRecordStore();
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}
	
	/**
	 * The panel position and size are fixed, and the width, height and top parameters are not
	 * read. A scroll key first reveals all the text, and scrolls only once the text is complete.
	 */
	private static void drawMessage(final String s, final int width, final int height, final int top) {
		unnamed.Draw.fillTranslucentRect(GameCanvas.graphics, 0, 60, 240, 200, 2130706432);
		// The whole sum is shifted, so x = (barWidth + 6) >> 1; for example barWidth 10 gives 8.
		// The text width is 240 minus barWidth.
		unnamed.Dialog.drawText(GameCanvas.graphics, s, 15597476, 240 - (238 - unnamed.CommandListener.barWidth) + 4 >> 1, 66, 240 - unnamed.CommandListener.barWidth, 192);
		if (GameScreen.isKeyPressed(51488)) {
			if (unnamed.Dialog.isComplete()) {
				unnamed.Dialog.scrollDown();
			}
			else {
				unnamed.Dialog.showAll();
			}
		}
		else if (GameScreen.isKeyPressed(1028)) {
			if (unnamed.Dialog.isComplete()) {
				unnamed.Dialog.scrollUp();
			}
			else {
				unnamed.Dialog.showAll();
			}
		}
	}
	
}
