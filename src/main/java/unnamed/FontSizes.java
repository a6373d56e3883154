package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The text metrics shared by MenuScreen, DialogPanel and ScriptRunner: the one font, its row
 * height, and the width of one CJK glyph (as a character width and as the text-box margin).
 */
public interface FontSizes {
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    int lineHeight = font.getHeight();
    int charWidth = font.charWidth('\u54c8');
    int textPadding = font.stringWidth("\u8fdb");
}
