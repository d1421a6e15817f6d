// Stand-in for the actionbar mod's codex compat hook: keeps the spell whose block target the client synced last.
package com.these.spellactionbar.client;

import io.redspace.ironsspellbooks.api.spells.SpellData;

public final class ApprenticeCodexClientCompat {
    public static SpellData lastSynced;

    private ApprenticeCodexClientCompat() {}

    public static void syncBlockTarget(SpellData spellData) { lastSynced = spellData; }
}
