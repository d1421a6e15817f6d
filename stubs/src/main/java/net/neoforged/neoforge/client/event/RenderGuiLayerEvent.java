// Stand-in for NeoForge's RenderGuiLayerEvent: posted around each HUD layer; a cancelled Pre skips the layer.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final GuiGraphics graphics;
    private final DeltaTracker deltaTracker;
    private final ResourceLocation name;
    private final LayeredDraw.Layer layer;

    protected RenderGuiLayerEvent(GuiGraphics graphics, DeltaTracker deltaTracker, ResourceLocation name, LayeredDraw.Layer layer) {
        this.graphics = graphics;
        this.deltaTracker = deltaTracker;
        this.name = name;
        this.layer = layer;
    }

    public GuiGraphics getGuiGraphics() { return graphics; }

    public DeltaTracker getPartialTick() { return deltaTracker; }

    public ResourceLocation getName() { return name; }

    public LayeredDraw.Layer getLayer() { return layer; }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphics graphics, DeltaTracker deltaTracker, ResourceLocation name, LayeredDraw.Layer layer) {
            super(graphics, deltaTracker, name, layer);
        }
    }

    public static class Post extends RenderGuiLayerEvent {
        public Post(GuiGraphics graphics, DeltaTracker deltaTracker, ResourceLocation name, LayeredDraw.Layer layer) {
            super(graphics, deltaTracker, name, layer);
        }
    }
}
