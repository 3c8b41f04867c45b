/*
 * Runs the example host in a scripted mode chosen by a system property and lets it stop on its
 * own. It then checks the console output and the files left in the game directory: screenshot
 * counts, CSV rows and the saved layout. Each test gets a fresh ExampleHost in a temporary
 * directory. The count helper tallies files by name prefix.
 */
package dev.brilemex.hudlayout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Jobs 20 and 21: the scripted runs, on the example host (GUI scale 2), to their end. */
class DemoTest {
    @TempDir
    Path dir;

    /**
     * Files.list keeps a directory handle open until its stream is closed, hence the
     * try-with-resources.
     */
    private static long count(Path dir, String prefix) throws Exception {
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(f -> f.getFileName().toString().startsWith(prefix)).count();
        }
    }

    @Test
    void legacyDemoRunsItsTourAndPutsTheLayoutBack() throws Exception {
        ExampleHost host = new ExampleHost(dir);
        host.javaOptions.add("-Dbrilemex_hudlayout.demo=true");
        // The saved hotbar offset of y 30 is what the last assertion expects back, so the tour's
        // changes must have been put back.
        String layout = "{\"seenIntro\": true, \"elements\": {\"hotbar\": {\"ay\": \"top\", \"y\": 30}}}";
        host.writeLayout(layout);
        String out = host.run("tick 3000");
        assertTrue(out.contains("game stopped"), out);
        assertTrue(out.contains("demo: V on armor -> true") && out.contains("demo: F on hotbar -> false"), out);
        // 443 screenshots numbered from 0000 make 0442 the last one, which the next line checks
        // for.
        assertEquals(443, count(host.file("screenshots"), "demo-video-"));
        assertTrue(Files.exists(host.file("screenshots/demo-video-0442.png")));
        assertEquals(LayoutConfig.read(host.file("config/hudlayout.json")).elements.get("hotbar").y, 30f);
    }

    @ParameterizedTest
    @ValueSource(strings = {"plain", "identity", "editor", "scale", "resize", "rejoin", "restart"})
    void driftDemoRunsItsRoundsWritesItsFilesAndStops(String variant) throws Exception {
        // Without a DISPLAY variable the resize variant is reported as skipped rather than failed.
        assumeTrue(!variant.equals("resize") || System.getenv("DISPLAY") != null, "resize needs a display");
        ExampleHost host = new ExampleHost(dir);
        host.javaOptions.addAll(List.of("-Dbrilemex_hudlayout.drift=" + variant, "-Dbrilemex_hudlayout.drift.logins=2",
                "-Dexamplehost.window=1920x1080"));
        String out = host.run("tick 2000");
        assertTrue(out.contains("game stopped"), out);
        // With drift.logins=2, each variant leaves six screenshots whose names start with its L
        // prefix.
        assertEquals(6, count(host.file("screenshots"), "drift-" + variant + "-L"));

        // 2 rounds of 40 frames of 5 elements, each with its bounds; the editor adds its 2 frames first
        List<String[]> rows = Files.readAllLines(host.file("drift-" + variant + ".csv")).stream()
                .skip(1).map(l -> l.split(",", -1)).toList();
        assertEquals(variant.equals("editor") ? 410 : 400, rows.size());
        // Splitting with limit -1 keeps trailing empty fields, so columns 6 and 9 exist to be
        // tested even when blank.
        assertTrue(rows.stream().noneMatch(r -> r[6].isEmpty() || r[9].isEmpty()));
        List<String> trace = Files.readAllLines(host.file("drift-" + variant + "-trace.csv"));
        assertTrue(trace.size() > 1);

        // Columns 2, 3 and 4 form keys such as "2 960x540". A 1920x1080 window at scale 2 gives
        // 960 by 540, and at scale 3 gives 640 by 360.
        Set<String> sizes = rows.stream().map(r -> r[2] + " " + r[3] + "x" + r[4]).collect(Collectors.toSet());
        switch (variant) {
            case "scale" -> assertEquals(Set.of("2 960x540", "3 640x360"), sizes);
            case "resize" -> assertEquals(Set.of("2 640x360", "2 500x300"), sizes);
            case "rejoin" -> assertTrue(out.contains("screen opened: Title screen"), out);
            case "restart" -> assertTrue(trace.get(1).startsWith("0,"), trace.get(1));
            default -> assertEquals(Set.of("2 960x540"), sizes);
        }
    }
}
