package calraNex;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * Prüft CrossRoads auf der Attrappe des Modul-Treibers (stubs/eduJava.c); die Eingänge
 * stehen in der Datei, die CALRANEX_INPUTS nennt.
 */
public class CrossRoadsTest {
  private final Path inputs = Path.of(System.getenv("CALRANEX_INPUTS"));
  private final CrossRoads cr = new CrossRoads();

  /**
   * Writes the mask as decimal text, so 0x05 becomes "5".
   */
  private void setInputs(int bits) throws Exception {
    Files.writeString(inputs, Integer.toString(bits));
  }

  private static void assertKey(String key, ThrowingRunnable call) {
    assertEquals(key, assertThrows(CrossRoadsException.class, call).getMessage());
  }

  @Before
  public void plugIn() throws Exception {
    setInputs(0);
  }

  @After
  public void close() {
    // Checks the status first, because closeUSB on a module that is not open throws
    // DeviceProblem.closeUSB.
    if (cr.getOpenStatus()) cr.closeUSB();
  }

  @Test
  public void connect() {
    cr.openUSB();
    assertTrue(cr.getOpenStatus());
    assertFalse(cr.getNotHalt());
    cr.setOutputs(0xFF);
    // Opening again while already open must leave all outputs at 0, as the next assertion checks.
    cr.openUSB();
    assertEquals(0, cr.getOutputs());
    // Keeps a raw handle; once the module is closed, using it returns eduJava.jeError instead of
    // throwing.
    int handle = cr.jeOpenUSB(0, 0);
    cr.closeUSB();
    assertFalse(cr.getOpenStatus());
    assertEquals(eduJava.jeError, cr.jeGetOutputs(handle));
    assertKey("DeviceProblem.closeUSB", cr::closeUSB);
    assertKey("DeviceProblem.openUSB", () -> cr.openUSB(0, 1234));
    assertFalse(cr.getOpenStatus());
  }

  @Test
  public void callsBeforeOpen() {
    assertKey("KeinOpen.getInput", () -> cr.getInput(Inp.In0));
    assertKey("KeinOpen.setOutput", () -> cr.setOutput(Out.Out0, Dir.On));
    assertKey("KeinOpen.Pause", () -> cr.pause(1));
    assertKey("KeinOpen.getActDevice", cr::getActDevice);
  }

  @Test
  public void device() {
    cr.openUSB();
    CrossRoads.DeviceData dd = cr.getActDevice();
    assertEquals("EDU_LINE", dd.Name);
    assertEquals(1, dd.Type);
    assertEquals(4711, dd.SerialNr);
    assertEquals("1.2.0.0", dd.Firmware);
  }

  @Test
  public void outputs() {
    cr.openUSB();
    cr.setOutput(Out.Out1, Dir.On);
    cr.setOutput(Out.Out5, Dir.On);
    // 0x22 is bit 1 (0x02) for Out1 plus bit 5 (0x20) for Out5.
    assertEquals(0x22, cr.getOutputs());
    cr.setOutput(Out.Out1, Dir.Off);
    assertEquals(0x20, cr.getOutputs());
    cr.setOutputs(0x81);
    assertEquals(0x81, cr.getOutputs());
    cr.clearOutputs();
    assertEquals(0, cr.getOutputs());
  }

  @Test
  public void inputs() throws Exception {
    cr.openUSB();
    setInputs(0x05);
    assertEquals(0x05, cr.getInputs());
    // 0x05 is binary 101, so bits 0 and 2 are set: In2 is high and In1 is low.
    assertTrue(cr.getInput(Inp.In2));
    assertFalse(cr.getInput(Inp.In1));
  }

  @Test
  public void voltage() {
    cr.openUSB();
    assertEquals(5000, cr.getVoltage());
  }

  @Test
  public void pauseAndHalt() {
    cr.openUSB();
    long start = System.nanoTime();
    cr.pause(100);
    assertTrue(System.nanoTime() - start >= 100_000_000L);
    assertFalse(cr.finish());
    // With the halt flag set, a 10 s pause must return in under a second, and finish then reports
    // true.
    cr.setNotHalt(true);
    start = System.nanoTime();
    cr.pause(10_000);
    assertTrue(System.nanoTime() - start < 1_000_000_000L);
    assertTrue(cr.finish());
  }

  @Test(timeout = 10_000)
  public void waitForEdges() throws Exception {
    cr.openUSB();
    // Raises In0 after 200 ms and lowers it 300 ms later, giving waitForHigh and then waitForLow
    // one edge each. The timeout stops the test if either wait hangs.
    Thread button = new Thread(() -> {
      try {
        Thread.sleep(200);
        setInputs(1);
        Thread.sleep(300);
        setInputs(0);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    button.start();
    cr.waitForHigh(Inp.In0);
    assertTrue(cr.getInput(Inp.In0));
    cr.waitForLow(Inp.In0);
    assertFalse(cr.getInput(Inp.In0));
    button.join();
    cr.setNotHalt(true);
    // In3 is never set here, so this call can only return because the halt flag is set.
    cr.waitForInput(Inp.In3);
  }

  @Test
  public void unplugged() throws Exception {
    cr.openUSB();
    // Removing the input file makes the following calls fail with DeviceProblem keys.
    Files.delete(inputs);
    assertKey("DeviceProblem.getInputs", cr::getInputs);
    assertKey("DeviceProblem.pause", () -> cr.pause(10));
    assertKey("DeviceProblem.finish", cr::finish);
  }
}
