// Stand-in for Minecraft's Player: inventory, XP by the vanilla rules, abilities, menus and what it hears.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    protected Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    /** Every sound played to this player, in order. */
    public final List<SoundEvent> soundsPlayed = new ArrayList<>();

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public String getScoreboardName() { return name; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        // Armor slots fall back to the entity map, not to inventory armor slots as in Minecraft,
        // so Inventory slots 36 to 39 stay apart from them.
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.getItem(Inventory.SLOT_OFFHAND);
            default -> super.getItemBySlot(slot);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.setItem(Inventory.SLOT_OFFHAND, stack);
            default -> super.setItemSlot(slot, stack);
        }
    }

    public int getXpNeededForNextLevel() {
        int l = experienceLevel;
        return l >= 30 ? 9 * l - 158 : l >= 15 ? 5 * l - 38 : 2 * l + 7;
    }

    /** Adds (or with a negative amount takes) XP points, moving levels up or down as they fill or run out. */
    public void giveExperiencePoints(int amount) {
        // Unlike Minecraft, levels change here without going through giveExperienceLevels and the
        // score is not raised, and progress is kept as whole points by rounding rather than as a
        // running fraction.
        totalExperience = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) totalExperience + amount));
        long points = Math.round(experienceProgress * getXpNeededForNextLevel()) + (long) amount;
        while (points < 0 && experienceLevel > 0) {
            experienceLevel--;
            points += getXpNeededForNextLevel();
        }
        points = Math.max(0, points);
        while (points >= getXpNeededForNextLevel()) {
            points -= getXpNeededForNextLevel();
            experienceLevel++;
        }
        experienceProgress = (float) points / getXpNeededForNextLevel();
    }

    /**
     * Unlike Minecraft, gaining levels plays no level-up sound, even at every fifth level.
     */
    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0;
            totalExperience = 0;
        }
    }

    public void displayClientMessage(Component message, boolean actionBar) {}

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    public OptionalInt openMenu(@Nullable MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() { containerMenu = inventoryMenu; }

    /** Drops a stack at the player as an item entity joining the level; null for an empty stack or a refused join. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level, getX(), getY() + 1.5, getZ(), stack);
        return level.addFreshEntity(entity) ? entity : null;
    }
}
