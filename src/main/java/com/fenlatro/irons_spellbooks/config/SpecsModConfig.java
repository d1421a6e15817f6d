package com.fenlatro.irons_spellbooks.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlatro.irons_spellbooks.SpecsIronsSpellbooks;
import com.these.spellactionbar.SpellActionbarSlots;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Server codex config, kept in a JSON file in the game's config folder. The server reads it
 * directly; clients get a copy through {@link ConfigPayloads.SyncCodexConfigPayload}.
 */
public final class SpecsModConfig {
    private SpecsModConfig() {}

    private static final String FILE_NAME = "specs_irons_spellbooks-server.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Until the first load these match the defaults ClientModConfigCache starts with.
     */
    private static Set<ResourceLocation> blacklist = Set.of();
    private static Set<ResourceLocation> schoolBlacklist = Set.of();
    private static Map<ResourceLocation, Map<Integer, Integer>> schoolCosts = Map.of();
    private static Map<ResourceLocation, Map<Integer, Integer>> spellCosts = Map.of();
    private static int respecRefundPercent = 25;
    private static boolean includeCreativeSpells = false;
    private static boolean allowImbuedWeaponCasting = true;
    private static int defaultActionbarSlots = 3;

    /**
     * Cost maps are written as {"irons_spellbooks:fireball": {"0": 5, "3": 8}}, where tier 0 is the
     * fallback for every tier.
     */
    private static JsonObject defaults() {
        JsonObject json = new JsonObject();
        json.add("blacklist", new JsonArray());
        json.add("schoolBlacklist", new JsonArray());
        json.add("schoolCosts", new JsonObject());
        json.add("spellCosts", new JsonObject());
        json.addProperty("respecRefundPercent", 25);
        json.addProperty("includeCreativeSpells", false);
        json.addProperty("allowImbuedWeaponCasting", true);
        json.addProperty("defaultActionbarSlots", 3);
        return json;
    }

    /**
     * Reads the config file, writing it with the defaults when missing. Keys the file lacks are
     * added from the defaults and written back; keys the file sets are kept.
     */
    public static void loadAndMerge() {
        Path file = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        JsonObject json = new JsonObject();
        try {
            if (Files.exists(file)) {
                json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            // A broken file is left as it is and the defaults apply until it is fixed.
            SpecsIronsSpellbooks.LOGGER.error("Specs: could not read {}, using defaults", file, e);
            apply(defaults());
            return;
        }
        boolean changed = false;
        for (Map.Entry<String, JsonElement> e : defaults().entrySet()) {
            if (!json.has(e.getKey())) {
                json.add(e.getKey(), e.getValue());
                changed = true;
            }
        }
        if (changed) {
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(json));
            } catch (IOException e) {
                SpecsIronsSpellbooks.LOGGER.error("Specs: could not write {}", file, e);
            }
        }
        try {
            apply(json);
        } catch (RuntimeException e) {
            // A value of the wrong type falls back to the defaults as a whole.
            SpecsIronsSpellbooks.LOGGER.error("Specs: bad value in {}, using defaults", file, e);
            apply(defaults());
        }
    }

    private static void apply(JsonObject json) {
        blacklist = readIds(json.getAsJsonArray("blacklist"));
        schoolBlacklist = readIds(json.getAsJsonArray("schoolBlacklist"));
        schoolCosts = readCosts(json.getAsJsonObject("schoolCosts"));
        spellCosts = readCosts(json.getAsJsonObject("spellCosts"));
        // Kept as the file sets it; every reader clamps to 0..100.
        respecRefundPercent = json.get("respecRefundPercent").getAsInt();
        includeCreativeSpells = json.get("includeCreativeSpells").getAsBoolean();
        allowImbuedWeaponCasting = json.get("allowImbuedWeaponCasting").getAsBoolean();
        defaultActionbarSlots = SpellActionbarSlots.clampSlotCount(json.get("defaultActionbarSlots").getAsInt());
        // The server's actionbar uses the same default slot count the clients get.
        SpellActionbarSlots.setDefaultSlotCount(defaultActionbarSlots);
    }

    /** Ids that fail to parse are skipped. */
    private static Set<ResourceLocation> readIds(JsonArray array) {
        Set<ResourceLocation> ids = new HashSet<>();
        for (JsonElement e : array) {
            ResourceLocation id = ResourceLocation.tryParse(e.getAsString());
            if (id != null) ids.add(id);
        }
        return Set.copyOf(ids);
    }

    /** Entries with a bad id or a tier that is not a number are skipped. */
    private static Map<ResourceLocation, Map<Integer, Integer>> readCosts(JsonObject object) {
        Map<ResourceLocation, Map<Integer, Integer>> costs = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(e.getKey());
            if (id == null) continue;
            Map<Integer, Integer> tiers = new HashMap<>();
            for (Map.Entry<String, JsonElement> t : e.getValue().getAsJsonObject().entrySet()) {
                try {
                    tiers.put(Integer.parseInt(t.getKey()), t.getValue().getAsInt());
                } catch (NumberFormatException ignored) {
                    // skipped
                }
            }
            costs.put(id, Map.copyOf(tiers));
        }
        return Map.copyOf(costs);
    }

    public static Set<ResourceLocation> blacklist() { return blacklist; }
    public static Set<ResourceLocation> schoolBlacklist() { return schoolBlacklist; }
    public static Map<ResourceLocation, Map<Integer, Integer>> schoolCosts() { return schoolCosts; }
    public static Map<ResourceLocation, Map<Integer, Integer>> spellCosts() { return spellCosts; }
    public static int respecRefundPercent() { return respecRefundPercent; }
    public static boolean includeCreativeSpells() { return includeCreativeSpells; }
    public static boolean allowImbuedWeaponCasting() { return allowImbuedWeaponCasting; }
    public static int defaultActionbarSlots() { return defaultActionbarSlots; }

    public static boolean isBlacklisted(ResourceLocation spellId) {
        return spellId != null && blacklist.contains(spellId);
    }

    public static boolean isSchoolBlacklisted(ResourceLocation schoolId) {
        return schoolId != null && schoolBlacklist.contains(schoolId);
    }

    /**
     * Same rules as {@link ClientModConfigCache#configuredCostLevels}: tier below 1 gives null, a
     * per-spell cost beats a per-school one, and tier 0 is the fallback for every tier.
     */
    public static Integer configuredCostLevels(ResourceLocation spellId, ResourceLocation schoolId, int tier) {
        if (tier < 1) return null;
        Integer fromSpell = ClientModConfigCache.lookup(spellCosts, spellId, tier);
        return fromSpell != null ? fromSpell : ClientModConfigCache.lookup(schoolCosts, schoolId, tier);
    }
}
