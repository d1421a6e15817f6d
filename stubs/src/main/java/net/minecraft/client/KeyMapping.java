// Stand-in for Minecraft's KeyMapping: a named key binding that counts the presses the host adds.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final int key;
    /** Presses not yet consumed; the host adds them with {@link #press()}. */
    public int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.key = keyCode;
    }

    public void press() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The bound key's name: the character for printable GLFW keys, else "key.<code>". */
    public Component getTranslatedKeyMessage() {
        return Component.literal(key > 32 && key < 97 ? String.valueOf((char) key) : "key." + key);
    }
}
