// Stand-in for Minecraft's LootItemCondition: the plain conditions loot modifier files use, read by "condition".
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    Codec<LootItemCondition> DIRECT_CODEC = Codec.STRING.dispatch("condition", LootItemCondition::conditionType, type -> switch (type) {
        case "minecraft:random_chance", "random_chance" -> RandomChance.CODEC;
        case "neoforge:loot_table_id" -> LootTableId.CODEC;
        default -> throw new IllegalStateException("Unknown loot condition " + type);
    });

    String conditionType();

    /** Holds with the given probability, drawn from the context's random source. */
    record RandomChance(float chance) implements LootItemCondition {
        static final MapCodec<RandomChance> CODEC = Codec.FLOAT.fieldOf("chance").xmap(RandomChance::new, RandomChance::chance);

        public String conditionType() { return "minecraft:random_chance"; }

        public boolean test(LootContext context) { return context.getRandom().nextFloat() < chance; }
    }

    /** Holds when the table being rolled has this id. */
    record LootTableId(ResourceLocation id) implements LootItemCondition {
        static final MapCodec<LootTableId> CODEC = ResourceLocation.CODEC.fieldOf("loot_table_id").xmap(LootTableId::new, LootTableId::id);

        public String conditionType() { return "neoforge:loot_table_id"; }

        public boolean test(LootContext context) { return id.equals(context.getQueriedLootTableId()); }
    }
}
