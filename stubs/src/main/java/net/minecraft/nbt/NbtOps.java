// Stand-in for Minecraft's NbtOps: NBT tags as a codec format, read and written through the codecs' JSON.
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override public JsonElement toJson(Tag input) { return ((CompoundTag) input).entries; }

    @Override public Tag fromJson(JsonElement json) { return new CompoundTag(json.getAsJsonObject()); }
}
