// Stand-in for Minecraft's LootContext: randomness and the id of the table being rolled.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final RandomSource random;
    private final ResourceLocation tableId;

    public LootContext(ServerLevel level, RandomSource random, ResourceLocation tableId) {
        this.random = random;
        this.tableId = tableId;
    }

    public RandomSource getRandom() { return random; }

    public ResourceLocation getQueriedLootTableId() { return tableId; }
}
