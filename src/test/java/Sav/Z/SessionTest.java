/*
 * Starts Session as a separate Java process from target/classes, so the main classes must be
 * compiled beforehand, and checks its standard output, standard error and exit code. Input is
 * written to standard input and the stream is closed so that the script read sees its end.
 */
package Sav.Z;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SessionTest
{
  static String[] start(String input, String... args) throws Exception
  {
    Vector<String> command = new Vector<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
        "target/classes", "Sav.Z.Session"));
    command.addAll(Arrays.asList(args));
    Process process = new ProcessBuilder(command).start();
    process.getOutputStream().write(input.getBytes());
    process.getOutputStream().close();
    String out = new String(process.getInputStream().readAllBytes());
    String err = new String(process.getErrorStream().readAllBytes());
    return new String[] {out, err, String.valueOf(process.waitFor())};
  }
  
  @Test
  public void startRunsAFileAndCorrectsStandardInput() throws Exception
  {
    File file = File.createTempFile("script", ".z");
    file.deleteOnExit();
    Files.writeString(file.toPath(), "a, b;\nq[x, y]");
    // A file argument replaces standard input; without -q three status lines appear, and exit code
    // 0 means no warnings.
    assertArrayEquals(new String[] {"a, b\n2\n", "SCRIPT: a, b;...\nAnalyzing script...\nExecuting script...\n", "0"},
        start("", file.getPath()));
    // With -c the script is only corrected, not executed; the error makes the exit code 1.
    assertArrayEquals(new String[] {"\"a\":b; <!>\n", "line 1, column 5: Missing copula\n", "1"},
        start("\"a\" b", "-q", "-c"));
  }
}
