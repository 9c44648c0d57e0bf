/*
 * Static Mersenne Twister-style generator shared by all callers: one 624-word state is refilled in
 * a single pass whenever index reaches 624, and each draw tempers the next word. setSeed must run
 * first, since state and mag01 stay null until then. It leaves index at 624, so the first draw
 * regenerates the whole block.
 */
package fenlanex.danmakudeath;

public final class MersenneRandom {
	/**
	 * Returns a value in [-values, values): nextFloat's [0, 1) is scaled to [0, 2*values) and
	 * shifted down by values.
	 */
	public static final float nextSignedFloat(float values)
	{
		return nextFloat() * values * 2.0f - values;
	}
	
	/**
	 * Returns an int in [-values, values] inclusive: for values 3, nextInt(7) gives 0..6, shifted
	 * to -3..3. A negative argument makes the bound non-positive, so nextInt throws.
	 */
	public static final int nextSignedInt(int values)
	{
		return nextInt(values * 2 + 1) - values;
	}
	
	public static final void setSeed(long seed) {
		hasCachedValue = false;
        state = new int[624];
        state[0] = (int)seed;
        // Each remaining word is the previous one times 69069, with int overflow wrapping; the
        // loop exits with index at 624.
        for (index = 1; index < 624; ++index) state[index] = 69069 * state[index - 1];
        mag01 = new int[2];
	    mag01[0] = 0;
	    // Indexed by the low bit of each mixed word: 0 adds nothing, and 1 XORs this constant into
	    // the new word.
	    mag01[1] = -1727483681;
    }

    public static int nextInt(int n) {
        if (n <= 0) throw new IllegalArgumentException("n must be positive");
        int bits;
        // True only when n is a power of two, where the top bits can be scaled directly with no
        // bias.
        if ((-n & n) == n) {
            if (index >= 624) {
                int k;
                for (k = 0; k < 227; ++k) {
                	// Each new word joins the top bit of word k with the low 31 bits of word k+1,
                	// shifts it right and XORs it with the word 397 places ahead, wrapping past
                	// 624.
                	int y = state[k] & -2147483648 | state[k + 1] & 2147483647;
                	state[k] = (state[k + 397] ^ y >>> 1) ^ mag01[y & 1];
                }

                for (k = 227; k < 623; ++k) {
                	int y = state[k] & -2147483648 | state[k + 1] & 2147483647;
                	state[k] = (state[k - 227] ^ y >>> 1) ^ mag01[y & 1];
                }
                
                int y = state[623] & -2147483648 | state[0] & 2147483647;
                state[623] = (state[396] ^ y >>> 1) ^ mag01[y & 1];
                index = 0;
            }
            bits = state[index++];
            bits ^= bits >>> 11;
            bits ^= bits << 7 & -1658038656;
            bits ^= bits << 15 & -272236544;
            bits ^= bits >>> 18;
            bits >>>= 1;
            // Takes the top bits of n*bits: for n 8 and bits 2^30 (half the range), 8*2^30>>31
            // gives 4.
            return (int)((long)n * (long)bits >> 31);
        } else {
            do {

                if (index >= 624) {
                    int k;
                	for (k = 0; k < 227; ++k) {
                    	int y = state[k] & -2147483648 | state[k + 1] & 2147483647;
                    	state[k] = (state[k + 397] ^ y >>> 1) ^ mag01[y & 1];
                    }

                    for (k = 227; k < 623; ++k) {
                    	int y = state[k] & -2147483648 | state[k + 1] & 2147483647;
                    	state[k] = (state[k - 227] ^ y >>> 1) ^ mag01[y & 1];
                    }
                    
                    int y = state[623] & -2147483648 | state[0] & 2147483647;
                    state[623] = (state[396] ^ y >>> 1) ^ mag01[y & 1];
                    index = 0;
                }

                bits = state[index++];
                bits ^= bits >>> 11;
                bits ^= bits << 7 & -1658038656;
                bits ^= bits << 15 & -272236544;
                bits ^= bits >>> 18;
                bits >>>= 1;
            } while(bits - (bits %= n) + (n - 1) < 0);

            return bits;
        }
    }
    
