package calraNex;

/**
 * <p>Mit dieser Enumeration werden die Eingänge des calraNex-Moduls benannt.
 * Die Ordnungszahl ist die Nummer des Hardware-Eingangs; Bit n von
 * {@link CrossRoads#getInputs()} ist Eingang n.</p>
 */
public enum Inp {
  /**
   * Exactly eight entries, ordinals 0 to 7, one per input bit.
   */
  In0, In1, In2, In3, In4, In5, In6, In7
}
