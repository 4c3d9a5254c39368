/*
 * Shares one Random, seeded once with the clock in milliseconds at class initialization, among all
 * callers.
 */
package garletro.link.core.multiscreen.a;

import java.util.Random;

public class RandomUtil {
	
	final static long seed = System.currentTimeMillis();
	static Random random = new Random(seed);
	
	public static int randomInt() {
		return random.nextInt();
	}
	
	public static long randomLong() {
		return random.nextLong();
	}
}
