/*
 * Wraps text to a fixed width in a small monospace font and draws as many whole lines as fit the
 * height, starting from firstLine, which scrolling moves by one.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A block of wrapped text that shows the lines fitting its height, from the current line on.
 */
final class TextScroller
{
	private final int width;
	private final int height;
	private final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private String[] lines = new String[0];
	private int firstLine = 0;

	TextScroller(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	void setText(String text)
	{
		lines = ImageUtils.wrap(text, font, width);
		firstLine = 0;
	}

	void draw(Graphics g)
	{
		g.setFont(font);
		int top = 0;
		// A line is drawn only if all of its height fits.
		for (int i = firstLine; i < lines.length && top + font.getHeight() <= height; i++)
		{
			g.drawString(lines[i], 0, top, Graphics.LEFT | Graphics.TOP);
			top += font.getHeight();
		}
	}

	void scrollUp()
	{
		if (firstLine > 0)
		{
			firstLine--;
		}
	}

	void scrollDown()
	{
		// Stops at the last line, so one line always stays visible.
		if (firstLine < lines.length - 1)
		{
			firstLine++;
		}
	}
}
