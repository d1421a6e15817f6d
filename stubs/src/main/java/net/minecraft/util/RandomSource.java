// Stand-in for Minecraft's RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    protected RandomSource(long seed) { super(seed); }

    public static RandomSource create() { return new RandomSource(new Random().nextLong()); }
}
