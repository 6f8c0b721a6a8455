/*
 * Lets staff open, close and clear public chat and reload settings, and filters each chat message
 * from players who lack the chatcontrol.use permission and are not operators. onEnable loads the
 * config and a language file, and getMsg turns its entries into colored, prefixed text for every
 * reply. onCommand flips the shared chatEnabled flag that onChat reads. For non-bypass players,
 * onChat then runs the anti-spam, delay and caps checks in that order, keeping per-player state in
 * two maps keyed by UUID. For every sender it highlights @mentions and schedules a title and sound
 * for each mentioned player on the main thread, while tab completion offers online names after an
 * @.
 */
package com.melvelio;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatControlPlugin extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Starts true each time the plugin loads because it is never written to the config, so a
     * restart reopens chat.
     */
    private boolean chatEnabled = true;
    /**
     * Set by loadLanguage and read by getMsg and onCommand, so it must be loaded before any
     * command or chat event runs, which onEnable ensures.
     */
    private FileConfiguration langConfig;

    // Özellik 1: Chat Gecikmesi (Delay) için hafıza
    private final HashMap<UUID, Long> chatDelayCooldown = new HashMap<>();

    // Özellik 3: Anti-SPAM (Son mesajları tutar)
    private final HashMap<UUID, String> lastMessages = new HashMap<>();

    @Override
    public void onEnable() {
        // Runs before loadLanguage so the language key can be read from a config file that exists
        // on first start.
        saveDefaultConfig();
        loadLanguage();

        // Registers this object as the listener for both onChat and onChatTabComplete.
        getServer().getPluginManager().registerEvents(this, this);

        // Each name must be declared in plugin.yml, otherwise getCommand returns null here.
        getCommand("chaton").setExecutor(this);
        getCommand("chatoff").setExecutor(this);
        getCommand("chatclear").setExecutor(this);
        getCommand("chatcontrol").setExecutor(this);
        getCommand("chat").setExecutor(this);

        getLogger().info("ChatControlPlugin 1.20.1+ basariyla aktif edildi!");
    }

    private void loadLanguage() {
        // The code defaults to "en", so a value of "tr" resolves to languages/tr.yml inside the
        // data folder.
        String lang = getConfig().getString("language", "en");
        String fileName = "languages/" + lang + ".yml";

        File langFile = new File(getDataFolder(), fileName);
        // Copies the bundled file only when it is absent, so local edits survive restarts.
        if (!langFile.exists()) {
            saveResource(fileName, false);
        }
        langConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    private String getMsg(String path) {
        // A missing message key falls back to an empty string, so the reply is just the prefix.
        String prefix = langConfig.getString("prefix", "&8[&bChatControl&8] &7");
        String msg = langConfig.getString(path, "");
        return ChatColor.translateAlternateColorCodes('&', prefix + msg);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before the permission gate, so any sender can ask for the current status.
        if (command.getName().equalsIgnoreCase("chat")) {
            String status = chatEnabled ? langConfig.getString("status-on") : langConfig.getString("status-off");
            sender.sendMessage(getMsg("chat-status").replace("%status%", ChatColor.translateAlternateColorCodes('&', status)));
            return true;
        }

        if (!sender.hasPermission("chatcontrol.use")) {
            sender.sendMessage(getMsg("no-permission"));
            return true;
        }

        if (command.getName().equalsIgnoreCase("chaton")) {
            chatEnabled = true;
            Bukkit.broadcastMessage(getMsg("chat-on-broadcast"));
            return true;
        }

        if (command.getName().equalsIgnoreCase("chatoff")) {
            chatEnabled = false;
            Bukkit.broadcastMessage(getMsg("chat-off-broadcast"));
            return true;
        }

        if (command.getName().equalsIgnoreCase("chatclear")) {
            // Pushes older lines off every client's screen with 100 blank broadcasts; nothing is
            // actually removed.
            for (int i = 0; i < 100; i++) {
                Bukkit.broadcastMessage("");
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("chatcontrol")) {
            // Reloads the config first so a changed language key picks the new file; any other
            // argument falls through to return false, which makes Bukkit show the command usage.
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                reloadConfig();
                loadLanguage(); // Dil dosyasını da yeniler
                sender.sendMessage(getMsg("reloaded"));
                return true;
            }
        }
        return false;
    }

    // --- CHAT OLAYLARI VE ÖZELLİKLER ---
    // Chat events run on several threads at once, so one at a time touches the two maps.
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public synchronized void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        String message = event.getMessage();
        // Operators and permission holders skip the mute and all three filters, but their mentions
        // are still processed below.
        boolean hasBypass = player.hasPermission("chatcontrol.use") || player.isOp();

        // Chat kapalıysa ve yetkili değilse
        if (!chatEnabled && !hasBypass) {
            event.setCancelled(true);
            player.sendMessage(getMsg("chat-muted-error"));
            return;
        }

        // Yetkililer filtrelere takılmaz
        if (!hasBypass) {
            // ÖZELLİK: ANTI-SPAM (Aynı mesajı tekrar yazamaz)
            if (getConfig().getBoolean("features.anti-spam.enabled")) {
                // The comparison ignores case, so "Hello" followed by "hello" is blocked.
                if (lastMessages.containsKey(uuid) && lastMessages.get(uuid).equalsIgnoreCase(message)) {
                    event.setCancelled(true);
                    player.sendMessage(getMsg("anti-spam-error"));
                    return;
                }
            }

            // ÖZELLİK 1: CHAT DELAY (Zaman Sınırı)
            if (getConfig().getBoolean("features.chat-delay.enabled")) {
                int delay = getConfig().getInt("features.chat-delay.seconds", 3);
                if (chatDelayCooldown.containsKey(uuid)) {
                    // Worked example: with a 3 s delay and the last message at t=10000, a message
                    // at t=11500 gives timeLeft 1500.
                    long timeLeft = (chatDelayCooldown.get(uuid) + (delay * 1000L)) - System.currentTimeMillis();
                    if (timeLeft > 0) {
                        event.setCancelled(true);
                        // Rounds up so a blocked player never sees 0; 2000 ms left shows 2, 2001 ms 3.
                        long secondsLeft = (timeLeft + 999) / 1000;
                        player.sendMessage(getMsg("chat-delay-error").replace("%time%", String.valueOf(secondsLeft)));
                        return;
                    }
                }
                // Only accepted messages refresh the timestamp, so blocked attempts, including
                // those rejected as spam, do not extend the wait.
                chatDelayCooldown.put(uuid, System.currentTimeMillis());
            }
            // Only a message that passed the delay counts as the last one for anti-spam.
            if (getConfig().getBoolean("features.anti-spam.enabled")) {
                lastMessages.put(uuid, message);
            }

            // ÖZELLİK 2: ANTI-CAPS (Büyük Harf Engelleme)
            if (getConfig().getBoolean("features.anti-caps.enabled")) {
                // Example: "HELLO there" has length 11 and 5 capitals, giving 45%, which is below
                // the default 70.
                int minLength = getConfig().getInt("features.anti-caps.min-length", 5);
                if (message.length() >= minLength) {
                    int upperCaseCount = 0;
                    for (char c : message.toCharArray()) {
                        if (Character.isUpperCase(c)) upperCaseCount++;
                    }
                    // Integer division floors the result, and spaces and digits count toward the
                    // length but not as capitals, which pulls the share down.
                    int percentage = (upperCaseCount * 100) / message.length();
                    if (percentage >= getConfig().getInt("features.anti-caps.percentage", 70)) {
                        // The lowered text is what the mention step below splits and matches.
                        message = message.toLowerCase(); // Mesajı otomatik küçült
                        event.setMessage(message);
                    }
                }
            }
        }

        // ÖZELLİK 4: MENTION (@isim) VE TITLE BİLDİRİMİ
        if (getConfig().getBoolean("features.mention.enabled")) {
            // A mention that fails cancels the whole message, and then nobody it mentions is notified.
            String[] words = message.split(" ");
            boolean modified = false;
            List<Player> targets = new ArrayList<>();

            for (int i = 0; i < words.length; i++) {
                if (words[i].startsWith("@") && words[i].length() > 1) {
                    // Removes characters that cannot be in a name, so "@Steve!" looks up "Steve";
                    // "@!!" leaves an empty name, the lookup fails, and the message is cancelled.
                    String targetName = words[i].substring(1).replaceAll("[^a-zA-Z0-9_]", "");
                    Player target = Bukkit.getPlayerExact(targetName);

                    // Eğer etiketlenen oyuncu yoksa mesajı engelle
                    if (target == null || !target.isOnline()) {
                        event.setCancelled(true);
                        player.sendMessage(getMsg("player-not-found"));
                        return;
                    }

                    // Geçerli bir oyuncu ise kelimeyi renklendir
                    words[i] = words[i].replace("@" + targetName, ChatColor.AQUA + "@" + targetName + ChatColor.RESET);
                    modified = true;
                    // A player mentioned twice is added twice and receives two titles.
                    targets.add(target);
                }
            }

            // Oyuncuya Title gönder (ana thread üzerinde, bir sonraki tick'te)
            for (Player target : targets) {
                // The title and sound go through runTask because this handler runs off the main
                // thread; the arguments 5, 40 and 5 are the fade-in, stay and fade-out times in
                // ticks.
                Bukkit.getScheduler().runTask(this, () -> {
                    target.sendTitle(
                            getMsg("mention-title"),
                            getMsg("mention-subtitle").replace("%player%", player.getName()),
                            5, 40, 5
                    );
                    target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
                });
            }
            if (modified) {
                // Rejoining with single spaces restores runs of spaces, because split kept their
                // empty pieces.
                event.setMessage(String.join(" ", words));
            }
        }
    }

    @EventHandler
    public void onChatTabComplete(AsyncTabCompleteEvent event) {
        // The buffer is the whole input line, so commands such as "/msg @St" are completed too.
        String buffer = event.getBuffer();
        if (buffer.contains("@")) {
            // The limit -1 keeps a trailing empty piece, so after a trailing space nothing is offered.
            String[] split = buffer.split(" ", -1);
            String lastWord = split[split.length - 1];
            if (lastWord.startsWith("@")) {
                // A bare "@" gives an empty search, which matches every online player.
                String search = lastWord.substring(1).toLowerCase();
                List<String> completions = new ArrayList<>();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.getName().toLowerCase().startsWith(search)) {
                        completions.add("@" + p.getName());
                    }
                }
                event.setCompletions(completions);
                // Marks the list as final so the server does not add its own suggestions.
                event.setHandled(true);
            }
        }
    }
}
