package WelbeRo.powerTrims.Trims;

import WelbeRo.powerTrims.Logic.AbilityManager;
import WelbeRo.powerTrims.Logic.ArmourChecking;
import WelbeRo.powerTrims.Logic.Messaging;
import WelbeRo.powerTrims.Logic.MixedTrimResult;
import WelbeRo.powerTrims.Logic.MixingManager;
import WelbeRo.powerTrims.Logic.PersistentTrustManager;
import WelbeRo.powerTrims.Logic.PlayerSettingsManager;
import WelbeRo.powerTrims.Logic.TrimCooldownManager;
import WelbeRo.powerTrims.PowerTrimss;
import WelbeRo.powerTrims.config.ConfigManager;
import WelbeRo.powerTrims.integrations.WorldGuardIntegration;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base class every armour-trim effect extends.
 */
public abstract class AbstractTrim implements Listener {

    protected final JavaPlugin plugin;
    protected final TrimCooldownManager cooldownManager;
    protected final PersistentTrustManager trustManager;
    protected final ConfigManager configManager;
    protected final AbilityManager abilityManager;
    protected final PlayerSettingsManager playerSettingsManager;

    protected AbstractTrim(JavaPlugin plugin,
            TrimCooldownManager cooldownManager,
            PersistentTrustManager trustManager,
            ConfigManager configManager,
            AbilityManager abilityManager,
            PlayerSettingsManager playerSettingsManager) {
        this.plugin = plugin;
        this.cooldownManager = cooldownManager;
        this.trustManager = trustManager;
        this.configManager = configManager;
        this.abilityManager = abilityManager;
        this.playerSettingsManager = playerSettingsManager;
    }

    /**
     * This constructor leaves trustManager null, so subclasses built through it must not use
     * trustManager.
     */
    protected AbstractTrim(JavaPlugin plugin,
            TrimCooldownManager cooldownManager,
            ConfigManager configManager,
            AbilityManager abilityManager,
            PlayerSettingsManager playerSettingsManager) {
        this(plugin, cooldownManager, null, configManager, abilityManager, playerSettingsManager);
    }

    /** The trim pattern this handler represents. */
    public abstract TrimPattern getTrimPattern();

    /** Human-readable name used in messages and action bars (first letter capitalised). */
    public abstract String getTrimName();

    /** Registers default configuration values for this trim. */
    public abstract void registerDefaults(FileConfiguration config);

    /** Called when the config is reloaded. */
    public void onConfigReload() {
    }

    /** Releases any resources held by this trim. */
    public void cleanup() {
    }

    /**
     * Common gating for ability activation: trim/ability enabled, matching (full or mixed) trimmed armour,
     * not on cooldown and allowed by WorldGuard.
     */
    protected boolean canActivate(Player player) {
        // Config lookups use the lowercase name, e.g. "Sentry" becomes "sentry".
        String name = getTrimName().toLowerCase();
        
        if (!configManager.isTrimEnabled(name) || !configManager.isAbilityEnabled(name)) {
            return false;
        }

        MixingManager mixingManager = getMixingManager();
        // When mixing is enabled, this branch replaces the full-set armour check entirely. A valid
        // non-mixed state passes without any further armour test.
        if (mixingManager != null && mixingManager.isEnabled()) {
            MixedTrimResult result = mixingManager.getPlayerMixState(player);
            if (!result.isValid()) {
                return false;
            }
            if (result.isMixed()) {
                // If it's a mixed set, one of the trims in the mix must be this one.
                boolean isMyTrim = getTrimPattern().equals(result.primary()) || 
                                  (result.isDualCore() && getTrimPattern().equals(result.secondary()));
                if (!isMyTrim) {
                    return false;
                }
                
                // In a utility mix only the primary trim may cast. The secondary is refused here
                // even though it is part of the mix.
                if (result.isUtility()) {
                    // Only the PRIMARY trim activates the mixed ability
                    if (!getTrimPattern().equals(result.primary())) {
                        return false;
                    }
                }

                // Food check for mixes
                if (!mixingManager.canAffordCast(player, result)) {
                    boolean isDual = result.isDualCore();
                    // These values only feed the message. The defaults of 4 and 2 apply when the
                    // keys are missing.
                    int req = isDual ? configManager.getConfig().getInt("trim_mixing.dual_core.min_food_to_cast", 4)
                            : configManager.getConfig().getInt("trim_mixing.utility_mix.min_food_to_cast", 2);
                    Messaging.sendError(player, "Not enough hunger to cast! (Need " + req + " food)");
                    return false;
                }
            }
        } else {
            // Default check for non-mixed players
            if (!ArmourChecking.hasFullTrimmedArmor(player, getTrimPattern())) {
                return false;
            }
        }

        // Cooldown is checked after the hunger check, so the hunger message can still appear while
        // the ability is on cooldown.
        if (cooldownManager.isOnCooldown(player, getTrimPattern())) {
            return false;
        }

        // WorldGuardIntegration is only called when the WorldGuard plugin is loaded. This check
        // comes last, so its message appears only when every other check has passed.
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null
                && !WorldGuardIntegration.canUseAbilities(player)) {
            Messaging.sendError(player, "You cannot use this ability in the current region.");
            return false;
        }

