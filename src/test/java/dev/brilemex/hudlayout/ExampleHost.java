/*
 * Builds a java command from the running JVM, the extra options, a game directory property and a
 * classpath. That classpath is the build output plus the contents of target/classpath.txt. It then
 * launches examplehost.Launch with the listed mod classes and feeds the actions to its standard
 * input. The other methods resolve paths inside the game directory to write or read the layout
 * file and to load screenshots.
 */
package dev.brilemex.hudlayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Starts the example host as run.sh does, in a game directory of its own, and feeds it player actions. */
final class ExampleHost {
    final Path game;
    final List<String> javaOptions = new ArrayList<>();
    /**
     * Begins with this mod's Forge entry class; tests append further mod classes, which are passed
     * as arguments after the main class.
     */
    final List<String> mods = new ArrayList<>(List.of(HudLayoutForge.class.getName()));

    ExampleHost(Path game) {
        this.game = game;
    }

    /** Runs the actions, one a line, and returns what the host printed. */
    String run(String... actions) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(javaOptions);
        command.add("-Dexamplehost.gameDir=" + game);
        command.add("-cp");
        command.add(String.join(File.pathSeparator, "target/classes", "target/test-classes",
                Files.readString(Path.of("target/classpath.txt")).trim()));
        command.add("examplehost.Launch");
        command.addAll(mods);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            // A quit line is always appended, and closing the stream afterwards ends the child's
            // input.
            in.write((String.join("\n", actions) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        // Standard error is merged into this stream, and the stream is read to its end before
        // waitFor, so the child never stalls on a full output pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // If the process is still alive five minutes after its output closed, it is killed, and
        // the text already read is returned anyway.
        if (!process.waitFor(5, TimeUnit.MINUTES)) {
            process.destroyForcibly();
        }
        return out;
    }

    Path file(String relative) {
        return game.resolve(relative);
    }

    void writeLayout(String json) throws IOException {
        Files.createDirectories(file("config"));
        Files.writeString(file("config/hudlayout.json"), json);
    }

    String layout() throws IOException {
        return Files.readString(file("config/hudlayout.json"));
    }

    BufferedImage screenshot(String name) throws IOException {
        return ImageIO.read(file("screenshots/" + name + ".png").toFile());
    }
}
