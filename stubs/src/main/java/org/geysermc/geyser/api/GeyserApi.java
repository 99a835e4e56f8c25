// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.geysermc.geyser.api;

import java.util.UUID;

public interface GeyserApi {
    boolean isBedrockPlayer(UUID uuid);

    /** No Bedrock players join the stand-in server. */
    static GeyserApi api() { return uuid -> false; }
}
