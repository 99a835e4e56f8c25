/*
 * Builds the player-facing text for armor trims and serves memoized config values for a Bukkit
 * plugin. The constructor and reloadConfig register default display names and lore for each trim,
 * and read the enable flags under "trims" and "abilities" into lowercase-keyed maps. getTrimLore
 * walks a trim's raw lore and hides or replaces the primary and passive blocks according to those
 * flags. It passes each kept line through replacePlaceholders, which resolves {path} tokens from
 * the config and formats them with formatMs and formatTicks. The typed getters cache by path until
 * clearCache, which reloadConfig calls after swapping in the freshly loaded configuration.
 */
package WelbeRo.powerTrims.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final JavaPlugin plugin;
    private FileConfiguration config;
    /**
     * Maps a lowercased trim key to its enabled flag and is rebuilt by loadTrimStatus; keys absent
     * here count as enabled in isTrimEnabled.
     */
    private final Map<String, Boolean> trimEnabledStatus = new HashMap<>();
    /**
     * Maps a lowercased trim key to the flag for that trim's primary ability, read from the
     * "abilities" section; keys absent here count as enabled.
     */
    private final Map<String, Boolean> abilityEnabledStatus = new HashMap<>();

    /**
     * Per-type memo caches keyed by config path, filled lazily by the typed getters and emptied
     * only by clearCache. A path read through two different getters is cached separately in each
     * map, and ConcurrentHashMap allows the getters to be called from several threads.
     */
    private final Map<String, Boolean> booleanCache = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Long> longCache = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Double> doubleCache = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> stringCache = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Integer> intCache = new java.util.concurrent.ConcurrentHashMap<>();


    /**
     * Takes the plugin's current configuration object, so the plugin's config must be loadable
     * before this runs; the status maps are built before the lore defaults are registered.
     */
    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        loadTrimStatus(); // Load trim status on initialization
        loadTrimLoreDefault();
    }

    /**
     * Registers defaults only, so a display_name or lore set in the file takes precedence over
     * these. Lore lines use & colour codes and {path} tokens that replacePlaceholders later
     * resolves against other config keys. Lines containing "Primary Ability:", "Passive Ability:"
     * or "Disrupt Ability:" act as section markers for getTrimLore.
     */
    private void loadTrimLoreDefault(){
        config.addDefault("trims.silence.display_name", "&4\u0f04 Silence Trim \u0f04");
        config.addDefault("trims.silence.lore", java.util.Arrays.asList(
                "",
                "&c❖ &6Primary Ability: &lWarden's Roar&c ❖",
                "&7✧ Releases a terrifying &eWarden's Roar&8 that disables Ender Pearls in a &d{silence.primary.radius}-block radius",
                "&7✧ Blinds and slows all enemies in range for &d{silence.primary.potion_duration_ticks}",
                "&6⏳ Cooldown: &e{silence.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lStrength&9 ❖",
                "&7✧ Grants &e{passive_effects.silence}&8 while wearing Full Silenced Trim Armor",
                "",
                "&5❖ &6Disrupt Ability: &lWarden's Echo&5 ❖",
                "&7✧ Triggers automatically when you fall below &eLow Health",
                "&7✧ Releases an &eEcho Pulse&8 that knocks back enemies within &e{silence.passive.echo_radius} blocks",
                "&7✧ Grants temporary &eResistance II&7 and &eRegeneration II",
                "&7✧ Inflicts &eWeakness&8 on enemies for &e{silence.passive.effect_duration_ticks}",
                "&6⏳ Cooldown: &e{silence.passive.cooldown}",
                ""));

        config.addDefault("trims.vex.display_name", "&b\u0f04 Spectral Vex Trim \u0f04");
        config.addDefault("trims.vex.lore", java.util.Arrays.asList(
                "",
                "&9❖ &6Primary Ability: &lIntimidating Aura&9 ❖",
                "&7✧ For &e{vex.primary.debuff_duration_ticks}&7, Debuff nearby players within &e{vex.primary.radius} blocks",
                "&6⏳ Cooldown: &e{vex.primary.cooldown}",
                "",
                "&d❖ &6Passive Ability: &l{passive_effects.vex}&d ❖",
                "&7✧ Grants &e{passive_effects.vex}&8 while wearing Full Vex Trimmed Armor",
                "",
                "&5❖ &6Disrupt Ability: &lTrue Invisibility&5 ❖",
                "&7✧ Grants &eTrue Invisibility&7 for &e{vex.passive.hide_duration_ticks}",
                "&7✧ Makes you invisible even your armor and item in hand",
                "&6⏳ Cooldown: &e{vex.passive.cooldown}",
                ""));

        config.addDefault("trims.snout.display_name", "&8🪦 Snout Trim 🪦");
        config.addDefault("trims.snout.lore", java.util.Arrays.asList(
                "",
                "&8❖ &6Passive Ability: &lUnyielding Fury&8 ❖",
                "&7✧ Grants permanent &e{passive_effects.snout}&8 while wearing Full Snout Trim Armor",
                "",
                "&4❖ &6Primary Ability: &lSpectral Summons&4 ❖",
                "&7✧ Summons a few &eWither Skeletons&8 to fight by your side for &e{snout.primary.minion_lifespan_ticks}",
                "&7✧ These warriors will:",
                "&7  - &eFight entities who attack you",
                "&7  - &eFight entities that You attack",
                "&6⏳ Cooldown: &e{snout.primary.cooldown}",
                ""));

        config.addDefault("trims.coast.display_name", "&b\u0f04 Coast Trim \u0f04");
        config.addDefault("trims.coast.lore", java.util.Arrays.asList(
                "",
                "&b❖ &6Passive Ability: &l{passive_effects.coast}&b ❖",
                "&7✧ Grants permanent &e{passive_effects.coast}&8 while wearing Full Coast Trim Armor",
                "",
                "&9❖ &6Primary Ability: &lTidal Pull&9 ❖",
                "&7✧ Instantly pulls all nearby &eplayers and mobs&8 toward you within a &d{coast.primary.water-burst-radius}-block radius",
                "&7✧ After pulling them in, releases a &epowerful burst of water&8 that damages entities for &e{coast.primary.water-burst-damage} damage",
                "&7✧ Inflicts &eWeakness&8 and &eSlowness&8 for &e{coast.primary.debuff-duration-ticks}",
                "&6⏳ Cooldown: &e{coast.primary.water-burst-cooldown}",
                ""));

        // {wild.passive.cooldown_seconds} is printed as plain seconds, and
        // {wild.passive.trigger_health} is halved into hearts by replacePlaceholders.
        config.addDefault("trims.wild.display_name", "&2\u0f04 Wild Trim \u0f04");
        config.addDefault("trims.wild.lore", java.util.Arrays.asList(
                "",
                "",
                "&a❖ &6Primary Ability: &lVine Grapple&a ❖",
                "&7✧ Launch a &evine&7 up to &e{wild.primary.grapple_range} blocks",
                "&7✧ Can grapple to both &eblocks&7 and &eenemies",
                "&7✧ Grappling an enemy &epoisons&7 them for &e{wild.primary.poison_duration_ticks}",
                "&7✧ Great for mobility and initiating fights",
                "&6⏳ Cooldown: &e{wild.primary.cooldown}",
                "",
                "",
                "&9❖ &6Passive Ability: &l{passive_effects.wild}&9 ❖",
                "&7✧ Grants &e{passive_effects.wild}&8 while wearing Full Wild Trim Armor",
                "",
                "&5❖ &6Disrupt Ability: &lRoot Trap&5 ❖",
                "&7✧ Triggers automatically when you fall below &e{wild.passive.trigger_health} Hearts",
                "&7✧ Entangles nearby enemies within &e{wild.passive.root_trap_radius_xz} blocks&7 preventing movement",
                "&7✧ Roots last for &e{wild.passive.root_trap_duration_ticks}&7 before breaking",
                "&6⏳ Cooldown: &e{wild.passive.cooldown_seconds}",
                ""));


        config.addDefault("trims.tide.display_name", "&b\u0f04 Tide Trim \u0f04");
        config.addDefault("trims.tide.lore", java.util.Arrays.asList(
                "",
                "&9❖ &6Primary Ability: &lTidal Wave&9 ❖",
                "&7✧ Summons a massive &ewall of water",
                "&7✧ Wall moves forward up to &e{tide.primary.max_moves} blocks",
                "&7✧ Pushes back and slows enemies in its path",
                "&7✧ Wall height: &e{tide.primary.wall_height} blocks",
                "&6⏳ Cooldown: &e{tide.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lWater Affinity&9 ❖",
                "&7✧ Grants &e{passive_effects.tide}&3 while wearing Full Tide Trim Armor",
                ""));


        config.addDefault("trims.dune.display_name", "&6\u0f04 Dune Trim \u0f04");
        config.addDefault("trims.dune.lore", java.util.Arrays.asList(
                "",
                "&b❖ &6Primary Ability: &lSandstorm&b ❖",
                "&7✧ Unleash a powerful &esandstorm&7 lasting &e{dune.primary.duration}",
                "&7✧ Blinds and slows all nearby enemies",
                "&7✧ Knocks back enemies with &cforceful winds",
                "&7✧ Grants &eStrength&7 and &eSpeed&7",
                "&6⏳ Cooldown: &e{dune.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lDesert Resilience&9 ❖",
                "&7✧ Grants &e{passive_effects.dune}",
                "&7✧ Effects remain while wearing &eFull Dune Trim Armor",
                ""));

        config.addDefault("trims.eye.display_name", "&d\u0f04 Eye Trim \u0f04");
        config.addDefault("trims.eye.lore", java.util.Arrays.asList(
                "",
                "&b❖ &6Primary Ability: &lTrue Sight&b ❖",
                "&7✧ Reveals all entities within &e{eye.primary.true_sight_radius} blocks",
                "&7✧ Lasts for &e{eye.primary.true_sight_duration_ticks}",
                "&7✧ Removes &einvisibility&8 from hidden enemies",
                "&7✧ Makes all entities &eglow&8 for easy tracking",
                "&7✧ Makes all entities &eget Slowed and Weaked&8",
                "&6⏳ Cooldown: &e{eye.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &l{passive_effects.eye}&9 ❖",
                "&7✧ Grants &e{passive_effects.eye}&8 while wearing Full Eye Trim Armor",
                ""));

        config.addDefault("trims.ward.display_name", "&6\u0f04 Ward Trim \u0f04");
        config.addDefault("trims.ward.lore", java.util.Arrays.asList(
                "",
                "&e❖ &6Primary Ability: &lProtective Barrier&e ❖",
                "&7✧ Creates a personal protective barrier",
                "&7✧ Grants &eAbsorption&8 and &eResistance",
                "&7✧ Provides &eFire Resistance&8 for &e{ward.primary.barrier_duration}",
                "&6⏳ Cooldown: &e{ward.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lProtection&9 ❖",
                "&7✧ Grants &e{passive_effects.ward}&8 while wearing Full Ward Trim Armor",
                ""));

        config.addDefault("trims.wayfinder.display_name", "&4\u0f04 Wayfinder Trim \u0f04");
        config.addDefault("trims.wayfinder.lore", java.util.Arrays.asList(
                "",
                "&e❖ &6Primary Ability: &lMarker&e ❖",
                "&7✧ mark a location for teleportation",
                "&7✧ infinite range",
                "&6⏳ Cooldown: &e{wayfinder.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lfast sneak&9 ❖",
                "&7✧ Move fast while &e sneaking",
                ""));

        config.addDefault("trims.raiser.display_name", "&d\u0f04 Raiser Trim \u0f04");
        config.addDefault("trims.raiser.lore", java.util.Arrays.asList(
                "",
                "&e❖ &6Primary Ability: &lShockwave&e ❖",
                "&7✧ Jump up and land to create a shockwave",
                "&7✧ pulls entities within &e{raiser.primary.entity_pull_radius} blocks&7 and applies slowness/weakness",
                "&7✧ disable ender pearl for &e{raiser.primary.pearl_cooldown_ticks}",
                "&6⏳ Cooldown: &e{raiser.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lProtection&9 ❖",
                "&7✧ Negate all&eFall damage",
                ""));

        // {host.primary.health_steal_amount} is shown in hearts, because replacePlaceholders
        // halves any path ending in health_steal_amount.
        config.addDefault("trims.host.display_name", "&d\u0f04 Host Trim \u0f04");
        config.addDefault("trims.host.lore", java.util.Arrays.asList(
                "",
                "&e❖ &6Primary Ability: &lSteal&e ❖",
                "&7✧ Steal &e{host.primary.health_steal_amount} hearts&7 and most positive effects from nearby enemies",
                "&7✧ targets enemies within &e{host.primary.effect_steal_radius} blocks",
                "&7✧ all positive are amplified by a level",
                "&7✧ Knock backs every entity moderately",
                "&6⏳ Cooldown: &e{host.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lPhantom presence&9 ❖",
                "&7✧ Most mobs stop&eattacking you",
                ""));

        config.addDefault("trims.sentry.display_name", "&d\u0f04 Sentry Trim \u0f04");
        config.addDefault("trims.sentry.lore", java.util.Arrays.asList(
                "",
                "&e❖ &6Primary Ability: &lSentry&e ❖",
                "&7✧ fire &e{sentry.primary.arrow_count} spectral arrows&7 to inflict large damage on nearby enemies",
                "&7✧ deal &e{sentry.primary.true_damage} true damage&7 to nearby enemies",
                "&6⏳ Cooldown: &e{sentry.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lProtection&9 ❖",
                "&7✧ Grants &e{passive_effects.sentry}&8 while wearing Full Sentry Trim Armor",
                ""));

        config.addDefault("trims.spire.display_name", "&5\u0f04 Spire Trim \u0f04");
        config.addDefault("trims.spire.lore", java.util.Arrays.asList(
                "",
                "&d❖ &6Primary Ability: &lSpire Dash&d ❖",
                "&7✧ Dash forward &e{spire.primary.dash_distance} blocks&8 in your looking direction",
                "&7✧ Enemies hit during dash are:",
                "&7  • Knockbacked, and take more damage",
                "&6⏳ Cooldown: &e{spire.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lSpeed&9 ❖",
                "&7✧ Grants &e{passive_effects.spire}&8 while wearing Full Spire Trim Armor",
                ""));

        config.addDefault("trims.rib.display_name", "&f\u0f04 Rib Trim \u0f04");
        config.addDefault("trims.rib.lore", java.util.Arrays.asList(
                "",
                "&7❖ &6Primary Ability: &lSummon&7 ❖",
                "&7✧ Summon few skeletons to fight for you for &e{rib.primary.minion_lifespan_ticks}",
                "&6⏳ Cooldown: &e{rib.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lBone Resilience&9 ❖",
                "&7✧ Grants &e{passive_effects.rib}&8 while wearing Full Rib Trim Armor",
                ""));

        // {flow.primary.duration} is read as ticks and {flow.primary.heart_cost_amount} as
        // half-hearts, both because of their path suffixes.
        config.addDefault("trims.flow.display_name", "&b\u0f04 Flow Trim \u0f04");
        config.addDefault("trims.flow.lore", java.util.Arrays.asList(
                "",
                "&b❖ &6Primary Ability: &lJetpack&b ❖",
                "&7✧ fly rapidly, propelled by gusts of wind",
                "&7✧ Consumes &e{flow.primary.heart_cost_amount} hearts&7 per second to fly",
                "&7✧ Maximum flight time: &e{flow.primary.duration}",
                "&6⏳ Cooldown: &e{flow.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lFlowing Agility&9 ❖",
                "&7✧ Grants &e{passive_effects.flow}&8 while wearing Full Flow Trim Armor",
                ""));

        config.addDefault("trims.bolt.display_name", "&e\u0f04 Bolt Trim \u0f04");
        config.addDefault("trims.bolt.lore", java.util.Arrays.asList(
                "",
                "&e❖ &6Primary Ability: &lChain Lightning&e ❖",
                "&7✧ Strike a target with a bolt of lightning for &e{bolt.primary.initial_damage} damage",
                "&7✧ The lightning will chain to up to &e{bolt.primary.max_chains} nearby enemies",
                "&7✧ Chain hits deal &e{bolt.primary.subsequent_damage} damage",
                "&6⏳ Cooldown: &e{bolt.primary.cooldown}",
                "",
                "&9❖ &6Passive Ability: &lSpeed&9 ❖",
                "&7✧ Grants &e{passive_effects.bolt}&8 while wearing Full Bolt Trim Armor",
                ""));
    }

    /**
     * Order matters: the fresh config object must be fetched before defaults are added to it and
     * before the status maps are rebuilt from it. The value caches are cleared afterwards so no
     * getter keeps returning a value read from the old object.
     */
    public void reloadConfig() {
        plugin.reloadConfig(); // Reload the file from disk
        this.config = plugin.getConfig(); // Get the newly loaded config object
        loadTrimLoreDefault();
        loadTrimStatus(); // Update our own cached status map
        clearCache();
        plugin.getLogger().info("Configuration reloaded.");
    }

    /**
     * Public so callers that change values through getConfig() can make the typed getters read
     * again; the trim and ability status maps are left as they are.
     */
    public void clearCache() {
        booleanCache.clear();
        longCache.clear();
        doubleCache.clear();
        stringCache.clear();
        intCache.clear();
    }

    /**
     * Each direct child of "trims" is stored by its lowercase key. A child that is a section, such
     * as "trims.silence" with its display_name and lore, is not a boolean, so it counts as enabled.
     */
    private void loadTrimStatus() {
        trimEnabledStatus.clear();
        ConfigurationSection trimsSection = config.getConfigurationSection("trims");
        if (trimsSection != null) {
            Set<String> trimNames = trimsSection.getKeys(false);
            for (String trimName : trimNames) {
                trimEnabledStatus.put(trimName.toLowerCase(), trimsSection.getBoolean(trimName, true));
            }
        }

        // Unlike trims, an ability entry is read with getBoolean's plain default, so a non-boolean
        // entry reads as disabled unless a default says otherwise; only abilities missing from the
        // section fall back to enabled.
        abilityEnabledStatus.clear();
        ConfigurationSection abilitiesSection = config.getConfigurationSection("abilities");
        if (abilitiesSection != null) {
            Set<String> abilityNames = abilitiesSection.getKeys(false);
            for (String abilityName : abilityNames) {
                abilityEnabledStatus.put(abilityName.toLowerCase(), abilitiesSection.getBoolean(abilityName));
            }
        }
    }

    /**
     * Case-insensitive, so "Silence" and "silence" hit the same entry; trims not in the map are
     * treated as enabled.
     */
    public boolean isTrimEnabled(String trimName) {
        return trimEnabledStatus.getOrDefault(trimName.toLowerCase(), true);
    }

    /**
     * Looks up the abilities section by trim key, so one flag governs each trim's primary ability;
     * missing entries count as enabled.
     */
    public boolean isAbilityEnabled(String trimName) {
        return abilityEnabledStatus.getOrDefault(trimName.toLowerCase(), true);
    }

    public String getTrimDisplayName(String trimKey) {
        String name = config.getString("trims." + trimKey + ".display_name");
        // With no display name it falls back to the upper-cased key plus " TRIM", e.g. "bolt"
        // gives "BOLT TRIM".
        return name != null ? ChatColor.translateAlternateColorCodes('&', name) : trimKey.toUpperCase() + " TRIM";
    }

    /**
     * Produces the coloured lore for a trim, hiding the primary block when its ability is disabled
     * and the passive block when no passive effects are configured.
     */
    public List<String> getTrimLore(String trimKey) {
        List<String> rawLore = config.getStringList("trims." + trimKey + ".lore");
        List<String> coloredLore = new ArrayList<>();

        // Without lore the result is an empty list, even for a disabled trim.
        if (rawLore == null || rawLore.isEmpty()) {
            return coloredLore;
        }

        // A disabled trim shows only a three-line notice in place of all its abilities.
        boolean trimEnabled = isTrimEnabled(trimKey);
        if (!trimEnabled) {
            coloredLore.add("");
            coloredLore.add(ChatColor.translateAlternateColorCodes('&', "&c✘ &lTrim Disabled &c✘"));
            coloredLore.add(ChatColor.translateAlternateColorCodes('&', "&7This trim is currently disabled."));
            return coloredLore;
        }

        boolean primaryEnabled = isAbilityEnabled(trimKey);
        List<String> passiveEffects = config.getStringList("passive_effects." + trimKey);
        // Passives count as present unless the list is empty or is the single entry "none" in any
        // case; ["NONE"] hides the block, while ["none", "SPEED:0"] does not.
        boolean hasPassives = passiveEffects != null && !passiveEffects.isEmpty() && (passiveEffects.size() != 1 || !passiveEffects.get(0).equalsIgnoreCase("none"));

        String currentSection = "none";
        // A header for a hidden block is swapped for a one-line notice, then every following line
        // is dropped until a blank line resets this flag. For example, with silence's primary
        // disabled, the first blank is kept, the notice replaces the header, the description and
        // cooldown lines vanish, and output resumes at the blank before the passive header.
        boolean disabledSection = false;

        for (String line : rawLore) {
            String lower = line.toLowerCase();
            // Matching on lowercased text lets the marker be found behind colour codes, e.g. "&c❖
            // &6Primary Ability:" still matches.
            if (lower.contains("primary ability:")) {
                currentSection = "primary";
                if (!primaryEnabled) {
                    disabledSection = true;
                    coloredLore.add(ChatColor.translateAlternateColorCodes('&', "&c✘ &6Primary Ability: &cDisabled"));
                    continue;
                }
                disabledSection = false;
            } else if (lower.contains("passive ability:")) {
                currentSection = "passive";
                if (!hasPassives) {
                    disabledSection = true;
                    coloredLore.add(ChatColor.translateAlternateColorCodes('&', "&c✘ &6Passive Ability: &cNo Passive"));
                    continue;
                }
                disabledSection = false;
            } else if (lower.contains("disrupt ability:") || lower.contains("ultimate ability:")) {
                currentSection = "other";
                disabledSection = false;
            }
            // A blank line ends a hidden block and is itself kept, so lore blocks must be
            // separated by empty strings for later blocks to reappear.
            if(line.trim().isEmpty()){
                disabledSection = false;
            }
            if (!disabledSection) {
                String replaced = replacePlaceholders(line);
                coloredLore.add(ChatColor.translateAlternateColorCodes('&', replaced));
            }
        }
        return coloredLore;
    }

    /**
     * Resolves each {path} token against the config and chooses a format from the path's suffix;
     * tokens whose path is not in the config are put back unchanged, braces included.
     */
    private String replacePlaceholders(String text) {
        if (!text.contains("{") || !text.contains("}")) return text;

        // Group 1 is the text between the braces, which cannot itself contain a closing brace.
        Pattern pattern = Pattern.compile("\\{([^}]+)\\}");
        Matcher matcher = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            String path = matcher.group(1);
            String replacement;

            if (config.contains(path)) {
                // Passive effect lists hold "EFFECT:amplifier" strings; for example
                // "INCREASE_DAMAGE:1" becomes "Increase Damage II".
                if (path.startsWith("passive_effects.")) {
                    List<String> effects = config.getStringList(path);
                    if (effects != null && !effects.isEmpty()) {
                        List<String> formattedEffects = new java.util.ArrayList<>();
                        for (String eff : effects) {
                            // Only the first two parts are used, so a third colon-separated part
                            // is ignored.
                            String[] parts = eff.split(":");
                            if (parts.length >= 2) {
                                String effectName = parts[0].toLowerCase().replace("_", " ");
                                String[] words = effectName.split(" ");
                                StringBuilder capitalizedName = new StringBuilder();
                                for (String word : words) {
                                    if (word.length() > 0) {
                                        capitalizedName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
                                    }
                                }
                                effectName = capitalizedName.toString().trim();
                                int amp = 0;
                                // A non-numeric amplifier stays 0 and is shown as I.
                                try { amp = Integer.parseInt(parts[1]); } catch (NumberFormatException ignored) {}
                                String numeral = "";
                                if (amp == 0) numeral = "I";
                                else if (amp == 1) numeral = "II";
                                else if (amp == 2) numeral = "III";
                                else if (amp == 3) numeral = "IV";
                                else if (amp == 4) numeral = "V";
                                else numeral = String.valueOf(amp + 1);
                                formattedEffects.add(effectName + " " + numeral);
                            } else {
                                // Entries without a colon are shown verbatim.
                                formattedEffects.add(eff);
                            }
                        }

                        // Items are joined with colour codes: two give "A&7 and &eB", three give
                        // "A&7, &eB&7 and &eC".
                        if (formattedEffects.size() == 1) {
                            replacement = formattedEffects.get(0);
                        } else if (formattedEffects.size() == 2) {
                            replacement = formattedEffects.get(0) + "&7 and &e" + formattedEffects.get(1);
                        } else {
                            StringBuilder sbEffects = new StringBuilder();
                            for (int i = 0; i < formattedEffects.size(); i++) {
                                if (i > 0 && i == formattedEffects.size() - 1) {
                                    sbEffects.append("&7 and &e");
                                } else if (i > 0) {
                                    sbEffects.append("&7, &e");
                                }
                                sbEffects.append(formattedEffects.get(i));
                            }
                            replacement = sbEffects.toString();
                        }
                    } else {
                        // A path that exists but yields an empty string list prints "None".
                        replacement = "None";
                    }
                } else if ((path.endsWith("cooldown") || path.endsWith("cooldown_ms") || path.contains(".cooldown_")) && !path.endsWith("_seconds") && !path.endsWith("_ticks")) {
                    // For example 90000 ms gives "1m 30s", and 60000 gives "1 minute".
                    long ms = config.getLong(path);
                    replacement = formatMs(ms);
                } else if (path.endsWith("duration_ticks") || path.endsWith("_ticks") || path.endsWith("duration")) {
                    // Any path ending in duration is also read as ticks, so a
                    // dune.primary.duration of 200 shows as "10 seconds".
                    replacement = formatTicks(config.getLong(path));
                } else if (path.endsWith("duration_seconds") || path.endsWith("_seconds")) {
                    replacement = config.getLong(path) + " seconds";
                } else if (path.endsWith("health") || path.endsWith("trigger_health") || path.endsWith("health_threshold") || path.endsWith("health_steal_amount") || path.endsWith("heart_cost_amount")) {
                    // Health values are stored in half-hearts
                    double hp = config.getDouble(path);
                    // For example 6 gives "3" and 5 gives "2.5".
                    double hearts = hp / 2.0;
                    replacement = hearts == (long) hearts ? String.format("%d", (long) hearts) : String.format("%s", hearts);
                } else if (path.endsWith("radius") || path.endsWith("damage")) {
                    double val = config.getDouble(path);
                    // Whole numbers drop the decimal part, so 8.0 shows as "8" while 2.5 stays
                    // "2.5".
                    replacement = val == (long) val ? String.format("%d", (long) val) : String.format("%s", val);
                } else {
                    replacement = config.getString(path);
                }
            } else {
                // Unknown paths remain exactly as written and show up in the lore that way.
                replacement = "{" + path + "}";
            }

            // quoteReplacement is required because appendReplacement treats $ and backslash in the
            // replacement as group references and escapes.
            matcher.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Truncates to whole seconds, e.g. 59999 gives "59 seconds". At 60 s and above, exact minutes
     * read "1 minute" or "2 minutes" and anything else reads "Xm Ys", e.g. 125000 gives "2m 5s".
     */
    private String formatMs(long ms) {
        long totalSeconds = ms / 1000;
        if (totalSeconds >= 60) {
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            if (seconds == 0) {
                return minutes + (minutes == 1 ? " minute" : " minutes");
            } else {
                return minutes + "m " + seconds + "s";
            }
        } else {
            return totalSeconds + " seconds";
        }
    }

    /**
     * Same layout as formatMs but at 20 ticks per second: 1500 ticks is 75 s and gives "1m 15s",
     * and fewer than 20 ticks give "0 seconds".
     */
    private String formatTicks(long ticks) {
        long totalSeconds = ticks / 20;
        if (totalSeconds >= 60) {
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            if (seconds == 0) {
                return minutes + (minutes == 1 ? " minute" : " minutes");
            } else {
                return minutes + "m " + seconds + "s";
            }
        } else {
            return totalSeconds + " seconds";
        }
    }

    /**
     * Returns the live object. Values changed through it are not seen by the typed getters until
     * clearCache runs, and reloadConfig replaces it with a new one.
     */
    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Each getter reads the config once per path and serves the stored value after that. If
     * getString yields null, computeIfAbsent records nothing, so that path is read again on the
     * next call.
     */
    public int getInt(String path) { return intCache.computeIfAbsent(path, config::getInt); }
    public double getDouble(String path) { return doubleCache.computeIfAbsent(path, config::getDouble); }
    public long getLong(String path) { return longCache.computeIfAbsent(path, config::getLong); }
    public boolean getBoolean(String path) { return booleanCache.computeIfAbsent(path, config::getBoolean); }
    public String getString(String path) { return stringCache.computeIfAbsent(path, config::getString); }


}
