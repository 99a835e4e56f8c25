// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package me.libraryaddict.disguise.disguisetypes;

public class MobDisguise extends Disguise {
    public MobDisguise(DisguiseType type) { super(type); }
}
