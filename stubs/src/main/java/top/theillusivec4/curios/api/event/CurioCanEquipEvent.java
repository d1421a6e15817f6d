// Stand-in for Curios' CurioCanEquipEvent: posted before a stack goes into a curio slot; FALSE refuses it.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

public class CurioCanEquipEvent extends Event {
    private final LivingEntity entity;
    private final ItemStack stack;
    private TriState equipResult = TriState.DEFAULT;

    public CurioCanEquipEvent(LivingEntity entity, ItemStack stack) {
        this.entity = entity;
        this.stack = stack;
    }

    /** Posts the event on the game bus: whether the stack may be equipped (DEFAULT allows it). */
    public static boolean canEquip(LivingEntity entity, ItemStack stack) {
        return !NeoForge.EVENT_BUS.post(new CurioCanEquipEvent(entity, stack)).getEquipResult().isFalse();
    }

    public LivingEntity getEntity() { return entity; }

    public ItemStack getStack() { return stack; }

    public TriState getEquipResult() { return equipResult; }

    public void setEquipResult(TriState result) { equipResult = result; }
}
