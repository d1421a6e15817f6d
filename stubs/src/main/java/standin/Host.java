// Stand-in for the game launcher and server: loads the mods as FML does, runs a server (and a linked client) and posts the game's events.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * One host per JVM: the first start loads the mods (construction, registration, payloads, common setup); a later
 * client start also loads the client side. Each start runs a fresh server in gameDir (the previous one stops).
 */
public final class Host {
    private static final IEventBus MOD_BUS = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private static final List<String> REGISTER_FIRST = List.of("data_component_type", "block", "fluid", "item");
    private static ModLoader loader;
    private static boolean clientLoaded;
    private static Host current;
    private final Dist dist;
    private final Path gameDir;
    private final MinecraftServer server;
    private final List<IGlobalLootModifier> lootModifiers;

    public static Host startServer(Path gameDir) { return start(gameDir, Dist.DEDICATED_SERVER); }

    public static Host startClient(Path gameDir) { return start(gameDir, Dist.CLIENT); }

    public static Host current() {
        if (current == null) throw new IllegalStateException("The host is not started");
        return current;
    }

    private static synchronized Host start(Path gameDir, Dist dist) {
        if (current != null) current.stop();
        // The game fixes the dist once per process; here each start sets it anew, while
        // registration, payloads and common setup run only on the first start.
        FMLEnvironment.dist = dist;
        FMLPaths.setGameDir(gameDir);
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean first = loader == null;
        if (first) loader = new ModLoader(MOD_BUS);
        loader.load(dist, FMLPaths.CONFIGDIR.get());
        if (first) {
            Objects.requireNonNull(NeoForgeRegistries.ATTACHMENT_TYPES);
            // NeoForge posts RegisterEvent for every registry; here only registries some
            // DeferredRegister targets get one, those named in REGISTER_FIRST first in that order,
            // then the rest in first-use order.
            List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(DeferredRegister.KEYS);
            keys.sort(Comparator.comparingInt(k -> {
                int i = REGISTER_FIRST.indexOf(k.location().getPath());
                return i < 0 ? REGISTER_FIRST.size() : i;
            }));
            for (ResourceKey<? extends Registry<?>> key : keys) MOD_BUS.post(new RegisterEvent(key));
            // Tags come from data packs in the game; here only this one fluid tag is bound, by
            // hand.
            BuiltInRegistries.FLUID.bindTag(Tags.Fluids.WATER, List.of(Fluids.WATER));
            MOD_BUS.post(new RegisterPayloadHandlersEvent());
            MOD_BUS.post(new FMLCommonSetupEvent());
        }
        if (dist.isClient() && !clientLoaded) {
            clientLoaded = true;
            MOD_BUS.post(new FMLClientSetupEvent());
            MOD_BUS.post(new RegisterMenuScreensEvent());
            MOD_BUS.post(new RegisterGuiLayersEvent());
            MOD_BUS.post(new RegisterKeyMappingsEvent());
        }
        return new Host(gameDir, dist);
    }

    private Host(Path gameDir, Dist dist) {
        this.dist = dist;
        this.gameDir = gameDir;
        this.server = new MinecraftServer(gameDir);
        current = this;
        lootModifiers = loadLootModifiers();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public MinecraftServer server() { return server; }

    /** Logs a player in (saved attachments restored); on a client host the client is linked to it first. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        // The game saves a player as NBT with inventory, position and more; here only attachments
        // are kept, as JSON named by the player's UUID.
        Path file = playerFile(player);
        if (Files.exists(file)) {
            JsonObject saved = JsonParser.parseString(read(file)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
                AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(e.getKey()));
                if (type != null && type.codec() != null) load(player, type, e.getValue());
            }
        }
        server.getPlayerList().getPlayers().add(player);
        if (dist.isClient()) Minecraft.getInstance().link(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out, saving its attachments through their codecs. */
    public void leave(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        JsonObject saved = new JsonObject();
        player.attachmentsMap().forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (id != null && type.codec() != null) saved.add(id.toString(), encode(type, value));
        });
        try {
            Files.createDirectories(playerFile(player).getParent());
            Files.writeString(playerFile(player), saved.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.getPlayerList().getPlayers().remove(player);
    }

    /** A new player takes the dead one's place with its copyOnDeath attachments, then PlayerRespawnEvent is posted. */
    public ServerPlayer respawn(ServerPlayer old) {
        // The game's respawn carries over more state, some of it by game rule; here only the
        // permission level and copyOnDeath attachments move to the new player.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), old.getScoreboardName());
        player.permissionLevel = old.permissionLevel;
        old.attachmentsMap().forEach((type, value) -> {
            if (type.copyOnDeath()) copy(player, type, value);
        });
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        players.set(players.indexOf(old), player);
        if (dist.isClient() && Minecraft.getInstance().isLinkedTo(old)) Minecraft.getInstance().link(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    /** Runs a line as the server console; returns its feedback and errors. */
    public List<String> runCommand(String line) { return run(server.createCommandSourceStack(), line); }

    public List<String> runCommand(ServerPlayer player, String line) { return run(player.createCommandSourceStack(), line); }

    private List<String> run(CommandSourceStack source, String line) {
        server.getCommands().performPrefixedCommand(source, line);
        return source.feedback.stream().map(Component::getString).toList();
    }

    /**
     * No level or entity ticks run here, only players, and only when this is called.
     */
    public void tickPlayers() {
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }

    /** Right-click with an item: RightClickItem first; unless cancelled, the item's own use, its result put in the hand. */
    public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResultHolder<ItemStack> result = player.getItemInHand(hand).getItem().use(player.level(), player, hand);
        player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /** Right-click on a block: the result of a cancelling listener, else PASS. */
    public InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos));
        return event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
    }

