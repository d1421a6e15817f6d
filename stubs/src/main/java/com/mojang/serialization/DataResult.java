// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public record Error(String message) {}

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public boolean isSuccess() { return message == null; }

    public boolean isError() { return message != null; }

    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<Error> error() { return isError() ? Optional.of(new Error(message)) : Optional.empty(); }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(message);
        return value;
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(message);
        return result();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return isError() ? new DataResult<>(null, message) : success(f.apply(value)); }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) { return isError() ? new DataResult<>(null, message) : f.apply(value); }

    @Override public String toString() { return isError() ? "DataResult.Error[" + message + "]" : "DataResult.Success[" + value + "]"; }
}
