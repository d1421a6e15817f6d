// Stand-in for Iron's InkItem: an ink of one rarity, with its fluid.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

public class InkItem extends Item {
    private static final Map<SpellRarity, InkItem> BY_RARITY = new EnumMap<>(SpellRarity.class);
    private final Supplier<? extends Fluid> fluid;

    public InkItem(SpellRarity rarity, Supplier<? extends Fluid> fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
        BY_RARITY.put(rarity, this);
    }

    public static InkItem getInkForRarity(SpellRarity rarity) { return BY_RARITY.get(rarity); }

    public Fluid fluid() { return fluid.get(); }
}
