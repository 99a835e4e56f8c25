// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        if (name == null || !name.matches("[:A-Za-z0-9\\-]{1,40}")) throw new IllegalArgumentException("Flag name is invalid: " + name);
        this.name = name;
    }
    public final String getName() { return name; }
    public T getDefault() { return null; }
}
