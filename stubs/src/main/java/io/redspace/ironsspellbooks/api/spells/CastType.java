// Stand-in for Iron's CastType: instant, long (charged) or continuous casts.
package io.redspace.ironsspellbooks.api.spells;

public enum CastType { INSTANT, LONG, CONTINUOUS }
