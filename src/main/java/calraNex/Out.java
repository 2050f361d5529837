package calraNex;

/**
 * <p>Mit dieser Enumeration werden die Ausgänge des calraNex-Moduls benannt.
 * Die Ordnungszahl ist die Nummer des Hardware-Ausgangs; Bit n von
 * {@link CrossRoads#getOutputs()} ist Ausgang n.</p>
 */
public enum Out {
  /**
   * Exactly eight entries, so all outputs fit in the mask 0xFF.
   */
  Out0, Out1, Out2, Out3, Out4, Out5, Out6, Out7
}
