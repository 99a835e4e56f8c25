/*
 * Builds every manager, trim and ultimate in onEnable, wires them together, and tears them down in
 * onDisable. Shared objects are created once and passed through constructors: the trust, cooldown,
 * settings and ability managers reach every trim, and one upgradeKey is shared by the code that
 * checks upgraded armour. Order matters: the trims register config defaults before WildUltData
 * reads them, and the ultimates' action-bar suppliers are handed to the registry, which the
 * cooldown manager queries. reloadPlugin repeats the config-dependent steps on the existing
 * objects.
 */
package WelbeRo.powerTrims;

import WelbeRo.powerTrims.Logic.AbilityManager;
import WelbeRo.powerTrims.Logic.MixingManager;
import WelbeRo.powerTrims.Logic.PersistentTrustManager;
import WelbeRo.powerTrims.Logic.PlayerSettingsManager;
import WelbeRo.powerTrims.Logic.TrimCooldownManager;
import WelbeRo.powerTrims.Logic.TrimRecipeManager;
import WelbeRo.powerTrims.Logic.TrimRegistry;
import WelbeRo.powerTrims.Trims.CoastTrim;
import WelbeRo.powerTrims.Trims.SilenceTrim;
import WelbeRo.powerTrims.Trims.WildTrim;
import WelbeRo.powerTrims.commands.ConfigGUICommand;
import WelbeRo.powerTrims.commands.RecipeEditorCommand;
import WelbeRo.powerTrims.config.ConfigManager;
import WelbeRo.powerTrims.gui.ConfigGUIManager;
import WelbeRo.powerTrims.gui.RecipeViewerGUI;
import WelbeRo.powerTrims.integrations.DSCoreHook;
import WelbeRo.powerTrims.integrations.WorldGuardIntegration;
import WelbeRo.powerTrims.ultimates.coastult.CoastUlt;
import WelbeRo.powerTrims.ultimates.silenceult.SilenceUlt;
import WelbeRo.powerTrims.ultimates.silenceult.SilenceUltData;
import WelbeRo.powerTrims.ultimates.wildult.WildUlt;
import WelbeRo.powerTrims.ultimates.wildult.WildUltData;

import com.jeff_media.armorequipevent.ArmorEquipEvent;

import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: creates every part and joins them.
 */
public final class PowerTrimss extends JavaPlugin {

    private ConfigManager configManager;
    private PersistentTrustManager trustManager;
    private MixingManager mixingManager;
    private TrimRegistry trimRegistry;
    private TrimRecipeManager recipeManager;
    private RecipeViewerGUI recipeViewerGUI;
    private CoastUlt coastUlt;
    private WildUlt wildUlt;
    private SilenceUlt silenceUlt;

    @Override
    public void onLoad() {
        // WorldGuard accepts custom flags only before it enables, so the flag is added at load
        // time, and only when WorldGuard is installed.
        if (getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            WorldGuardIntegration.registerFlag();
        }
    }

