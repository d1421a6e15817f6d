// Stand-in for Iron's ISpellbook: marks spellbook items.
package io.redspace.ironsspellbooks.api.item;

public interface ISpellbook {}
