// Stand-in for Iron's SpellSlot: a spell held at an index of a container.
package io.redspace.ironsspellbooks.api.spells;

public record SpellSlot(SpellData spellData, int index) {
    public AbstractSpell getSpell() { return spellData.getSpell(); }
}
