// Stand-in for DataFixerUpper's DynamicOps: names the data format a codec works on; the codecs work on JSON, which an ops turns its format into and back.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    default JsonElement toJson(T input) { return (JsonElement) input; }

    @SuppressWarnings("unchecked")
    default T fromJson(JsonElement json) { return (T) json; }
}
