package com.fenlatro.irons_spellbooks.catalog;

import com.fenlatro.irons_spellbooks.config.ClientModConfigCache;
import com.fenlatro.irons_spellbooks.config.SpecsModConfig;
import com.fenlatro.irons_spellbooks.unlock.ClientUnlockData;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Shared listing + access predicates for the page/scroll catalogs.
 *
 * <p>Blacklisted, disabled and (unless configured otherwise) creative-only spells are excluded.
 */
public final class SpellCatalog {
    private SpellCatalog() {
    }

    /** Every listed spell, grouped by school. */
    public static List<AbstractSpell> allListedSpellsGrouped() {
        List<AbstractSpell> out = new ArrayList<>();
        for (SchoolType school : schools()) {
            out.addAll(spellsForSchool(school));
        }
        return out;
    }

    /** All schools, sorted by id, that have at least one listed spell. */
    public static List<SchoolType> schools() {
        List<SchoolType> out = new ArrayList<>();
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            // On the client, spellsForSchool drops locked spells, so a school with nothing
            // unlocked is hidden. On the server every listed spell counts.
            if (!isSchoolBlacklisted(school.getId()) && isSchoolUnlocked(school.getId()) && !spellsForSchool(school).isEmpty()) {
                out.add(school);
            }
        }
        // Sorting by the full id string keeps the order stable whatever order the registry
        // iterates in.
        out.sort(Comparator.comparing(s -> s.getId().toString()));
        return out;
    }

    /** Listed spells for one school (may be empty). */
    public static List<AbstractSpell> spellsForSchool(SchoolType school) {
        List<AbstractSpell> out = new ArrayList<>();
        if (school == null || isSchoolBlacklisted(school.getId()) || !isSchoolUnlocked(school.getId())) {
            return out;
        }
        for (AbstractSpell spell : SpellRegistry.getSpellsForSchool(school)) {
            // The server treats every spell as unlocked, so this filter only narrows the list on
            // the client.
            if (isListed(spell) && isSpellUnlocked(spell.getSpellResource())) {
                out.add(spell);
            }
        }
        // Sorting by spell id fixes which spell is first, and fallbackSchoolIcon depends on that.
        out.sort(Comparator.comparing(AbstractSpell::getSpellId));
        return out;
    }

    /**
     * The first item stack present in the school's focus tag — what the catalog renders as the
     * school icon. EMPTY when none.
     */
    public static ItemStack focusItemStack(SchoolType school) {
        if (school == null) {
            return ItemStack.EMPTY;
        }
        // An empty or unknown focus tag yields no entries, so the result is EMPTY. "First" follows
        // the tag's iteration order.
        Iterator<Holder<Item>> it = BuiltInRegistries.ITEM.getTagOrEmpty(school.getFocus()).iterator();
        if (it.hasNext()) {
            Holder<Item> holder = it.next();
            return new ItemStack(holder.value());
        }
        return ItemStack.EMPTY;
    }

    /** First listed spell's icon for a school, or null. Used as a fallback school-icon hint. */
    public static ResourceLocation fallbackSchoolIcon(SchoolType school) {
        List<AbstractSpell> spells = spellsForSchool(school);
        // After the sort in spellsForSchool, this is the spell with the lowest id. The empty check
        // guards getFirst, which throws on an empty list.
        return spells.isEmpty() ? null : spells.getFirst().getSpellIconResource();
    }

    /**
     * True when the spell is listable: enabled, neither it nor its school blacklisted, and
     * crafting-allowed unless creative spells are included.
     */
    public static boolean isListed(AbstractSpell spell) {
        if (spell == null) {
            return false;
        }
        ResourceLocation id = spell.getSpellResource();
        // Any id whose path is "none" is excluded, whatever its namespace.
        if (id == null || "none".equals(id.getPath())) {
            return false;
        }
        if (isBlacklisted(id)) {
            return false;
        }
        SchoolType school = spell.getSchoolType();
        // A spell with a null school skips the school blacklist and is judged on the remaining
        // checks.
        if (school != null && isSchoolBlacklisted(school.getId())) {
            return false;
        }
        if (!spell.isEnabled()) {
            return false;
        }
        // A spell that does not allow crafting is treated as creative-only and is listed only when
        // the config flag is on.
        return includeCreativeSpells() || spell.allowCrafting();
    }

    /** Config flag, read through the client cache on the client. */
    public static boolean includeCreativeSpells() {
        // The client reads the synced cache and the server reads its own config, so both sides can
        // apply the same rules.
        return FMLEnvironment.dist.isClient()
                ? ClientModConfigCache.includeCreativeSpells()
                : SpecsModConfig.includeCreativeSpells();
    }

    /** Access to a listable spell requires it to be unlocked for the viewer. */
    public static boolean canAccess(AbstractSpell spell, SpellUnlockData unlocks) {
        if (!isListed(spell)) {
            return false;
        }
        if (unlocks == null) {
            // no unlock state available → every listed spell is accessible
            return true;
        }
        ResourceLocation id = spell.getSpellResource();
        if (!unlocks.isSpellUnlocked(id)) {
            return false;
        }
        SchoolType school = spell.getSchoolType();
        if (school != null && isSchoolBlacklisted(school.getId())) {
            return false;
        }
        // A spell with no school needs only its own unlock.
        return school == null || unlocks.isSchoolUnlocked(school.getId());
    }

    public static boolean isBlacklisted(ResourceLocation spellId) {
        return FMLEnvironment.dist.isClient()
                ? ClientModConfigCache.isBlacklisted(spellId)
                : SpecsModConfig.isBlacklisted(spellId);
    }

    public static boolean isSchoolBlacklisted(ResourceLocation schoolId) {
        return FMLEnvironment.dist.isClient()
                ? ClientModConfigCache.isSchoolBlacklisted(schoolId)
                : SpecsModConfig.isSchoolBlacklisted(schoolId);
    }

    public static boolean isSchoolUnlocked(ResourceLocation schoolId) {
        return FMLEnvironment.dist.isClient()
                ? ClientUnlockData.isSchoolUnlocked(schoolId)
                : true;
    }

    /** Client reads its unlock data; the server treats every spell as unlocked. */
    public static boolean isSpellUnlocked(ResourceLocation spellId) {
        return FMLEnvironment.dist.isClient()
                ? ClientUnlockData.isSpellUnlocked(spellId)
                : true;
    }

    public static AbstractSpell getSpell(ResourceLocation id) {
        AbstractSpell spell = SpellRegistry.getSpell(id);
        // An unknown or unlisted id yields null.
        return isListed(spell) ? spell : null;
    }

    public static AbstractSpell getSpellFor(ResourceLocation id, SpellUnlockData unlocks) {
        AbstractSpell spell = getSpell(id);
        // getSpell already returns null for unlisted ids, and canAccess(null) is false, so those
        // ids also give null here.
        return canAccess(spell, unlocks) ? spell : null;
    }
}