    /** A player throws a stack: ItemTossEvent, then the entity joins the level; null when it never lands. */
    @Nullable
    public ItemEntity toss(ServerPlayer player, ItemStack stack) {
        ItemEntity entity = new ItemEntity(player.level(), player.getX(), player.getY() + 1.5, player.getZ(), stack);
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(entity, player)).isCanceled() || entity.isRemoved()) return null;
        return player.level().addFreshEntity(entity) ? entity : null;
    }

    /** A dying entity drops stacks: LivingDropsEvent, then each remaining drop joins the level; returns those that landed. */
    public List<ItemEntity> drops(LivingEntity entity, List<ItemStack> stacks) {
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack s : stacks) drops.add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), s));
        List<ItemEntity> landed = new ArrayList<>();
        if (NeoForge.EVENT_BUS.post(new LivingDropsEvent(entity, drops)).isCanceled()) return landed;
        for (ItemEntity d : drops) if (entity.level().addFreshEntity(d)) landed.add(d);
        return landed;
    }

    /** Loot generated for a table, passed through every global loot modifier. */
    public List<ItemStack> rollLoot(ResourceLocation table, List<ItemStack> generated, RandomSource random) {
        LootContext context = new LootContext(server.overworld(), random, table);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>(generated);
        for (IGlobalLootModifier modifier : lootModifiers) loot = modifier.apply(loot, context);
        return loot;
    }

    /** Logs every player out; the next start runs a new server. */
    public void stop() {
        // The game also saves levels on stopping; here only players are saved, through leave.
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) leave(player);
        if (current == this) current = null;
    }

    private Path playerFile(Player player) { return gameDir.resolve("playerdata").resolve(player.getUUID() + ".json"); }

    /** Reads data/neoforge/loot_modifiers/global_loot_modifiers.json and each file it names, decoded by the codec of its "type". */
    private static List<IGlobalLootModifier> loadLootModifiers() {
        try {
            ClassLoader cl = Host.class.getClassLoader();
            Set<String> entries = new LinkedHashSet<>();
            for (URL url : Collections.list(cl.getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json"))) {
                JsonObject list = JsonParser.parseString(read(url)).getAsJsonObject();
                // Classpath resource order stands in for data pack order, so it decides which
                // lists a replace clears.
                if (list.has("replace") && list.get("replace").getAsBoolean()) entries.clear();
                for (JsonElement e : list.getAsJsonArray("entries")) entries.add(e.getAsString());
            }
            List<IGlobalLootModifier> modifiers = new ArrayList<>();
            for (String entry : entries) {
                ResourceLocation id = ResourceLocation.parse(entry);
                URL url = cl.getResource("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
                if (url == null) throw new IllegalStateException("Missing loot modifier file for " + id);
                JsonObject json = JsonParser.parseString(read(url)).getAsJsonObject();
                MapCodec<? extends IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(json.get("type").getAsString()));
                if (codec == null) throw new IllegalStateException("Unknown loot modifier type in " + id + ": " + json.get("type"));
                modifiers.add(codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow());
            }
            return modifiers;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encode(AttachmentType<T> type, Object value) {
        return type.codec().encodeStart(JsonOps.INSTANCE, (T) value).getOrThrow();
    }

    private static <T> void load(Entity holder, AttachmentType<T> type, JsonElement json) {
        holder.setData(type, type.codec().parse(JsonOps.INSTANCE, json).getOrThrow());
    }

    /** Copied through the codec when there is one, so the new player does not share the old one's data. */
    @SuppressWarnings("unchecked")
    private static <T> void copy(Entity to, AttachmentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        if (codec == null) to.setData(type, (T) value);
        else load(to, type, encode(type, value));
    }
}
