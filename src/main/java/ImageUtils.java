import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Image scaling and the size and text helpers that the canvases use.
 */
final class ImageUtils
{
	/**
	 * Gives the image resized to width by height, nearest pixel.
	 */
	static Image scale(Image source, int width, int height)
	{
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			// Index of the start of the source row. Scaling 32 rows to 16, row 5 reads source row
			// 10.
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++)
			{
				// x * sourceWidth / width stays below sourceWidth because x is below width, so the
				// index stays in range.
				pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
			}
		}
		// true keeps the source's alpha.
		return Image.createRGBImage(pixels, width, height, true);
	}

	/**
	 * Gives percent per cent of value.
	 */
	static int proportion(int value, int percent)
	{
		// Multiplying first keeps precision: 240 * 45 / 100 = 108. Dividing 45 by 100 first would
		// give 0.
		return value * percent / 100;
	}

	/**
	 * Breaks text at spaces into lines no wider than width in the font; a single word wider than
	 * width stands on a line of its own.
	 */
	static String[] wrap(String text, Font font, int width)
	{
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		// Empty text gives an empty array.
		while (start < text.length())
		{
			int end = text.indexOf(' ', start);
			if (end < 0)
			{
				end = text.length();
			}
			String word = text.substring(start, end);
			String candidate = line.length() == 0 ? word : line + " " + word;
			// An empty line takes any word, so a word wider than width stands alone.
			if (line.length() > 0 && font.stringWidth(candidate) > width)
			{
				lines.addElement(line);
				line = word;
			}
			else
			{
				line = candidate;
			}
			// Skips the space. Two spaces in a row make an empty word.
			start = end + 1;
		}
		if (line.length() > 0)
		{
			lines.addElement(line);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
