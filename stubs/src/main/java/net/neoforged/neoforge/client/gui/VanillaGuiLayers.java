// Stand-in for NeoForge's VanillaGuiLayers: ids of the game's own HUD layers, in drawing order.
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

/**
 * Names only some of the game's HUD layers; NeoForge's class also has others, such as the boss bar
 * and scoreboard sidebar.
 */
public final class VanillaGuiLayers {
    public static final ResourceLocation CAMERA_OVERLAYS = id("camera_overlays");
    public static final ResourceLocation CROSSHAIR = id("crosshair");
    public static final ResourceLocation HOTBAR = id("hotbar");
    public static final ResourceLocation PLAYER_HEALTH = id("player_health");
    public static final ResourceLocation ARMOR_LEVEL = id("armor_level");
    public static final ResourceLocation FOOD_LEVEL = id("food_level");
    public static final ResourceLocation AIR_LEVEL = id("air_level");
    public static final ResourceLocation EXPERIENCE_BAR = id("experience_bar");
    public static final ResourceLocation EXPERIENCE_LEVEL = id("experience_level");
    public static final ResourceLocation SELECTED_ITEM_NAME = id("selected_item_name");
    public static final ResourceLocation EFFECTS = id("effects");
    public static final ResourceLocation CHAT = id("chat");
    /** The order the client starts its layer list with. */
    public static final List<ResourceLocation> ORDER = List.of(CAMERA_OVERLAYS, CROSSHAIR, HOTBAR, PLAYER_HEALTH,
            ARMOR_LEVEL, FOOD_LEVEL, AIR_LEVEL, EXPERIENCE_BAR, EXPERIENCE_LEVEL, SELECTED_ITEM_NAME, EFFECTS, CHAT);

    private VanillaGuiLayers() {}

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }
}
