// Stand-in for Iron's ISpellContainerMutable: an editable copy of a spell container.
package io.redspace.ironsspellbooks.api.spells;

public interface ISpellContainerMutable extends ISpellContainer {
    void setImproved(boolean improved);

    boolean addSpellAtIndex(AbstractSpell spell, int level, int index);

    ISpellContainer toImmutable();
}
