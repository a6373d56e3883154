/*
 * Static text-drawing helpers for a 320x240 screen, all sharing static state between calls.
 * Credits scroll through updateCredits, called once per frame until it returns true; finishCredits
 * jumps it to the closing phase. Dialog text is wrapped by _parse and grouped into pages by
 * splitPages, then shown by drawTypewriter (one more character per call) or drawPagedText (whole
 * page), while advancePage, nextPage and reset step through and discard that parse. drawListPage
 * and drawMenu page or scroll string arrays with cursor state kept here, and requested cursor
 * moves only take effect at the end of the next drawMenu call.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogPanel {
	
	/**
	 * Counts up to 30 frames before scrolling starts, then down during the closing phase; it is
	 * also the height of the black bars drawn at the top and bottom of the screen.
	 */
	private static int _creditsScrollTimer = 0;
	/**
	 * Pixels scrolled so far; credit line k is drawn at y = 210 - _creditsScrollY + k *
	 * (lineHeight + 2).
	 */
	private static int _creditsScrollY = 0;
	
	private static int _creditsState = 0; // 0 - scrolling credits; 1 - fade out
	
	public static String[] creditLines;
	
	/**
	 * Characters of the current line already revealed in typewriter mode.
	 */
	private static int _charIndex;
	
	/**
	 * Line of the current page being revealed; every line before it is drawn whole.
	 */
	private static byte _curLine;
	private static byte _curPage;
	
	private static boolean _showAllOnParse;
	private static boolean _format = false;
	
	/**
	 * Wrapped text as pages of lines; null means the next draw call parses its string again.
	 */
	private static String[][] _parsed;
	
	private static int _listPage = 0;
	private static int _maxPage;
	
	/**
	 * Row of the cursor inside the visible window; _menuCursorYOffset is the first item shown, so
	 * the selection is their sum.
	 */
	private static int _menuCursorY = 0;
	private static int _menuCursorYOffset = 0;
	
	/**
	 * Pending key presses, consumed at the end of drawMenu.
	 */
	private static boolean _menuUpPressed = false;
	private static boolean _menuDownPressed = false;
	
	// 크레딧 화면 송출
	public static boolean updateCredits(Graphics g) {
		// Lines that fit in the 180-pixel band plus two partly visible ones, e.g. lineHeight 16
		// gives 180 / 18 + 2 = 12.
		final int visibleLines = 180 / (FontSizes.lineHeight + 2) + 2;
		
		if (_creditsState == 0) {
			// scrolling credits
			if (_creditsScrollTimer >= 30) {
				g.setClip(0, 15, 320, 180);
				
				g.setFont(FontSizes.font);
				g.setColor(0xffffff);
				
				int firstLine = 0;
				
				// Skips lines that lie wholly above y = 30: with a row pitch of 18 and a scroll of
				// 216, firstLine = 36 / 18 = 2, whose y is 210 - 216 + 36 = 30.
				if (30 - (210 - _creditsScrollY) > 0) {
					firstLine = (30 - (210 - _creditsScrollY)) / (FontSizes.lineHeight + 2);
				}
				
				// Clamps the window so the loop never reads past the end of creditLines.
				final int lastLine = firstLine + visibleLines > creditLines.length ? creditLines.length : firstLine + visibleLines;
				
				for (; firstLine < lastLine; ++firstLine) {
					// An x of -1 makes drawOutlinedText center each line horizontally.
					drawOutlinedText(g, creditLines[firstLine], -1, 210 - _creditsScrollY + firstLine * (FontSizes.lineHeight + 2), 0xffffff, 0x000000, 20);
				}
				
				_creditsScrollY += 4;
				
				// Ends once the scroll passes all lines plus 180 pixels, which puts the last line
				// two rows above y = 30.
				if (_creditsScrollY > ((creditLines.length + 1) * (FontSizes.lineHeight + 2)) + 240 - 60) {
					_creditsState = 1; // done, fade out
				}
			} else {
				_creditsScrollTimer++;
			}
		} else {
			// The closing phase counts the timer back to 0, shrinking the bars, then restores
			// state 0 and drops the lines; creditLines must be set again before the next run
			// reaches its drawing step.
			if (_creditsScrollTimer <= 0) {
				_creditsState = 0;
				
				_creditsScrollY = 0;
				
				creditLines = null;
				
				return true;
			}
			
			_creditsScrollTimer--;
		}
		
		GraphicsUtil.clearClip(g, 0, 0, 320, 240);

		g.setColor(0x000000);
		
		// Bars are _creditsScrollTimer pixels high: growing during the delay, 30 while scrolling,
		// shrinking while closing.
		g.fillRect(0, 0, 320, _creditsScrollTimer);
		g.fillRect(0, 240 - _creditsScrollTimer, 320, _creditsScrollTimer);
		
		drawFooter(g, null, "跳过");
		
		return false;
	}
	
	/**
	 * The closing phase then starts from whatever value the timer has, so calling this during the
	 * initial delay gives a shorter close.
	 */
	public static void finishCredits() {
		_creditsState = 1;
	}
	
	/**
	 * Parses only when _parsed is null, so str, width and height are ignored until reset; a line
	 * of length L needs L + 1 calls before the next line starts.
	 */
	public static void drawTypewriter(Graphics g, String str, int color, int x, int y, int width, int height) {
		if (_parsed == null) {
			_parse(str, width, height);
		}
		
		// prevent text from changing (draw prev. idx)
		final int idx = _charIndex;
		
		g.setFont(FontSizes.font);
		g.setColor(color);
		
		// Lines above _curLine are complete and are drawn whole.
		for (int i = 0; i < _parsed[_curPage].length; ++i) {
			if (i < _curLine) {
				g.drawString(_parsed[_curPage][i], x, y + (FontSizes.lineHeight * i), 20);
			}
		}

		if (_curLine < _parsed[_curPage].length) {
			if (idx > 0) {
				g.drawSubstring(_parsed[_curPage][_curLine], 0, idx, x, y + (FontSizes.lineHeight * _curLine), 20);
			}
			
			// reveal the next letter, or move on to the next line
			if (idx < _parsed[_curPage][_curLine].length()) {
				_charIndex += 1;
			} else {
				_charIndex = 0;
				_curLine += 1;
			}
		}
	}

	/**
	 * Setting _curLine to the page length makes isPageDone true at once, so one advancePage moves
	 * straight to the next page.
	 */
	public static void drawPagedText(Graphics g, String str, int color, int x, int y, int width, int height) {
		if (_parsed == null) {
			_parse(str, width, height);
		}
		
		// draw every line of the page at once
		_curLine = (byte)_parsed[_curPage].length;
		
		g.setFont(FontSizes.font);
		g.setColor(color);
		
		for (int i = 0; i < _parsed[_curPage].length; ++i) {
			if (i < _curLine) {
				g.drawString(_parsed[_curPage][i], x, y + (FontSizes.lineHeight * i), 20);
			}
		}
	}

	/**
	 * Wraps str into lines no wider than maxW pixels, removes backspace and carriage return, turns
	 * tabs into two fullwidth spaces, breaks on newline, and turns form feed into a break plus the
	 * page-marker entry; str must not be null, because splitPages then reads source.length.
	 */
	private static void _parse(String str, int maxW, int height) {
		Font f = FontSizes.font;
		
		String[] ret = null;
		
		if (str != null) {
			// A maxW below one character's width would keep splitting off empty lines at i = 0
			// without consuming text; raising it to the width of that CJK character lets any
			// character no wider than it fit alone.
			if (maxW < f.charWidth('哈')) {
				maxW = f.charWidth('哈');
			}
			
			int curW = 0, i = 0;
			String text = str;
			Vector strs = new Vector();
			
			char ch = '\0';
			
			// text always starts at the beginning of the current line: i indexes into it and curW
			// is the pixel width of text[0..i).
			while (text.length() > i) {
				switch (ch = text.charAt(i)) {
				// Removing the character shifts the next one into position i, so i is not
				// advanced.
				case '\b': 
					// remove '\b' (backspace)
					StringBuffer sb1 = new StringBuffer(text);
					
					sb1.deleteCharAt(i);
					
					// overwrite text
					text = sb1.toString();
					
					break;
				case '\t':
					// remove '\t' (horizontal tab)
					StringBuffer sb2 = new StringBuffer(text);
					
					sb2.deleteCharAt(i);
					
					// replace it with two fullwidth spaces
					sb2.insert(i, "　　");
					
					// overwrite text
					text = sb2.toString();
					
					break;
				case '\n': 
					// line break
					strs.addElement(text.substring(0, i));
					
					text = text.substring(i + 1);
					
					curW = i = 0;
					break;
				case '\f':
					// remove '\f' (form feed)
					StringBuffer sb3 = new StringBuffer(text);
					
					sb3.deleteCharAt(i);
					
					// overwrite text
					text = sb3.toString();
					
					// the text before the break ends its line
					if (i > 0) { strs.addElement(text.substring(0, i)); text = text.substring(i); curW = i = 0; }
					
					// insert the page break marker
					strs.addElement("下一页");
					
					break;
				case '\r': 
					// remove '\r' (carriage return)
					StringBuffer sb4 = new StringBuffer(text);
					
					sb4.deleteCharAt(i);
					
					// overwrite text
					text = sb4.toString();
					
					break;
				default:
					// With maxW 100 and 12-pixel characters, eight characters reach 96 and the
					// ninth would reach 108, so the line ends after eight and the ninth starts the
					// next line.
					if (curW + f.charWidth(ch) > maxW) {
						strs.addElement(text.substring(0, i));
						
						text = text.substring(i);
						
						curW = 0;
						i = 0;
					} else {
						// '&' and '^' stay in the line but take no width.
						if (ch == '&' || ch == '^') {
							i += 1;
						} else {
							curW += f.charWidth(ch);
							i += 1;
						}
					}
					
					break;
				}
			}
			
			// Whatever remains becomes the last line, which is empty when the text ends with a
			// newline.
			strs.addElement(text);
			
			ret = new String[strs.size()];
			
			strs.copyInto(ret);
		}
		
		// Lines per page is height / lineHeight, e.g. 64 / 16 = 4; it must be positive because
		// splitPages divides by it.
		_parsed = splitPages(ret, height / FontSizes.lineHeight); // break into pages
		
		_curPage = 0;
		_curLine = 0;
		_charIndex = 0;
		
		// reset(true) makes the first page appear complete without typing.
		if (_showAllOnParse) showAllLines();

		_showAllOnParse = false;
	}

	public static void showAllLines() {
		_curLine = (byte)_parsed[_curPage].length;
	}

	public static boolean isPageDone() {
		if (_curLine < _parsed[_curPage].length) {
			return false;
		}
		
		return true;
	}

	/**
	 * On the last page nothing changes and false is returned.
	 */
	public static boolean nextPage() {
		if (_curPage < _parsed.length - 1) {
			_curPage += 1;
			
			_charIndex = 0;
			_curLine = 0;
			
			return true;
		}
		
		return false;
	}

	/**
	 * Clearing _parsed makes the next draw call parse its string from scratch.
	 */
	public static void reset(boolean showAll) {
		_parsed = null;
		
		_showAllOnParse = showAll;
	}

	/**
	 * Fits a confirm key: the first press completes a page still being typed, the next turns the
	 * page, and after the last page the text is discarded and true is returned.
	 */
	public static boolean advancePage() {
		if (isPageDone()) {
			if (!nextPage()) {
				reset(false);
				return true;
			}
		} else {
			showAllLines();
		}
		
		return false;
	}

	/**
	 * Two passes with the same rules: one counts pages, one fills them. A page ends when it holds
	 * numLines lines, at the last source entry, or at a marker when the page is not empty; e.g.
	 * numLines 3 and [a, b, marker, c, d, e, f] give [a, b], [c, d, e], [f].
	 */
	private static String[][] splitPages(String[] source, int numLines) {
		// count the pages first
		int count = 0;
		int pageCount = 0;
		
		for (int i = 0; i < source.length; ++i) {
			if (source[i].equals("下一页")) {
				if (count == 0) continue; // current page is still empty
			} else {
				count += 1; // fill line with next text
				
				if ((count % numLines != 0) && (i != source.length - 1)) { // page is not full and source is not done
					continue;
				}
			}
			
			pageCount++;
			
			count = 0;
		}
		
		// then fill the pages
		if (pageCount == 0) pageCount = 1;

		Vector sb = new Vector();
		
		String[][] pages = new String[pageCount][];
		
		int curLine = 0;
		pageCount = 0;
		
		for (int i = 0; i < source.length; ++i) {
			if (source[i].equals("下一页")) {
				if (curLine == 0) continue;
			} else {
				curLine += 1;
				
				sb.addElement(source[i]);
				
				if (curLine % numLines != 0 && i != source.length - 1) {
					continue;
				}
			}
				
			pages[pageCount] = new String[sb.size()];
			
			sb.copyInto(pages[pageCount]);
			
			sb.removeAllElements();
			
			pageCount++;
			curLine = 0;
		}
		
		System.gc();
		
		return pages;
	}
	
	/**
	 * An x of -1 centers str on the 320-pixel width; a negative outlineColor skips the four
	 * 1-pixel offset copies that form the outline. The clip is reset to the whole screen,
	 * replacing any clip the caller set.
	 */
	public static void drawOutlinedText(Graphics g, String str, int x, int y, int textColor, int outlineColor, int anchor) {
		int offset = x;
		
		if (offset == -1) { // centered text (outlined)
			offset = (320 - FontSizes.font.stringWidth(str)) / 2;
		}
		
		g.setFont(FontSizes.font);
		g.setClip(0, 0, 320, 240);
		
		if (outlineColor >= 0) { // actually draw text with outlined text
			g.setColor(outlineColor);
			
			g.drawString(str, offset + 1, y, anchor);
			g.drawString(str, offset - 1, y, anchor);
			g.drawString(str, offset, y + 1, anchor);
			g.drawString(str, offset, y - 1, anchor);
		}

		g.setColor(textColor);
		
		g.drawString(str, offset, y, anchor);
	}
	
	/**
	 * Same outline drawing as drawOutlinedText, but x is used as given, with no centering.
	 */
	public static void drawShadowText(Graphics g, String str, int x, int y, int textColor, int outlineColor, int anchor) {
		g.setFont(FontSizes.font);
		g.setClip(0, 0, 320, 240);
		
		if (outlineColor >= 0) { // actually draw text with outlined text
			g.setColor(outlineColor);
			
			g.drawString(str, x + 1, y, anchor);
			g.drawString(str, x - 1, y, anchor);
			g.drawString(str, x, y + 1, anchor);
			g.drawString(str, x, y - 1, anchor);
		}

		g.setColor(textColor);
		
		g.drawString(str, x, y, anchor);
	}
	
	public static void drawText(Graphics g, String str, int x, int y, int color, int anchor)
	{
		g.setFont(FontSizes.font);
		g.setClip(0, 0, 320, 240);
		g.setColor(color);
		g.drawString(str, x, y, anchor);
	}
	
	/**
	 * The left label sits 3 pixels from the left edge, the right one ends 2 pixels from the right
	 * edge, both on the bottom text row.
	 */
	public static void drawFooter(Graphics g, String str, String str2) {
		if (str != null) {
			drawOutlinedText(g, str, 3, 240 - FontSizes.lineHeight, 0xedffa4, 0x611700, 20);
		}
		
		if (str2 != null) {
			drawOutlinedText(g, str2, 320 - (FontSizes.font.stringWidth(str2)) - 2, 240 - FontSizes.lineHeight, 0xedffa4, 0x611700, 20);
		}
	}
	
	public static void drawListPage(Graphics g, String[] list, int x, int y, Image img, Image bottom) {
		// Items per page from a 193-pixel area, e.g. lineHeight 16 gives 193 / 18 - 1 = 9.
		int pageBreak = (193 / (FontSizes.lineHeight + 2)) - 1;
			
		// Rounds up: 20 items at 9 per page give 3 pages, and the last one holds 20 - 18 = 2.
		_maxPage = (list.length % pageBreak == 0) ? list.length / pageBreak : list.length / pageBreak + 1;
		
		int curSize = 0;
		
		if ((_listPage + 1) * pageBreak >= list.length) {
			curSize = list.length - (pageBreak * _listPage);
		} else {
			curSize = pageBreak;
		}
		
		// clear the screen
		GraphicsUtil.fillScreen(g, 0);
		
		if (img != null) {
			GraphicsUtil.drawImageAt(g, img, 0, 0);
		}
		
		if (bottom != null) {
			NinePatchRenderer.drawNineSlice(g, bottom, 32, 12, 256, 30);
		}
		
		g.setFont(FontSizes.font);

		for (int i = 0; i < curSize; ++i) {
			g.setColor(0x000000);
			// Anchor 17 is TOP | HCENTER, so each item is centered on x = 160.
			g.drawString(list[i + (_listPage * pageBreak)], 160, 47 + i * (FontSizes.lineHeight + 2), 17);
		}
		
		drawFooter(g, (_listPage + 1) + "/" + _maxPage, "返回");
	}
	
	public static void previousListPage() {
		if (_listPage > 0) {
			_listPage -= 1;
		}
	}
	
	public static void nextListPage() {
		if (_listPage < _maxPage - 1) {
			_listPage += 1;
		}
	}
	
	public static void resetListPage() {
		_listPage = 0;
	}
	
	/**
	 * Shows rows items starting at _menuCursorYOffset, or every item when fewer than 4 exist;
	 * nodeDesc, when given, needs an entry for each name shown. E.g. with 6 names and rows 4,
	 * pressing down on row 3 raises the offset to 1, so items 1 to 4 are shown and 4 is selected.
	 */
	public static void drawMenu(Graphics g, String[] nodeNames, int[] array2, String[] nodeDesc, int x, int y, int width, int rows) {
		if (nodeNames == null) {
			return;
		}
		
		if (nodeNames.length < 4) {
			rows = nodeNames.length;
		}
			
		// draw the text box
		GraphicsUtil.drawFrame(g, 12, 56, 210, rows * (FontSizes.lineHeight + 4) + 4, 0xffffff, 0x634324);
		GraphicsUtil.drawFrame(g, 14, 57, 206, rows * (FontSizes.lineHeight + 4) + 2, 0xf7d43d, 0x8c8000);
		
		for (int i = 0; i < rows; ++i) {
			g.setColor(0x634324);
			g.fillRect(16, 60 + i * (FontSizes.lineHeight + 4), 198, FontSizes.lineHeight);
			
			// actual text
			if (nodeNames != null) {
				if (i == _menuCursorY) {
					drawOutlinedText(g, nodeNames[i + _menuCursorYOffset], 17, 60 + i * (FontSizes.lineHeight + 4), 0xedffa4, 0x611700, 20);
				} else {
					drawOutlinedText(g, nodeNames[i + _menuCursorYOffset], 17, 60 + i * (FontSizes.lineHeight + 4), 0xcbbe00, 0x611700, 20);
				}
			}
			
			if (nodeDesc != null) {
				// is the text being drawn as the cursor?
				if (i == _menuCursorY) {
					// Descriptions end at x = 212, aligned to the right of the row.
					drawOutlinedText(g, nodeDesc[i + _menuCursorYOffset], 212 - FontSizes.font.stringWidth(nodeDesc[i + _menuCursorYOffset]), 60 + i * (FontSizes.lineHeight + 4), 0xedffa4, 0x611700, 20);
				} else {
					drawOutlinedText(g, nodeDesc[i + _menuCursorYOffset], 212 - FontSizes.font.stringWidth(nodeDesc[i + _menuCursorYOffset]), 60 + i * (FontSizes.lineHeight + 4), 0xcbbe00, 0x611700, 20);
				}
			}
		}
		
		GraphicsUtil.drawFrame(g, 216, 58, 4, rows * (FontSizes.lineHeight + 4), 0x2e1e0d, 0x6c1c4b); // scrollbar frame
		// The thumb moves in proportion to the selection: with a track of 80 pixels and 5 items,
		// selection 2 puts it at 58 + 160 / 5 = 90, 16 pixels tall.
		GraphicsUtil.drawFrame(g, 215, 58 + ((_menuCursorYOffset + _menuCursorY) * rows * (FontSizes.lineHeight + 4)) / nodeNames.length, 6, (rows * (FontSizes.lineHeight + 4)) / nodeNames.length, 0x2e1e0d, 0xe3a229); // scrollbar thumb
		
		g.setColor(0x6c1c4b);
		// The cursor dot sits just after the selected name, whose text starts at x = 17.
		g.fillArc(22+ FontSizes.font.stringWidth(nodeNames[_menuCursorYOffset + _menuCursorY]), 60 + ((_menuCursorY) * (FontSizes.lineHeight + 4)) + ((FontSizes.lineHeight - 10) >> 1), 10, 10, 0, 360);
		g.setColor(0x40bfeb);
		g.fillArc(23+ FontSizes.font.stringWidth(nodeNames[_menuCursorYOffset + _menuCursorY]), 61 + ((_menuCursorY) * (FontSizes.lineHeight + 4)) + ((FontSizes.lineHeight - 9) >> 1), 8, 8, 0, 360);
		
		// apply pending cursor moves
		if (_menuUpPressed) {
			if (_menuCursorY > 0) {
				_menuCursorY--;
			} else if (_menuCursorY == 0 && _menuCursorYOffset > 0) {
				_menuCursorYOffset--; // scroll text
			}

			_menuUpPressed = false;
		}
		
		if (_menuDownPressed) {
			if (_menuCursorY < rows - 1) {
				_menuCursorY++;
			} else if (_menuCursorY == rows - 1 && _menuCursorYOffset + _menuCursorY < nodeNames.length - 1) {
				_menuCursorYOffset++; // scroll text
			}
			
			_menuDownPressed = false;
		}
	}
	
	public static void requestUp() {
		_menuUpPressed = true;
	}
	
	public static void requestDown() {
		_menuDownPressed = true;
	}
	
	public static void resetMenuCursor() {
		_menuCursorY = 0;
		_menuCursorYOffset = 0;
	}
	
	public static int getSelectedIndex() {
		return _menuCursorYOffset + _menuCursorY;
	}
	
	/**
	 * Cuts str into pieces of n characters, the last piece possibly shorter: "abcdefg" with n 3
	 * gives abc, def, g; an empty string gives no lines, and n must be positive for the loop to
	 * end.
	 */
	public static final String[] splitLines(String str, int n) {
		Vector lines = new Vector();
		int bias = 0;
		int length = 0;
		int i = 0;
		
		for (i = 0, bias = 0, length = str.length(); i <= length; ) {
			if (i - bias >= n) { // enough chars per line
				lines.addElement(str.substring(bias, i));
				
				bias = i;
			} else {
				i += n;
			}
			
			// The final step of i passes the end of the string; any remainder after bias becomes
			// the last line.
			if (i > length && bias < length) { // fill in the last line
				lines.addElement(str.substring(bias, length));
			}
		}
		
		String[] ret = new String[lines.size()];
		
		lines.copyInto(ret);
		
		return ret;
	}
	
}
