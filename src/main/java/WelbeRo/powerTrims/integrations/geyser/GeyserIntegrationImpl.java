package WelbeRo.powerTrims.integrations.geyser;

import java.util.UUID;

import org.geysermc.geyser.api.GeyserApi;

/**
 * Implementation of GeyserIntegration that uses the actual Geyser API.
 * This class should only be instantiated if Geyser is enabled.
 */
public class GeyserIntegrationImpl implements GeyserIntegration {
    @Override
    public boolean isBedrockPlayer(UUID playerUUID) {
        // Calls the Geyser API directly. It only works while Geyser is loaded.
        return GeyserApi.api().isBedrockPlayer(playerUUID);
    }
}
