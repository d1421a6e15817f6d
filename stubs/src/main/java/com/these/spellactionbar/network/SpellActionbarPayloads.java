// Stand-in for the actionbar mod's payloads: open-menu (client to server) and the actionbar sync (server to client).
package com.these.spellactionbar.network;

import com.these.spellactionbar.SpellActionbarData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import static net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE;
import static net.minecraft.core.registries.BuiltInRegistries.ITEM;
import static net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8;

public final class SpellActionbarPayloads {
    private SpellActionbarPayloads() {}

    /** Asks the server to open the actionbar menu through the registered opener. */
    public record OpenMenuPayload() implements CustomPacketPayload {
        public static final Type<OpenMenuPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("spell_actionbar", "open_menu"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenMenuPayload> STREAM_CODEC = StreamCodec.of((buf, p) -> {}, buf -> new OpenMenuPayload());

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** The player's actionbar: both bars' stacks, the active bar and the locked count. */
    public record SyncActionbarPayload(List<ItemStack> slots, int activeBar, int lockedCount) implements CustomPacketPayload {
        public static final Type<SyncActionbarPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("spell_actionbar", "sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncActionbarPayload> STREAM_CODEC = StreamCodec.of((buf, p) -> {
            p.slots.forEach(s -> writeStack(buf, s));
            buf.writeInt(p.activeBar);
            buf.writeInt(p.lockedCount);
        }, buf -> {
            List<ItemStack> slots = new ArrayList<>();
            for (int i = 0; i < SpellActionbarData.BARS * SpellActionbarData.SLOTS; i++) slots.add(readStack(buf));
            return new SyncActionbarPayload(slots, buf.readInt(), buf.readInt());
        });

        public static SyncActionbarPayload of(SpellActionbarData data) {
            return new SyncActionbarPayload(data.allSlots(), data.getActiveBar(), data.getLockedCount());
        }

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Item id, count and each network-synchronized component. */
    private static void writeStack(RegistryFriendlyByteBuf buf, ItemStack stack) {
        STRING_UTF8.encode(buf, stack.isEmpty() ? "" : ITEM.getKey(stack.getItem()).toString());
        if (stack.isEmpty()) return;
        buf.writeInt(stack.getCount());
        var synced = stack.getComponents().entrySet().stream().filter(e -> e.getKey().streamCodec() != null).toList();
        buf.writeInt(synced.size());
        synced.forEach(e -> encode(buf, e.getKey(), e.getValue()));
    }

    private static ItemStack readStack(RegistryFriendlyByteBuf buf) {
        String id = STRING_UTF8.decode(buf);
        if (id.isEmpty()) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(ITEM.get(ResourceLocation.parse(id)), buf.readInt());
        for (int n = buf.readInt(); n > 0; n--) decode(buf, stack, DATA_COMPONENT_TYPE.get(ResourceLocation.parse(STRING_UTF8.decode(buf))));
        return stack;
    }

    @SuppressWarnings("unchecked")
    private static <T> void encode(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        STRING_UTF8.encode(buf, DATA_COMPONENT_TYPE.getKey(type).toString());
        type.streamCodec().encode(buf, (T) value);
    }

    private static <T> void decode(RegistryFriendlyByteBuf buf, ItemStack stack, DataComponentType<T> type) {
        stack.set(type, type.streamCodec().decode(buf));
    }
}
