/*
 * Hands out colors from a fixed ten-entry palette in turn. The first call starts at a random
 * entry, and the position is shared static state.
 */
package im.rivers.backend.util;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ColorPicker
{
	private static int currentIndex = -1;

	private static List<String> COLORS =
	Arrays.asList(
		"#e6706c",
		"#bc60a9",
		"#47b8af",
		"#a3897a",
		"#f05d85",
		"#5badf4",
		"#73ce6c",
		"#ef609b",
		"#50c1ec",
		"#d8e063"
	);

	public static String nextColor()
	{
		if (currentIndex == -1)
		{
			currentIndex = new Random(System.currentTimeMillis()).nextInt(COLORS.size());
		}

		// The index advances before it is read, so a random start of 9 returns index 0 first.
		return COLORS.get(advanceIndex(currentIndex));
	}

	private static int advanceIndex(int index)
	{
		currentIndex = (index + 1) % COLORS.size();
		return currentIndex;
	}
}
