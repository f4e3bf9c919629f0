package net.selvalor.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads the plug-in in the stand-in host as the start command does and plays the players'
 * console lines.
 */
public class TradePluginTest {
    /**
     * A fresh folder per test, so each Server writes its own plugins directory and the config
     * check sees only that run's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects everything the host prints; run resets it so each call returns only the output of
     * its own lines.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real standard output, put back after each test so the capture does not leak into later
     * tests.
     */
    private final PrintStream stdout = System.out;
    private Server server;

    @Before
    public void start() throws Exception {
        System.setOut(new PrintStream(printed, true));
        server = new Server(folder.getRoot());
        // Steve joins at the default point 0 64 0 in world; Alex at 3 64 4 is 5 blocks away,
        // inside trade range.
        run("join Steve", "join Alex world 3 64 4");
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private String run(String... lines) throws InterruptedException {
        printed.reset();
        for (String line : lines) {
            server.execute(line);
        }
        return printed.toString();
    }

    private void trade() throws InterruptedException {
        // Steve's request followed by Alex's reply opens the trade for both.
        run("Steve /trade Alex", "Alex /trade Steve");
    }

    @Test
    public void enableSavesConfigAndRunsTheTimerDisableGivesItemsBack() throws Exception {
        // Enabling the plug-in in setUp has already written its config under the temporary folder.
        assertTrue(new File(folder.getRoot(), "plugins/Trade/config.yml").isFile());
        trade();
        // Raw slot 54 is the first slot under the 54-slot menu, so this click offers the five
        // diamonds; top slot 0 is each player's accept button.
        run("give Steve DIAMOND 5", "click Steve 54", "click Steve 0", "click Alex 0");
        // Thirteen ticks into a mutual accept the button has turned lime (data 5) and shows the
        // countdown.
        assertTrue(run("tick 13", "show Steve").contains("top 0 STAINED_GLASS_PANE:5 x9 Trade Accepting..."));

        // Disabling the plug-in mid-countdown closes the menu and hands the offered diamonds back.
        server.stop();
        String shown = run("show Steve");
        assertTrue(shown.contains("inv 0 DIAMOND:0 x5") && !shown.contains("view"));
    }

    @Test
    public void helpForPlayersOnlyOnTheWrongArguments() throws Exception {
        assertTrue(run("Steve /trade").contains("[Steve] Trade Commands\n[Steve] /trade <player>\n[Steve] Sends a trade request to the specified <player>."));
        // The console is not a player, so the command prints nothing.
        assertEquals("", run("console /trade Steve"));
    }

    @Test
    public void requestIsSentOnlyToANearbyPlayerInTheSameWorld() throws Exception {
        run("join Bob nether 0 64 0");
        // Naming oneself, in full or by the prefix Ste, is refused.
        assertTrue(run("Steve /trade Steve").contains("the gods have called him"));
        assertTrue(run("Steve /trade Ste").contains("the gods have called him"));
        // Nobody is offline and Bob is in another world; both get the not-close-enough reply.
        assertTrue(run("Steve /trade Nobody").contains("[Steve] (!) You aren't close enough to Nobody to send a /trade."));
        assertTrue(run("Steve /trade Bob").contains("You aren't close enough to Bob"));
        // At 0 64 11 Alex is 11 blocks away, one past the limit.
        assertTrue(run("move Alex world 0 64 11", "Steve /trade Alex").contains("[Steve] Move within 10 blocks of them and try again."));

        // Exactly 10 blocks is still in range, and the prefix al finds Alex.
        String sent = run("move Alex world 0 64 10", "Steve /trade al");
        assertTrue(sent.contains("[Steve] (!) You have sent a trade request to Alex!"));
        assertTrue(sent.contains("[Alex] TRADE Steve wants to trade with you. /trade Steve (click: /trade Steve, hover: Click to accept trade.)"));
        assertTrue(run("Steve /trade Alex").contains("[Steve] Alex's trade request has timed out."));
    }

    @Test
    public void acceptingOpensBothMenusAndClearsTeleportRequests() throws Exception {
        // Two pending teleport requests, one each way, that starting the trade must clear.
        run("tpa Alex Steve", "tpa Steve Alex", "Steve /trade Alex");
        String started = run("Alex /trade Steve", "show Steve", "show Alex");

        assertTrue(started.contains("[Alex] Trading with Steve...\n[Steve] Trading with Alex..."));
        assertTrue(started.contains("view '  You                      Alex'\ntop 0 STAINED_GLASS_PANE:14 x10 Click to Accept\ntop 4 STAINED_GLASS_PANE:7 x1"));
        assertTrue(started.contains("top 8 STAINED_GLASS_PANE:14 x10 Click to Accept\ntop 13 STAINED_GLASS_PANE:7"));
        assertTrue(started.contains("view '  You                     Steve'"));
        // No tpa request line for either player means Essentials holds no request for them any
        // more.
        assertFalse(started.contains("tpa request"));
        TradePlugin plugin = TradePlugin.getInstance();
        assertNotNull(plugin.getCurrentTrade(Bukkit.getPlayer("Steve")));
        // Both players map to the one shared trade object.
        assertSame(plugin.getCurrentTrade(Bukkit.getPlayer("Steve")), plugin.getCurrentTrade(Bukkit.getPlayer("Alex")));
    }

    @Test
    public void tabCompletesOnlineNamesByPrefix() throws Exception {
        run("join Alice", "join Bob");
        // Alex and Alice start with al, listed in join order; Bob and Steve do not.
        assertEquals("[tab] [Alex, Alice]\n", run("tab Steve /trade al"));
    }

    @Test
    public void offersUpTo23StacksAtAPaceAndTakesThemBack() throws Exception {
        trade();
        for (int i = 0; i < 24; i++) {
            run("give Steve STONE");
        }
        // A second click with no tick in between is too fast and offers nothing.
        assertTrue(run("click Steve 54", "click Steve 55").contains("[Steve] You are clicking too fast! Please slow it down."));
        // Two ticks (100 ms) between clicks is slow enough; slots 55 to 76 add 22 stacks to the
        // first, 23 in all.
        for (int slot = 55; slot < 77; slot++) {
            run("tick 2", "click Steve " + slot);
        }
        // The 24th stack, at slot 77, is over the limit.
        assertTrue(run("tick 2", "click Steve 77").contains("[Steve] (!) You can only trade 23 items at once!"));

        String shown = run("show Steve", "show Alex");
        assertTrue(shown.contains("top 48 STONE:0 x1") && shown.contains("top 53 STONE:0 x1"));
        // Clicking top slot 1 takes an offered stone back into inventory slot 0, which the first
        // offer had emptied.
        String takenBack = run("tick 2", "click Steve 1", "show Steve");
        assertTrue(takenBack.contains("inv 0 STONE:0 x1") && !takenBack.contains("top 48"));
    }

    @Test
    public void acceptedTradeCountsDownAndSwapsTheStacks() throws Exception {
        trade();
        run("give Steve DIAMOND 5", "give Alex GOLD_INGOT 3", "give Alex EMERALD", "click Steve 54", "click Alex 54", "click Steve 0");
        // Changing an offer after Steve accepted withdraws his accept.
        assertTrue(run("tick 2", "click Alex 55").contains("[Steve] Trade modified, re-accept the trade."));

        // Steve's click at slot 0 after the countdown began withdraws his accept, so Alex's button
        // is red again.
        run("tick 10", "click Steve 0", "click Alex 0", "tick 13", "click Steve 0", "tick 13");
        assertTrue(run("show Alex").contains("top 0 STAINED_GLASS_PANE:14 x10 Click to Accept"));

        // 130 ticks, 6.5 s of real time, let the countdown finish.
        String done = run("click Steve 0", "click Alex 0", "tick 130", "show Steve", "show Alex");
        assertTrue(done.contains("[Steve] Trade Accepted (Received 2 items, gave 1 item)"));
        assertTrue(done.contains("[Alex] Trade Accepted (Received 1 item, gave 2 items)"));
        // Steve's inventory lines come first, then Alex's; each now holds only the other's stacks.
        assertTrue(done.contains("inv 0 GOLD_INGOT:0 x3\ninv 1 EMERALD:0 x1\ninv 0 DIAMOND:0 x5"));
        assertFalse(done.contains("view"));
    }

    @Test
    public void closingRetypingOrLeavingCancelsAndReturnsTheStacks() throws Exception {
        trade();
        // Closing the menu cancels the trade for both and returns each offer to its owner.
        String closed = run("give Steve DIAMOND 5", "give Alex GOLD_INGOT 3", "click Steve 54", "click Alex 54", "close Steve", "show Steve", "show Alex");
        assertTrue(closed.contains("[Alex] Trade cancelled by Steve!"));
        assertTrue(closed.contains("inv 0 DIAMOND:0 x5\ninv 0 GOLD_INGOT:0 x3") && !closed.contains("view"));

        trade();
        // Typing /trade again while trading ends the current trade.
        String retyped = run("Alex /trade Steve");
        assertTrue(retyped.contains("[Alex] (!) You already had an active trade!") && retyped.contains("[Steve] Trade cancelled by Alex!"));

        trade();
        run("click Steve 54");
        // With the diamonds offered, 36 stones fill Steve's 36 slots, so the diamonds returned on
        // quit have to drop.
        for (int i = 0; i < 36; i++) {
            run("give Steve STONE");
        }
        String left = run("quit Steve");
        assertTrue(left.contains("[world] dropped ItemStack{DIAMOND x 5}") && left.contains("[Alex] Trade cancelled by Steve!"));
    }

    @Test
    public void tradingBlocksPickupOtherMenusAndEndsOnDamage() throws Exception {
        trade();
        // While trading, a pickup is cancelled and opening a chest is refused and logged, leaving
        // the trade menu open.
        String during = run("give Steve DIAMOND 5", "click Steve 54", "pickup Steve STONE", "open Steve Chest", "show Steve");
        assertTrue(during.contains("[INFO] Player Steve tried to open Chest while in a trade!?"));
        assertTrue(during.contains("view '  You") && !during.contains("STONE"));

        // Damage ends the trade; the next pickup then goes through into slot 1.
        String hurt = run("damage Steve", "pickup Steve STONE", "show Steve");
        assertTrue(hurt.contains("[Steve] Trade cancelled by Steve!") && !hurt.contains("view"));
        assertTrue(hurt.contains("inv 0 DIAMOND:0 x5\ninv 1 STONE:0 x1"));
    }
}