        return true;
    }

    /**
     * Handles offhand trigger.
     * <p>
     * Default behavior (Single-Core): Activate ability if player is sneaking and this trim is the primary.
     * <p>
     * Mixed behavior (Dual-Core): If sneaking, activate the primary trim; otherwise activate the secondary trim.
     */
    @EventHandler
    public void onOffhandPress(PlayerSwapHandItemsEvent event) {
        // Every registered trim receives each swap event. The pattern comparisons below make sure
        // only the matching trim acts.
        String name = getTrimName().toLowerCase();
        
        if (!configManager.isTrimEnabled(name) || !configManager.isAbilityEnabled(name)) {
            return;
        }

        // Players who opted out keep the normal hand swap, because the event is left uncancelled.
        if (!playerSettingsManager.isOffhandActivationEnabled(event.getPlayer().getUniqueId())) {
            return;
        }
        Player player = event.getPlayer();
        MixingManager mixingManager = getMixingManager();
        
        if (mixingManager != null && mixingManager.isEnabled()) {
            MixedTrimResult result = mixingManager.getPlayerMixState(player);
            if (result.isDualCore()) {
                // Case A: Sneaking (Offhand = Set)
                if (player.isSneaking()) {
                    if (getTrimPattern().equals(result.primary())) {
                        // The swap is cancelled only when this trim fires, so an unmatched swap
                        // still swaps items.
                        event.setCancelled(true);
                        abilityManager.activatePrimaryAbility(player, result.primary());
                    }
                } 
                // Case B: Not Sneaking (Offhand = Kit)
                else {
                    if (getTrimPattern().equals(result.secondary())) {
                        event.setCancelled(true);
                        // The secondary trim also goes through activatePrimaryAbility, using the
                        // secondary pattern.
                        abilityManager.activatePrimaryAbility(player, result.secondary());
                    }
                }
                // Dual-core players never reach the single-core path, even if no trim matched.
                return; // Mixed handled, don't fall through
            }
        }

        // Default Single-Core Behavior
        if (player.isSneaking()) {
            TrimPattern currentPrimary;
            if (mixingManager != null && mixingManager.isEnabled()) {
                currentPrimary = mixingManager.getPlayerMixState(player).primary();
            } else {
                currentPrimary = ArmourChecking.getEquippedTrim(player);
            }
            if (getTrimPattern().equals(currentPrimary)) {
                event.setCancelled(true);
                abilityManager.activatePrimaryAbility(player, currentPrimary);
            }
        }
    }

    /**
     * This returns null when the plugin is not PowerTrimss. Callers then fall back to the plain
     * full-set checks.
     */
    private WelbeRo.powerTrims.Logic.MixingManager getMixingManager() {
        if (plugin instanceof PowerTrimss) {
            return ((PowerTrimss) plugin).getMixingManager();
        }
        return null;
    }
}
