// Stand-in for Iron's spellbook item: a spell container item marked as ISpellbook.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.item.ISpellbook;
import net.minecraft.world.item.Item;

public class SpellBook extends Item implements ISpellbook {
    public SpellBook(Properties properties) { super(properties); }
}
