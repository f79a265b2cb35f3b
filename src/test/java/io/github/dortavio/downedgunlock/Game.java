/*
 * Gives the tests one shared host, booted on the first call to fresh and reused afterwards. Each
 * fresh call opens a new temporary world directory. run feeds console lines to that host and
 * echoes each one as "> line". capture swaps System.out to collect everything printed, then passes
 * the collected text on to the real output.
 */
package io.github.dortavio.downedgunlock;

import example.Console;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import standin.Host;

/** The stand-in game the tests play through: booted once, with a fresh world for each test. */
final class Game {
    private static Host host;
    static Path world;

    private Game() {
    }

    static Host host() {
        return host;
    }

    static void fresh(boolean hardcore) {
        try {
            world = Files.createTempDirectory("world");
            // Booting happens only while no host exists. Later calls reuse it and just open the
            // new world directory.
            if (host == null) {
                host = Host.boot(world, hardcore, Set.of());
            } else {
                host.openWorld(world, hardcore);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static void fresh() {
        fresh(false);
    }

    /** Runs console lines and returns what they printed. */
    static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                System.out.println("> " + line);
                Console.run(host, line);
            }
        });
    }

    static String capture(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // The original stream is restored even if the action throws, so later output is not
            // lost into the buffer.
            System.setOut(original);
        }
        String output = captured.toString(StandardCharsets.UTF_8);
        original.print(output);
        return output;
    }
}
