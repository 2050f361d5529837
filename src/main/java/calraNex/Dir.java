package calraNex;

/**
 * <p>Mit dieser Enumeration wird die Richtung eines Eingangs oder Ausgangs auf dem
 * calraNex-Modul einheitlich definiert.</p>
 */
public enum Dir {
  /**
   * Richtung des Wertes "aus"
   */
  Off,
  /**
   * Richtung des Wertes "an"
   */
  On
}
