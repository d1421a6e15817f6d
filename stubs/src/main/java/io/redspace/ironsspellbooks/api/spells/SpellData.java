// Stand-in for Iron's SpellData: a spell at a level.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

public record SpellData(AbstractSpell getSpell, int getLevel) {
    public static final SpellData EMPTY = new SpellData(SpellRegistry.NONE, 0);
}
