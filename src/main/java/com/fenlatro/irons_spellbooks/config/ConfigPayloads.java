/*
 * Carries the server's codex config to the client as one custom payload whose eight components
 * follow the parameter order of ClientModConfigCache.apply. fromServer reads each value from
 * SpecsModConfig, and STREAM_CODEC serializes through encode and rebuilds through decode. Those
 * two methods share one implicit wire format: the field order that encode writes.
 */
package com.fenlatro.irons_spellbooks.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class ConfigPayloads {
    private ConfigPayloads() {}

    /**
     * Server -> client: a snapshot of the server's current codex config.
     */
    public record SyncCodexConfigPayload(
            Set<ResourceLocation> blacklist,
            Set<ResourceLocation> schoolBlacklist,
            Map<ResourceLocation, Map<Integer, Integer>> schoolCosts,
            Map<ResourceLocation, Map<Integer, Integer>> spellCosts,
            int respecRefundPercent,
            boolean includeCreativeSpells,
            boolean allowImbuedWeaponCasting,
            int defaultActionbarSlots
    ) implements CustomPacketPayload {
        /**
         * Identifies this payload on the network; type() returns it.
         */
        public static final Type<SyncCodexConfigPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("specs_irons_spellbooks", "sync_codex_config"));

        /**
         * Written as a varint entry count, then varint key/value pairs. For example, {1=5, 0=3}
         * takes five bytes: count 2, then 1, 5, 0, 3. Tier 0 is the all-tiers fallback that
         * ClientModConfigCache.lookup reads.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, Map<Integer, Integer>> TIER_COST_CODEC =
                ByteBufCodecs.map(HashMap::new, ByteBufCodecs.VAR_INT, ByteBufCodecs.VAR_INT);
        /**
         * Each id's tier map goes through TIER_COST_CODEC, so an id with an empty tier map still
         * round-trips as an empty inner map.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, Map<ResourceLocation, Map<Integer, Integer>>> COST_MAP_CODEC =
                ByteBufCodecs.map(HashMap::new, ResourceLocation.STREAM_CODEC, TIER_COST_CODEC);
        /**
         * Decodes into a mutable HashSet; order is not kept, which membership checks never need.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, Set<ResourceLocation>> ID_SET_CODEC =
                ByteBufCodecs.collection(HashSet::new, ResourceLocation.STREAM_CODEC);

        /** Encodes and decodes the fields in declaration order. */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncCodexConfigPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> SyncCodexConfigPayload.encode(buf, payload),
                buf -> SyncCodexConfigPayload.decode(buf)
        );

        /**
         * This sequence is the wire format. Any reorder, insert or removal needs the same change
         * in decode, or every later field is read from the wrong bytes.
         */
        private static void encode(RegistryFriendlyByteBuf buf, SyncCodexConfigPayload payload) {
            ID_SET_CODEC.encode(buf, payload.blacklist());
            ID_SET_CODEC.encode(buf, payload.schoolBlacklist());
            COST_MAP_CODEC.encode(buf, payload.schoolCosts());
            COST_MAP_CODEC.encode(buf, payload.spellCosts());
            // Sent unclamped; ClientModConfigCache.apply is where the value is limited to 0..100.
            ByteBufCodecs.VAR_INT.encode(buf, payload.respecRefundPercent());
            ByteBufCodecs.BOOL.encode(buf, payload.includeCreativeSpells());
            ByteBufCodecs.BOOL.encode(buf, payload.allowImbuedWeaponCasting());
            ByteBufCodecs.VAR_INT.encode(buf, payload.defaultActionbarSlots());
        }

        /**
         * Java evaluates constructor arguments left to right, so each decode call consumes the
         * next field in encode's order and fills the matching record component.
         */
        private static SyncCodexConfigPayload decode(RegistryFriendlyByteBuf buf) {
            return new SyncCodexConfigPayload(
                    ID_SET_CODEC.decode(buf),
                    ID_SET_CODEC.decode(buf),
                    COST_MAP_CODEC.decode(buf),
                    COST_MAP_CODEC.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.BOOL.decode(buf),
                    ByteBufCodecs.BOOL.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf));
        }

        /**
         * Snapshots everything {@link SpecsModConfig} currently holds,
         * deep-copying the cost maps so the payload's maps are
         * independent of the config's.
         */
        public static SyncCodexConfigPayload fromServer() {
            return new SyncCodexConfigPayload(
                    SpecsModConfig.blacklist(),
                    SpecsModConfig.schoolBlacklist(),
                    deepCopy(SpecsModConfig.schoolCosts()),
                    deepCopy(SpecsModConfig.spellCosts()),
                    SpecsModConfig.respecRefundPercent(),
                    SpecsModConfig.includeCreativeSpells(),
                    SpecsModConfig.allowImbuedWeaponCasting(),
                    SpecsModConfig.defaultActionbarSlots());
        }

        /**
         * Copies one level deeper than a plain map copy, so each inner tier map gets its own
         * HashMap and later edits to the config's inner maps do not reach the payload. The keys
         * and values need no copy because Integer and ResourceLocation are immutable.
         */
        private static Map<ResourceLocation, Map<Integer, Integer>> deepCopy(Map<ResourceLocation, Map<Integer, Integer>> source) {
            Map<ResourceLocation, Map<Integer, Integer>> copy = new HashMap<>();
            for (Map.Entry<ResourceLocation, Map<Integer, Integer>> e : source.entrySet()) {
                copy.put(e.getKey(), new HashMap<>(e.getValue()));
            }
            return copy;
        }

        /**
         * Returns the shared TYPE constant, so every instance reports the same id whatever its
         * field values.
         */
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
