package com.revrobotics.executable;

import java.nio.file.Files;
import java.nio.file.Path;

public class ExecutableFinder {

  /**
   * Throws IllegalStateException when the platform is unsupported or the resolved file is missing.
   */
  public static Path findExecutable(String fileName) {
    String os = System.getProperty("os.name").toLowerCase();
    String arch = System.getProperty("os.arch").toLowerCase();
    Path exeDir = getBaseExecutableFolder();

    // With app.dir set, the path is returned without the existence check below and without a
    // platform subfolder.
    if (System.getProperty("app.dir") != null) {
      // Running via a launcher that sets app.dir
      // Assume host environment matches target environment
      return os.contains("win") ? exeDir.resolve(fileName + ".exe") : exeDir.resolve(fileName);
    }

    Path executable;
    if (os.contains("win")) {
      executable = exeDir.resolve("windows").resolve(fileName + ".exe");
    } else if (os.contains("mac") && (arch.contains("amd64") || arch.contains("x86_64"))) {
      executable = exeDir.resolve("mac-x64").resolve(fileName);
    } else if (os.contains("mac") && arch.contains("aarch64")) {
      executable = exeDir.resolve("mac-arm64").resolve(fileName);
    } else if (os.contains("linux")) {
      // Any Linux architecture maps to linux-x64; a Mac matching neither amd64, x86_64 nor aarch64
      // falls through to the exception.
      executable = exeDir.resolve("linux-x64").resolve(fileName);
    } else {
      throw new IllegalStateException(
          "Unsupported operating system: " + os + " or arch: " + arch);
    }

    if (!Files.exists(executable)) {
      throw new IllegalStateException(executable + " does not exist");
    }
    return executable;
  }

  private static Path getBaseExecutableFolder() {
    String appDir = System.getProperty("app.dir");
    if (appDir == null) {
      // Not running via launcher script
      // Use ../../bundled-exes
      Path exeDir = Path.of("..").resolve("..").resolve("bundled-exes").toAbsolutePath()
          .normalize();
      String leaf = exeDir.getFileName().toString();
      if (!leaf.equals("bundled-exes")) {
        throw new IllegalStateException(exeDir + " is not the bundled exe directory");
      }
      return exeDir;
    } else {
      Path rootInstallPath = Path.of(appDir);
      String os = System.getProperty("os.name").toLowerCase();
      if (os.contains("linux")) {
        // On Linux, bin sits directly under the app directory
        return rootInstallPath.resolve("bin");
      }
      // Elsewhere, bin is a sibling of the app directory
      return rootInstallPath.resolve("..").resolve("bin");
    }
  }
}