	public static final float nextFloat() {
		int mixed;
		if (index >= 624) {
			int k;
			for (k = 0; k < 227; ++k) {
				int word = state[k] & -2147483648 | state[k + 1] & 2147483647;
				state[k] = (state[k + 397] ^ word >>> 1) ^ mag01[word & 1];
			}
			for (k = 227; k < 623; ++k) {
				mixed = state[k] & -2147483648 | state[k + 1] & 2147483647;
				state[k] = (state[k - 227] ^ mixed >>> 1) ^ mag01[mixed & 1];
			}

			mixed = state[623] & -2147483648 | state[0] & 2147483647;
			state[623] = (state[396] ^ mixed >>> 1) ^ mag01[mixed & 1];
			index = 0;
		}
		int y = state[(index++)];
		y ^= y >>> 11;
		y ^= y << 7 & -1658038656;
		y ^= y << 15 & -272236544;
		y ^= y >>> 18;
		
		// Keeps the top 24 bits and divides by 2^24, giving a float in [0, 1).
		return (y >>> 8) / 1.6777216E+007F;
	}
	
	public static boolean chance(int percent)
	{
		// nextInt(100) yields 0..99, so percent 0 never succeeds, 100 or more always does, and 30
		// succeeds on 30 of the 100 values.
		return nextInt(100) < percent;
	}
	
	public static float nextAngle()
	{
		return nextFloat() * 360.0f;
	}

    public static final boolean nextBoolean() {
        if (index >= 624) {
        	int k;
        	for (k = 0; k < 227; ++k) {
        		int y = state[k] & -2147483648 | state[k + 1] & 2147483647;
        		state[k] = (state[k + 397] ^ y >>> 1) ^ mag01[y & 1];
        	}

        	for (k = 227; k < 623; ++k) {
        		int y = state[k] & -2147483648 | state[k + 1] & 2147483647;
        		state[k] = (state[k - 227] ^ y >>> 1) ^ mag01[y & 1];
        	}

        	int y = state[623] & -2147483648 | state[0] & 2147483647;
        	state[623] = (state[396] ^ y >>> 1) ^ mag01[y & 1];
        	index = 0;
        }
        int y = state[(index++)];
        y ^= y >>> 11;
        y ^= y << 7 & -1658038656;
        y ^= y << 15 & -272236544;
        y ^= y >>> 18;
        return y >>> 31 != 0;
    }
	
	public static final double nextDouble() {
		int mixed;
		if (index >= 624) {
			int k;
			for (k = 0; k < 227; ++k) {
				int word = state[k] & -2147483648 | state[k + 1] & 2147483647;
				state[k] = (state[k + 397] ^ word >>> 1) ^ mag01[word & 1];
			}
			for (k = 227; k < 623; ++k) {
				mixed = state[k] & -2147483648 | state[k + 1] & 2147483647;
				state[k] = (state[k - 227] ^ mixed >>> 1) ^ mag01[mixed & 1];
			}

			mixed = state[623] & -2147483648 | state[0] & 2147483647;
			state[623] = (state[396] ^ mixed >>> 1) ^ mag01[mixed & 1];
			index = 0;
		}
		int y = state[(index++)];
		y ^= y >>> 11;
		y ^= y << 7 & -1658038656;
		y ^= y << 15 & -272236544;
		y ^= y >>> 18;
		
		int high = y >>> 6;
		if (index >= 624) {
			int k;
			for (k = 0; k < 227; ++k) {
				int word = state[k] & -2147483648 | state[k + 1] & 2147483647;
				state[k] = (state[k + 397] ^ word >>> 1) ^ mag01[word & 1];
			}
			for (k = 227; k < 623; ++k) {
				mixed = state[k] & -2147483648 | state[k + 1] & 2147483647;
				state[k] = (state[k - 227] ^ mixed >>> 1) ^ mag01[mixed & 1];
			}

			mixed = state[623] & -2147483648 | state[0] & 2147483647;
			state[623] = (state[396] ^ mixed >>> 1) ^ mag01[mixed & 1];
			index = 0;
		}
		int low = state[(index++)];
		low ^= low >>> 11;
		low ^= low << 7 & -1658038656;
		low ^= low << 15 & -272236544;
		low ^= low >>> 18;
		low >>>= 5;        
        // Joins 26 high bits and 27 low bits into a 53-bit integer and divides by 2^53, giving a
        // double in [0, 1).
        return(((long)high << 27) + low) / 9007199254740992.0;
    }
	
	private static boolean hasCachedValue;
	
	private static int[] state;
	private static int[] mag01;
	private static int index = 0;
}
