// Stand-in for Iron's Utils: the shared random source.
package io.redspace.ironsspellbooks.api.util;

import java.util.Random;

public final class Utils {
    public static final Random random = new Random();

    private Utils() {}
}
