// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package me.libraryaddict.disguise;

import me.libraryaddict.disguise.disguisetypes.Disguise;
import org.bukkit.entity.Entity;
import standin.server.StandinServer;
import java.util.HashMap;
import java.util.Map;

/** Who is disguised as what, for the current stand-in server. */
public final class DisguiseAPI {
    private static final Map<Entity, Disguise> disguises = new HashMap<>();
    private static StandinServer owner;

    private DisguiseAPI() {}

    private static Map<Entity, Disguise> map() {
        if (owner != StandinServer.get()) {
            disguises.clear();
            owner = StandinServer.get();
        }
        return disguises;
    }
    public static boolean isDisguised(Entity entity) { return map().containsKey(entity); }
    public static Disguise getDisguise(Entity entity) { return map().get(entity); }
    public static void disguiseToAll(Entity entity, Disguise disguise) { map().put(entity, disguise); }
    public static void undisguiseToAll(Entity entity) { map().remove(entity); }
}
