// Stand-in for NeoForge's TriState: true, false or no opinion.
package net.neoforged.neoforge.common.util;

public enum TriState {
    DEFAULT, FALSE;

    public boolean isFalse() { return this == FALSE; }
}
