/*
 * Holds a single build flag whose parsed value is true.
 */
package app.flags;

/**
 * @Desc : 构建标志
 */
public final class BuildFlags {

    public static final boolean enabled = Boolean.parseBoolean("true");
}
