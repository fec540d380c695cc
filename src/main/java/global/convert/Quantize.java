/*
 * Reduces the colors of a pixel grid with the median cut algorithm. The distinct colors are
 * counted, then the box of colors with the widest channel range is split at its weighted median
 * along that channel until there are as many boxes as colors are allowed. Each box gives one
 * palette color, the pixel weighted mean of its colors. An image with no more distinct colors than
 * allowed keeps them all.
 */
package global.convert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Color quantization for ImageEditor.setImageColors.
 * 
 * @see global.convert.ImageEditor
 */
public class Quantize {

	/**
	 * Reduces the pixels to at most maxColors colors.
	 * 
	 * @param pixels
	 *            packed rgb values indexed [x][y]; each entry is replaced with
	 *            the index of its palette color
	 * @param maxColors
	 *            the largest number of colors wanted
	 * @return the palette as opaque packed rgb values
	 */
	public static int[] quantizeImage(int[][] pixels, int maxColors) {
		// count every distinct color, alpha dropped
		HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (int x = 0; x < pixels.length; x++) {
			for (int y = 0; y < pixels[x].length; y++) {
				counts.merge(pixels[x][y] & 0xFFFFFF, 1, Integer::sum);
			}
		}
		int[] colors = new int[counts.size()];
		int n = 0;
		for (Iterator<Integer> it = counts.keySet().iterator(); it.hasNext();) {
			colors[n++] = it.next().intValue();
		}
		// each box is a range [start, end) of the colors array
		ArrayList<int[]> boxes = new ArrayList<int[]>();
		boxes.add(new int[] { 0, colors.length });
		while (boxes.size() < maxColors) {
			int best = -1, bestRange = 0, bestShift = 0;
			for (int i = 0; i < boxes.size(); i++) {
				int[] box = boxes.get(i);
				for (int shift = 0; shift <= 16; shift += 8) {
					int range = channelRange(colors, box[0], box[1], shift);
					if (range > bestRange) {
						best = i;
						bestRange = range;
						bestShift = shift;
					}
				}
			}
			// every box holds a single color
			if (best < 0)
				break;
			int[] box = boxes.get(best);
			sortByChannel(colors, box[0], box[1], bestShift);
			// weighted median, kept inside the box so both halves hold a color
			long total = 0;
			for (int i = box[0]; i < box[1]; i++)
				total += counts.get(colors[i]);
			long sum = 0;
			int cut = box[0] + 1;
			while (cut < box[1] - 1) {
				sum += counts.get(colors[cut - 1]);
				if (sum * 2 >= total)
					break;
				cut++;
			}
			boxes.add(new int[] { cut, box[1] });
			box[1] = cut;
		}
		// palette color of a box is the mean of its pixels
		int[] palette = new int[boxes.size()];
		HashMap<Integer, Integer> index = new HashMap<Integer, Integer>();
		for (int b = 0; b < boxes.size(); b++) {
			int[] box = boxes.get(b);
			long r = 0, g = 0, bl = 0, total = 0;
			for (int i = box[0]; i < box[1]; i++) {
				int c = counts.get(colors[i]);
				r += ((colors[i] >> 16) & 0xFF) * (long) c;
				g += ((colors[i] >> 8) & 0xFF) * (long) c;
				bl += (colors[i] & 0xFF) * (long) c;
				total += c;
				index.put(colors[i], b);
			}
			if (total > 0)
				palette[b] = 0xFF000000 | (int) ((r + total / 2) / total) << 16
						| (int) ((g + total / 2) / total) << 8
						| (int) ((bl + total / 2) / total);
		}
		// replace every pixel with its palette index
		for (int x = 0; x < pixels.length; x++) {
			for (int y = 0; y < pixels[x].length; y++) {
				pixels[x][y] = index.get(pixels[x][y] & 0xFFFFFF);
			}
		}
		return palette;
	}

	/** Spread of one channel (shift 16 red, 8 green, 0 blue) in a box. */
	private static int channelRange(int[] colors, int start, int end, int shift) {
		int min = 255, max = 0;
		for (int i = start; i < end; i++) {
			int v = (colors[i] >> shift) & 0xFF;
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return max - min;
	}

	/** Sorts a box of colors by one channel. */
	private static void sortByChannel(int[] colors, int start, int end, int shift) {
		// the channel goes to the top bits, so a plain sort orders by it
		long[] keys = new long[end - start];
		for (int i = start; i < end; i++)
			keys[i - start] = ((long) ((colors[i] >> shift) & 0xFF) << 32) | colors[i];
		Arrays.sort(keys);
		for (int i = start; i < end; i++)
			colors[i] = (int) keys[i - start];
	}
}
