// Stand-in for NeoForge's RenderGuiLayerEvent: posted before each HUD layer; a cancelled Pre skips the layer.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final ResourceLocation name;

    /**
     * Keeps only the name; NeoForge's event also exposes the graphics, delta tracker and layer.
     */
    protected RenderGuiLayerEvent(GuiGraphics graphics, DeltaTracker deltaTracker, ResourceLocation name, LayeredDraw.Layer layer) {
        this.name = name;
    }

    public ResourceLocation getName() { return name; }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphics graphics, DeltaTracker deltaTracker, ResourceLocation name, LayeredDraw.Layer layer) {
            super(graphics, deltaTracker, name, layer);
        }
    }
}
