package com.mojang.brigadier.context;

/** Stand-in for Brigadier's command context; not the library. */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }
}
