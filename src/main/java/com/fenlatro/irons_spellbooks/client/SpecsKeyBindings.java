/*
 * Declares the client key mapping for casting the imbued-weapon spell, bound to R by default under
 * its own category; registerKeys adds it during key-mapping registration.
 */
package com.fenlatro.irons_spellbooks.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public final class SpecsKeyBindings {
    public static final String CATEGORY = "key.categories.specs_irons_spellbooks";

    public static final KeyMapping CAST_IMBUED = new KeyMapping(
            "key.specs_irons_spellbooks.cast_imbued",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            CATEGORY);

    private SpecsKeyBindings() {}

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(CAST_IMBUED);
    }
}
