/*
 * Defines the five payload records of the unlock exchange. Each record carries a Type id in the
 * specs_irons_spellbooks namespace and a StreamCodec that writes its fields in a fixed order. The
 * registrar in UnlockNetworking pairs each record with a handler. Unlock state travels from server
 * to client, and requests to unlock a tier, pick a scroll, respec or cast an imbued spell travel
 * from client to server.
 */
package com.fenlatro.irons_spellbooks.unlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Payload records for spell unlocking. */
public final class UnlockPayloads {

    private UnlockPayloads() {
    }

    /** Player wants to unlock the next tier of a spell. */
    public record UnlockNextTierPayload(ResourceLocation spellId, String inkRarity) implements CustomPacketPayload {
        /**
         * The id's path must be unique among the mod's payloads, because it is what the registrar
         * dispatches on.
         */
        public static final Type<UnlockNextTierPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("specs_irons_spellbooks", "unlock_next_tier"));

        /**
         * Writes the spell id, then the ink rarity as raw UTF-8 text. That text is only
         * interpreted server-side by parseRarity, which may return null.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, UnlockNextTierPayload> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, UnlockNextTierPayload::spellId,
                ByteBufCodecs.STRING_UTF8, UnlockNextTierPayload::inkRarity,
                UnlockNextTierPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Player wants to pick a spell tier from the codex (creates scroll). */
    public record PickSpellPayload(ResourceLocation spellId, int tier) implements CustomPacketPayload {
        public static final Type<PickSpellPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("specs_irons_spellbooks", "pick_spell"));

        /**
         * The tier is a VarInt, so any int, including zero or a negative value, can arrive. The
         * server handler range-checks it.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PickSpellPayload> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, PickSpellPayload::spellId,
                ByteBufCodecs.VAR_INT, PickSpellPayload::tier,
                PickSpellPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server → Client: full unlock + discovery data. */
    public record SyncUnlocksPayload(
            Map<ResourceLocation, Integer> tiers,
            long xpInvested,
            Set<ResourceLocation> lockedSchools,
            Set<ResourceLocation> discoveredSpells,
            List<Integer> inkCounts
    ) implements CustomPacketPayload {
        public static final Type<SyncUnlocksPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("specs_irons_spellbooks", "sync_unlocks"));

        /**
         * The composite order must follow the record's constructor. Tier values are VarInts and
         * the invested total is a VarLong, while the two sets decode into HashSets. Ink counts are
         * a list of fixed-width ints.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncUnlocksPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.map(HashMap::new, ResourceLocation.STREAM_CODEC, ByteBufCodecs.VAR_INT), SyncUnlocksPayload::tiers,
                ByteBufCodecs.VAR_LONG, SyncUnlocksPayload::xpInvested,
                ByteBufCodecs.collection(HashSet::new, ResourceLocation.STREAM_CODEC), SyncUnlocksPayload::lockedSchools,
                ByteBufCodecs.collection(HashSet::new, ResourceLocation.STREAM_CODEC), SyncUnlocksPayload::discoveredSpells,
                ByteBufCodecs.INT.apply(ByteBufCodecs.list()), SyncUnlocksPayload::inkCounts,
                SyncUnlocksPayload::new
        );

        /** Builds the payload for {@code player}, including their current per-tier ink counts. */
        public static SyncUnlocksPayload from(SpellUnlockData data, ServerPlayer player) {
            // The ink counts are boxed into a list because the codec handles List<Integer>. The
            // client unboxes them back into an array in the same order.
            int[] counts = InkUnlockHelper.countAllInk(player);
            List<Integer> ink = new ArrayList<>(counts.length);
            for (int c : counts) ink.add(c);
            // The locked-school and discovered-spell sets are copied into new HashSets, and the
            // tier map is passed exactly as getTiers returns it.
            return new SyncUnlocksPayload(
                    data.getTiers(),
                    data.getXpInvested(),
                    new HashSet<>(data.getLockedSchools()),
                    new HashSet<>(data.getDiscoveredSpells()),
                    ink
            );
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Player requests respec — refund XP and clear unlocks. */
    public record RespecUnlocksPayload() implements CustomPacketPayload {
        public static final Type<RespecUnlocksPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("specs_irons_spellbooks", "respec_unlocks"));

        public static final RespecUnlocksPayload INSTANCE = new RespecUnlocksPayload();

        /**
         * A unit codec writes no bytes, and decoding always yields the shared INSTANCE.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RespecUnlocksPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client → Server: cast the spell imbued into the held weapon. */
    public record CastImbuedPayload() implements CustomPacketPayload {
        public static final Type<CastImbuedPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("specs_irons_spellbooks", "cast_imbued"));

        public static final CastImbuedPayload INSTANCE = new CastImbuedPayload();

        /**
         * Like the respec request, this payload has no fields; only its Type tells the server to
         * cast the held weapon's spell.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CastImbuedPayload> STREAM_CODEC =
                StreamCodec.unit(INSTANCE);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