    @Override
    public void onEnable() {
        // copyDefaults stays off: ConfigManager reads every key under "trims" as an on/off switch.
        saveDefaultConfig();
        // The config manager comes first because the mixing manager, the ultimates and the trims
        // all read settings through it.
        configManager = new ConfigManager(this);
        trustManager = new PersistentTrustManager(this);
        PlayerSettingsManager playerSettingsManager = new PlayerSettingsManager(this);
        AbilityManager abilityManager = new AbilityManager();
        trimRegistry = new TrimRegistry();
        // The cooldown manager starts its repeating action-bar refresh here and reads the registry
        // on each run, so it is given the registry before any trim is in it.
        TrimCooldownManager cooldownManager = new TrimCooldownManager(this, trimRegistry);
        mixingManager = new MixingManager(configManager);
        DSCoreHook.init(this);
        // Armour pieces the host upgrades carry this key in their persistent data.
        NamespacedKey upgradeKey = new NamespacedKey(this, "upgraded");

        // silenceUlt is built before SilenceTrim, which takes it, ticks it for every online player
        // and passes it the activation key.
        silenceUlt = new SilenceUlt(this, upgradeKey, new SilenceUltData(configManager), configManager);
        coastUlt = new CoastUlt(this, configManager, trustManager, upgradeKey);
        trimRegistry.register(new SilenceTrim(this, cooldownManager, trustManager, configManager, abilityManager,
                playerSettingsManager, silenceUlt, upgradeKey));
        trimRegistry.register(new WildTrim(this, cooldownManager, trustManager, configManager, abilityManager, playerSettingsManager));
        trimRegistry.register(new CoastTrim(this, cooldownManager, trustManager, configManager, abilityManager, playerSettingsManager));
        // Lets each registered trim add its defaults to getConfig(), so the three registrations
        // above must come first or their keys get no defaults.
        trimRegistry.registerAllDefaults(getConfig());
        // WildUltData reads wild.ult.* with no defaults of its own, so it comes after the trims' defaults.
        wildUlt = new WildUlt(this, upgradeKey, new WildUltData(this, configManager), trustManager, configManager);

        PluginManager pluginManager = getServer().getPluginManager();
        // Trim listeners, such as SilenceTrim's pearl and hotbar handlers, go through the
        // registry, while the ultimates are registered directly below.
        trimRegistry.registerAllListeners(this);
        pluginManager.registerEvents(silenceUlt, this);
        pluginManager.registerEvents(coastUlt, this);
        pluginManager.registerEvents(wildUlt, this);
        // These suppliers feed the ult slot that the cooldown manager writes for a wearer of the
        // matching full set.
        trimRegistry.registerUltimate(TrimPattern.SILENCE, silenceUlt::getUltimateActionbarString);
        trimRegistry.registerUltimate(TrimPattern.COAST, coastUlt::getUltimateActionbarString);
        trimRegistry.registerUltimate(TrimPattern.WILD, wildUlt::getUltimateActionbarString);
        // Starts the armour-equip library so that armour changes fire ArmorEquipEvent.
        ArmorEquipEvent.registerListener(this);

        recipeManager = new TrimRecipeManager(this, configManager);
        recipeManager.registerRecipes();

        ConfigGUIManager configGUIManager = new ConfigGUIManager(this);
        pluginManager.registerEvents(configGUIManager, this);
        recipeViewerGUI = new RecipeViewerGUI(this);
        pluginManager.registerEvents(recipeViewerGUI, this);

        ConfigGUICommand configCommand = new ConfigGUICommand(configGUIManager);
        // getCommand returns null for a command missing from plugin.yml, so both commands must be
        // declared there.
        PluginCommand ptconfig = getCommand("ptconfig");
        ptconfig.setExecutor(configCommand);
        ptconfig.setTabCompleter(configCommand);
        RecipeEditorCommand recipeEditorCommand = new RecipeEditorCommand(configGUIManager);
        PluginCommand ptrecipeeditor = getCommand("ptrecipeeditor");
        ptrecipeeditor.setExecutor(recipeEditorCommand);
        ptrecipeeditor.setTabCompleter(recipeEditorCommand);
    }

    @Override
    public void onDisable() {
        // Each step is null-guarded because Bukkit also runs onDisable when onEnable fails
        // partway, which can leave later fields unset.
        if (trimRegistry != null) trimRegistry.cleanupAll();
        if (coastUlt != null) coastUlt.cleanupPlayer(null);
        if (wildUlt != null) wildUlt.cleanup();
        if (silenceUlt != null) silenceUlt.cleanupAll();
        if (recipeManager != null) recipeManager.unregisterRecipes();
        if (DSCoreHook.getActionBarManager() != null) DSCoreHook.getActionBarManager().shutdown();
        DSCoreHook.shutdown();
    }

    /** Reads config.yml again and hands the new values to every part. */
    public void reloadPlugin() {
        // Follows the enable order: the file is reread, defaults are added to the configuration
        // the manager now holds, the ultimates and then each trim take their new values, and
        // recipes are registered again last.
        configManager.reloadConfig();
        trimRegistry.registerAllDefaults(configManager.getConfig());
        silenceUlt.reloadConfig(configManager);
        coastUlt.reloadConfig(configManager);
        wildUlt.reloadConfig(configManager);
        // Each trim is told after the ultimates have reloaded, so anything it reads from them is
        // already current.
        for (TrimPattern pattern : trimRegistry.allPatterns()) {
            trimRegistry.getTrim(pattern).onConfigReload();
        }
        recipeManager.registerRecipes();
    }

    public MixingManager getMixingManager() {
        return mixingManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public PersistentTrustManager getTrustManager() {
        return trustManager;
    }

    public RecipeViewerGUI getRecipeViewerGUI() {
        return recipeViewerGUI;
    }
}
