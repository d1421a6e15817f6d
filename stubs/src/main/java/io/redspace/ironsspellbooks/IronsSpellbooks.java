// Stand-in for Iron's Spells 'n Spellbooks' mod class: registers its sample content, payloads, magic ticking and its login sync.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.item.Scroll;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.network.SyncMagicPayload;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(IronsSpellbooks.MODID)
public class IronsSpellbooks {
    public static final String MODID = "irons_spellbooks";
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MODID);
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);
    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, MODID);

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SpellContainer>> SPELL_CONTAINER =
            COMPONENTS.registerComponentType("spell_container", b -> b.networkSynchronized(SpellContainer.STREAM_CODEC));
    public static final DeferredHolder<Item, Scroll> SCROLL = ITEMS.register("scroll", () -> new Scroll(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, SpellBook> SPELL_BOOK = ITEMS.register("spell_book", () -> new SpellBook(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Block, Block> SCROLL_FORGE = BLOCKS.register("scroll_forge", Block::new);
    public static final DeferredHolder<MenuType<?>, MenuType<ArcaneAnvilMenu>> ARCANE_ANVIL_MENU =
            MENUS.register("arcane_anvil", () -> new MenuType<>(ArcaneAnvilMenu::new, FeatureFlags.DEFAULT_FLAGS));

    static {
        // A focus item per school (irons_spellbooks:<school>_focus); an ink item per rarity, each with a fluid of the same id.
        for (SchoolType school : SchoolRegistry.REGISTRY) ITEMS.register(school.getId().getPath() + "_focus", () -> new Item(new Item.Properties()));
        for (SpellRarity rarity : SpellRarity.values()) {
            String name = rarity.name().toLowerCase(Locale.ROOT) + "_ink";
            DeferredHolder<Fluid, Fluid> fluid = FLUIDS.register(name, Fluid::new);
            ITEMS.register(name, () -> new InkItem(rarity, fluid, new Item.Properties()));
        }
    }

    public IronsSpellbooks(IEventBus modBus, ModContainer container) {
        for (DeferredRegister<?> register : List.of(COMPONENTS, FLUIDS, BLOCKS, ITEMS, MENUS)) register.register(modBus);
        container.registerConfig(ModConfig.Type.SERVER, ServerConfigs.SPEC);
        modBus.addListener(IronsSpellbooks::registerPayloads);
        modBus.addListener(IronsSpellbooks::commonSetup);
        NeoForge.EVENT_BUS.addListener(IronsSpellbooks::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(IronsSpellbooks::onLogin);
        NeoForge.EVENT_BUS.addListener(IronsSpellbooks::onServerStarting);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(SyncMagicPayload.TYPE, SyncMagicPayload.STREAM_CODEC, SyncMagicPayload::handle);
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            // This stub fills each school's focus tag in code with one generated item named after
            // the school; in Iron's Spells the focus tags come from data pack tag files.
            BuiltInRegistries.ITEM.bindTag(school.getFocus(), List.of(BuiltInRegistries.ITEM.get(ResourceLocation.parse(school.getId() + "_focus"))));
        }
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) MagicData.getPlayerMagicData(player).tick(player);
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) MagicData.getPlayerMagicData(player).sync(player);
    }

    /** Adds the sample recipes: one whose result is a scroll, and two that are not. */
    private static void onServerStarting(ServerStartingEvent event) {
        RecipeManager manager = event.getServer().getRecipeManager();
        List<RecipeHolder<?>> recipes = new ArrayList<>(manager.getRecipes());
        recipes.add(recipe("fireball_scroll", () -> {
            ItemStack scroll = new ItemStack(SCROLL.get());
            ISpellContainer.createScrollContainer(SpellRegistry.getSpell(ResourceLocation.fromNamespaceAndPath(MODID, "fireball")), 1, scroll);
            return scroll;
        }));
        recipes.add(recipe("common_ink", () -> new ItemStack(InkItem.getInkForRarity(SpellRarity.COMMON))));
        recipes.add(recipe("spell_book", () -> new ItemStack(SPELL_BOOK.get())));
        manager.replaceRecipes(recipes);
    }

    private static RecipeHolder<Recipe<Object>> recipe(String name, Supplier<ItemStack> result) {
        return new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath(MODID, name), registries -> result.get());
    }
}
