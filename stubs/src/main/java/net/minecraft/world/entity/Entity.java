// Stand-in for Minecraft's Entity: level, position, id, tick count and data attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    public int tickCount;
    private double x, y, z;
    private boolean removed, shiftKeyDown;

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }

    /**
     * Uses the Java class's simple name; Minecraft returns a custom name or the entity type's
     * translated name.
     */
    public Component getName() { return Component.literal(getClass().getSimpleName()); }

    /**
     * Returns the name as is; Minecraft adds team formatting and a hover event.
     */
    public Component getDisplayName() { return getName(); }

    public RandomSource getRandom() { return random; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void tick() { tickCount++; }

    public void discard() { removed = true; }

    public boolean isRemoved() { return removed; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault(this));
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) { return (T) attachments.put(type, value); }

    /** The live attachment map, for copying to a respawned player and for saving. */
    public Map<AttachmentType<?>, Object> attachmentsMap() { return attachments; }
}
