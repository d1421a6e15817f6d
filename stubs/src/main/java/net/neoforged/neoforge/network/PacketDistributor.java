// Stand-in for NeoForge's PacketDistributor: every payload is encoded and decoded through its registered codec, then handled on the receiving side.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.Host;

/**
 * Unlike NeoForge, no connection carries anything: the receiving handler runs on the calling
 * thread before the send method returns.
 */
public final class PacketDistributor {
    public record Route<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    /** A client-bound payload as the client decoded it, whether or not a client was linked to take it. */
    public record Sent(ServerPlayer player, CustomPacketPayload payload) {}

    public static final Map<ResourceLocation, Route<?>> TO_CLIENT = new HashMap<>();
    public static final Map<ResourceLocation, Route<?>> TO_SERVER = new HashMap<>();
    public static final List<Sent> SENT = new ArrayList<>();

    private PacketDistributor() {}

    /**
     * NeoForge sends this from the client's connection; here the server player the client is
     * linked to stands in for the sender, and with none the call throws.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer player = Host.current().server().getPlayerList().getPlayers().stream()
                .filter(Minecraft.getInstance()::isLinkedTo).findFirst()
                .orElseThrow(() -> new IllegalStateException("No client is connected to the server"));
        deliver(TO_SERVER, payload, player, false);
        for (CustomPacketPayload p : payloads) deliver(TO_SERVER, p, player, false);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(TO_CLIENT, payload, player, true);
        for (CustomPacketPayload p : payloads) deliver(TO_CLIENT, p, player, true);
    }

    private static void deliver(Map<ResourceLocation, Route<?>> routes, CustomPacketPayload payload, ServerPlayer player, boolean toClient) {
        Route<?> route = routes.get(payload.type().id());
        if (route == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + (toClient ? "to the client" : "to the server"));
        cross(route, payload, player, toClient);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void cross(Route<T> route, CustomPacketPayload payload, ServerPlayer player, boolean toClient) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        route.codec().encode(buf, (T) payload);
        T decoded = route.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        if (!toClient) {
            route.handler().handle(decoded, () -> player);
            return;
        }
        SENT.add(new Sent(player, decoded));
        if (FMLEnvironment.dist.isClient() && Minecraft.getInstance().isLinkedTo(player)) {
            route.handler().handle(decoded, () -> Minecraft.getInstance().player);
        }
    }
}
