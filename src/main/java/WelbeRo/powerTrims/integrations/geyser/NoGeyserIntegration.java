package WelbeRo.powerTrims.integrations.geyser;

import java.util.UUID;

/**
 * A "do-nothing" implementation for when Geyser is not present.
 */
public class NoGeyserIntegration implements GeyserIntegration {
    @Override
    public boolean isBedrockPlayer(UUID playerUUID) {
        // Without Geyser there are no Bedrock players, so every player is treated as Java.
        return false;
    }
}
