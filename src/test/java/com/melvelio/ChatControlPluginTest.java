package com.melvelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in's jobs, played on the stand-in server by an op, Admin, and two players. */
class ChatControlPluginTest {
    /**
     * Prefix of the plug-in's messages under the default settings, in §-code form.
     */
    static final String PREFIX = "§8[§bChatControl§8] §7";
    @TempDir
    File folder;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        say("op Admin");
        say("Steve");
        say("Alex");
    }

    String say(String line) throws Exception { return String.join("\n", server.run(line)); }

    @Test
    void enableSavesTheDefaultFiles() {
        assertTrue(new File(folder, "plugins/ChatControl/config.yml").exists());
        assertTrue(new File(folder, "plugins/ChatControl/languages/en.yml").exists());
    }

    @Test
    void anyoneAsksForTheStatus() throws Exception {
        assertEquals("[Steve] " + PREFIX + "Chat is §aon§7.", say("Steve /chat"));
    }

    @Test
    void onlyHoldersMuteAndTalkWhileMuted() throws Exception {
        assertEquals("[Steve] " + PREFIX + "§cYou may not do that.", say("Steve /chatoff"));
        // Alex joined last, so his copy of the notice closes the output.
        assertTrue(say("Admin /chatoff").endsWith("[Alex] " + PREFIX + "§cChat has been muted."));
        assertEquals("[Steve] " + PREFIX + "§cChat is muted.", say("Steve hello"));
        assertTrue(say("Admin still here").endsWith("[Alex] <Admin> still here"));
        say("Admin /chaton");
        assertTrue(say("Steve hello").endsWith("[Alex] <Steve> hello"));
    }

    @Test
    void clearSendsEachPlayerBlankLines() throws Exception {
        // Counts the lines that the command sends to all three players together.
        assertEquals(300, server.run("Admin /chatclear").size());
    }

    @Test
    void reloadReadsTheLanguageSetting() throws Exception {
        File data = new File(folder, "plugins/ChatControl");
        Files.writeString(new File(data, "config.yml").toPath(), "language: tr\n");
        // An empty prefix lets the reply be compared bare.
        Files.writeString(new File(data, "languages/tr.yml").toPath(), "prefix: ''\nreloaded: Yenilendi\n");
        assertEquals("[Admin] Yenilendi", say("Admin /chatcontrol reload"));
        // A bare /chatcontrol answers with the command's usage line.
        assertEquals("[Admin] /chatcontrol reload", say("Admin /chatcontrol"));
    }

    @Test
    void filtersStopRepeatsHasteAndCapitals() throws Exception {
        say("Steve hi");
        // The repeat check ignores case, so HI matches the earlier hi.
        assertEquals("[Steve] " + PREFIX + "§cDo not send the same message twice.", say("Steve HI"));
        // The accepted hi started a 3-second wait.
        assertEquals("[Steve] " + PREFIX + "§cWait 3s before your next message.", say("Steve again"));
        // Lets that wait run out before the next message.
        Thread.sleep(3000);
        assertTrue(say("Steve again").endsWith("[Alex] <Steve> again"));
        // An all-capital message is delivered in lower case.
        assertTrue(say("Alex HELLO WORLD").endsWith("[Alex] <Alex> hello world"));
    }

    @Test
    void mentionsNotifyOnlyWhenDelivered() throws Exception {
        String mention = "<Steve> hi §b@Alex§r\n";
        // All three players see the highlighted mention; only Alex also gets the title and the
        // sound.
        assertEquals("[Admin] " + mention + "[Steve] " + mention + "[Alex] " + mention + "[Alex] title: " + PREFIX
                + "§bMentioned / " + PREFIX + "§7by Steve\n[Alex] sound: BLOCK_NOTE_BLOCK_PLING", say("Steve hi @Alex"));
        // One unknown name among the mentions stops the whole message, so Alex gets neither the
        // line nor a notice.
        assertEquals("[Admin] " + PREFIX + "§cThat player is not online.", say("Admin hi @Alex @Nobody"));
    }

    @Test
    void tabCompletesTheLastWord() throws Exception {
        assertEquals("[Steve] tab: [@Alex]", say("Steve hi @Al\t"));
        // After a trailing space the last word is empty, so nothing is offered.
        assertEquals("[Steve] tab: []", say("Steve hi @Al \t"));
    }
}
