package WelbeRo.powerTrims.integrations.geyser;

import java.util.UUID;

/**
 * Interface for Geyser integration.
 */
public interface GeyserIntegration {
    /**
     * Reports whether the given player joined through Geyser from a Bedrock client.
     */
    boolean isBedrockPlayer(UUID playerUUID);
}
