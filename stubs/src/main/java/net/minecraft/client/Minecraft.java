// Stand-in for Minecraft's client: player, screen, font, options, key mappings, menu screens and HUD layers; linked to a server player of the in-JVM server.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    @Nullable
    private static Minecraft instance;
    public final Font font = new Font();
    public final Options options = new Options();
    @Nullable
    public LocalPlayer player;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    @Nullable
    public Screen screen;
    /** Gui-scaled window size, and the mouse and shift state the host sets. */
    public int width = 640;
    public int height = 360;
    public double mouseX;
    public double mouseY;
    public boolean shiftDown;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Map<MenuType<?>, RegisterMenuScreensEvent.ScreenConstructor<?, ?>> menuScreens = new HashMap<>();
    /** HUD layers in drawing order; the game's own ones draw nothing here. */
    public final List<RegisterGuiLayersEvent.Entry> layers = new ArrayList<>();

    private Minecraft() {
        for (ResourceLocation id : VanillaGuiLayers.ORDER) layers.add(new RegisterGuiLayersEvent.Entry(id, (g, d) -> {}));
    }

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Joins the client to a server player: a LocalPlayer mirroring it, and menus it opens shown here. */
    public static void link(ServerPlayer serverPlayer) {
        Minecraft mc = getInstance();
        mc.setScreen(null);
        mc.player = new LocalPlayer(serverPlayer);
        ServerPlayer.MENU_OPEN_HOOK = (p, menu) -> { if (mc.isLinkedTo(p)) mc.openMenu(menu, p); };
        ServerPlayer.MENU_CLOSE_HOOK = p -> { if (mc.isLinkedTo(p)) mc.player.clientSideCloseContainer(); };
    }

    public boolean isLinkedTo(@Nullable ServerPlayer serverPlayer) {
        return player != null && serverPlayer != null && player.serverPlayer() == serverPlayer;
    }

    /** Builds the client's menu with the same type and id, syncs it from the server menu and opens its screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openMenu(AbstractContainerMenu serverMenu, ServerPlayer serverPlayer) {
        AbstractContainerMenu menu = serverMenu.getType().create(serverMenu.containerId, player.getInventory());
        serverMenu.setSynchronizer(m -> copyMenu(m, menu));
        copyMenu(serverMenu, menu);
        player.containerMenu = menu;
        RegisterMenuScreensEvent.ScreenConstructor factory = menuScreens.get(serverMenu.getType());
        if (factory != null) setScreen(factory.create(menu, player.getInventory(), serverPlayer.menuTitle));
    }

    private static void copyMenu(AbstractContainerMenu from, AbstractContainerMenu to) {
        for (int i = 0; i < Math.min(from.slots.size(), to.slots.size()); i++) to.slots.get(i).set(from.slots.get(i).getItem().copy());
        to.setCarried(from.getCarried().copy());
    }

    /** Closes the old screen ({@code removed}) and opens the new one sized to the window. */
    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null && screen != newScreen) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, width, height);
    }

    /** One client tick: the player's mirror, the screen's tick, ClientTickEvent.Post. */
    public void tick() {
        if (player != null) player.sync();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws a frame: in a world the HUD layers in order (each after its RenderGuiLayerEvent.Pre, unless cancelled), then the open screen over them. */
    public GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics(width, height);
        if (player != null) {
            player.sync();
            for (RegisterGuiLayersEvent.Entry e : List.copyOf(layers)) {
                if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, DeltaTracker.ONE, e.id(), e.layer())).isCanceled()) continue;
                e.layer().render(graphics, DeltaTracker.ONE);
            }
        }
        if (screen != null) screen.render(graphics, (int) mouseX, (int) mouseY, 0f);
        return graphics;
    }
}
