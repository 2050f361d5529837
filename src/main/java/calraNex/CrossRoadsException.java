package calraNex;

/**
 * <p>Diese Ausnahme meldet einen Fehler beim Zugriff auf das calraNex-Modul.
 * Die Meldung ist ein Schlüssel wie "KeinOpen.getInput" (Modul nicht geöffnet)
 * oder "DeviceProblem.openUSB" (Fehler des Treibers).</p>
 */
public class CrossRoadsException extends RuntimeException {
  /**
   * @param message Schlüssel des Fehlers
   */
  public CrossRoadsException(String message) {
    // Unchecked, so callers need not declare or catch it.
    super(message);
  }
}
