/*
 * Checks how ExecutableFinder builds a path from the os.name, os.arch and app.dir system
 * properties: under the bundled-exes tree two levels up, or under app.dir when set. Tests rewrite
 * those properties through platform, and restoreProperties puts back a copy taken per test, so
 * settings do not leak between tests.
 */
package com.revrobotics.executable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs two levels below target/work, where the tests make their own bundled-exes tree. */
class ExecutableFinderTest {
  /**
   * JUnit Jupiter creates a new instance per test by default, so this copy holds the properties as
   * they stood before each test.
   */
  private final Properties saved = (Properties) System.getProperties().clone();
  private final Path exes = Path.of("../../bundled-exes").toAbsolutePath().normalize();

  @AfterEach
  void restoreProperties() {
    System.setProperties(saved);
  }

  private static void platform(String os, String arch) {
    System.setProperty("os.name", os);
    System.setProperty("os.arch", arch);
    // Cleared so the finder uses the bundled-exes tree unless a test sets app.dir itself.
    System.clearProperty("app.dir");
  }

  @Test
  void findsExecutableInDevelopmentTree() throws Exception {
    for (String[] mac : new String[][] {{"aarch64", "mac-arm64"}, {"x86_64", "mac-x64"}}) {
      platform("Mac OS X", mac[0]);
      Path tool = Files.createDirectories(exes.resolve(mac[1])).resolve("tool");
      Files.write(tool, new byte[0]);
      assertEquals(tool, ExecutableFinder.findExecutable("tool"));
    }
  }

  @Test
  void refusesMissingExecutable() {
    platform("Windows 10", "amd64");
    Exception e = assertThrows(IllegalStateException.class,
        () -> ExecutableFinder.findExecutable("absent"));
    assertTrue(e.getMessage().contains(exes.resolve("windows").resolve("absent.exe").toString()));
  }

  @Test
  void refusesUnsupportedPlatform() {
    platform("SunOS", "sparcv9");
    assertThrows(IllegalStateException.class, () -> ExecutableFinder.findExecutable("tool"));
  }

  @Test
  void findsExecutableInInstalledApp() {
    platform("Linux", "amd64");
    System.setProperty("app.dir", "/opt/app");
    assertEquals(Path.of("/opt/app/bin/tool"), ExecutableFinder.findExecutable("tool"));
    System.setProperty("os.name", "Windows 10");
    // With app.dir still set, Windows yields app.dir/../bin with .exe appended, left unnormalized.
    assertEquals(Path.of("/opt/app/../bin/tool.exe"), ExecutableFinder.findExecutable("tool"));
  }
}
