// Stand-in for Iron's spell container: fixed slots of spells plus wheel, equip and improved flags.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class SpellContainer implements ISpellContainerMutable {
    public static final StreamCodec<RegistryFriendlyByteBuf, SpellContainer> STREAM_CODEC = StreamCodec.of((buf, c) -> {
        buf.writeInt(c.slots.length);
        buf.writeBoolean(c.wheel);
        buf.writeBoolean(c.equip);
        buf.writeBoolean(c.improved);
        for (SpellData d : c.slots) {
            ByteBufCodecs.STRING_UTF8.encode(buf, d == null ? "" : d.getSpell().getSpellId());
            buf.writeInt(d == null ? 0 : d.getLevel());
        }
    }, buf -> {
        SpellContainer c = new SpellContainer(new SpellData[buf.readInt()], buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
        for (int i = 0; i < c.slots.length; i++) {
            String id = ByteBufCodecs.STRING_UTF8.decode(buf);
            int level = buf.readInt();
            AbstractSpell spell = id.isEmpty() ? null : SpellRegistry.getSpell(ResourceLocation.parse(id));
            c.slots[i] = spell == null ? null : new SpellData(spell, level);
        }
        return c;
    });

    private final SpellData[] slots;
    private final boolean wheel, equip;
    private boolean improved;

    SpellContainer(SpellData[] slots, boolean wheel, boolean equip, boolean improved) {
        this.slots = slots;
        this.wheel = wheel;
        this.equip = equip;
        this.improved = improved;
    }

    @Override public SpellData getSpellAtIndex(int index) {
        return index >= 0 && index < slots.length && slots[index] != null ? slots[index] : SpellData.EMPTY;
    }

    @Override public List<SpellSlot> getActiveSpells() {
        List<SpellSlot> out = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) if (slots[i] != null) out.add(new SpellSlot(slots[i], i));
        return out;
    }

    @Override public int getActiveSpellCount() { return (int) Arrays.stream(slots).filter(Objects::nonNull).count(); }

    @Override public int getMaxSpellCount() { return slots.length; }

    @Override public boolean isEmpty() { return getActiveSpellCount() == 0; }

    @Override public boolean isSpellWheel() { return wheel; }

    @Override public boolean mustEquip() { return equip; }

    @Override public boolean isImproved() { return improved; }

    @Override public ISpellContainerMutable mutableCopy() { return new SpellContainer(slots.clone(), wheel, equip, improved); }

    @Override public void setImproved(boolean improved) { this.improved = improved; }

    @Override public boolean addSpellAtIndex(AbstractSpell spell, int level, int index) {
        if (index < 0 || index >= slots.length || slots[index] != null) return false;
        slots[index] = new SpellData(spell, level);
        return true;
    }

    @Override public ISpellContainer toImmutable() { return new SpellContainer(slots.clone(), wheel, equip, improved); }

    @Override public boolean equals(Object o) {
        return o instanceof SpellContainer c && Arrays.equals(slots, c.slots) && wheel == c.wheel && equip == c.equip && improved == c.improved;
    }

    @Override public int hashCode() { return Objects.hash(Arrays.hashCode(slots), wheel, equip, improved); }
}
