// Stand-in for the actionbar mod's key label helper: a short label for a key binding.
package com.these.spellactionbar.client;

import net.minecraft.client.KeyMapping;

public final class KeybindLabelUtils {
    private KeybindLabelUtils() {}

    /** The key's name when it is at most 3 characters, else the initials of its words (e.g. "Left Shift" -> "LS"). */
    public static String getCompactLabel(KeyMapping key) {
        String name = key.getTranslatedKeyMessage().getString();
        if (name.length() <= 3) return name;
        StringBuilder out = new StringBuilder();
        for (String word : name.split(" ")) if (!word.isEmpty()) out.append(word.charAt(0));
        return out.length() > 1 ? out.toString() : name.substring(0, 3);
    }
}
