package calraNex;

/**
 * Diese Klasse stellt eine vereinfachte Programmierschnittstelle zum calraNex-Modul dar.
 * Das Modul calraNex ist ein Mini-Lernmodul mit dem man die für das Programme Crossroads
 * programmierten Verkehrsimulationen an einem echten Lernmodul in Miniatur ausprobieren
 * kann. calraNex muß per USB mit dem Rechner verbunden sein.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CrossRoads extends eduJava {
  private final int jePollInterval = 12;                     //Abfrageintervall in ms
  // Marks the closed state. The open check compares only against this value, never against 0.
  private final int notOpen = 999;                           //jeOpenUSB konnte nicht ausgeführt
                                                             //werden bzw. calraNex ist nicht
                                                             //angeschlossen
  private int iHandle = notOpen;                             //enthält den USB-Deskriptor; das
                                                             //Modul ist betriebsbereit,wenn
                                                             //iHandle <> notOpen
  private boolean notHalt = true;
  
  /**
   * Diese innere Klasse enthält den Namen, den Typ, die Seriennummer
   * und die Firmware-Version
   */
  public class DeviceData {
    public String Name;
    public int Type;
    public int SerialNr;
    public String Firmware;
  }
  
  /**
   * Liefert den Modell-Typ, die Seriennummer und die
   * Version der Firmware. Die Version ist vierstellig
   * aufgebaut wie z.B. "1.2.0.0"
   * <p>Ausnahme: {@link CrossRoadsException}</p>
   *
   * @return Gerätedaten des Controllers
   */
  public DeviceData getActDevice() {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.getActDevice");
    DeviceData dd = new DeviceData();
    dd.Name = "EDU_LINE";
    dd.Type = jeGetActDeviceType(iHandle);
    dd.SerialNr = jeGetActDeviceSerialNr(iHandle);
    int f = jeGetActDeviceFirmwareNr(iHandle);
    dd.Firmware = String.format("%d.%d.%d.%d", (f &  0xFF000000) >> 24, (f & 0x00FF0000) >> 16,
                                               (f & 0x0000FF00) >> 8,    f & 0x000000FF);
    return dd;
  }
  
  /**
   * Diese Methode setzt alle Hardware-Ausgänge auf <code>Off</code>.
   *
   * @throws CrossRoadsException
   */
  public void clearOutputs() {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.clearOutputs");
    if (jeSetOutputs(iHandle, 0) == jeError)
      throw new CrossRoadsException("DeviceProblem.clearOutputs");
  }
  
  /**
   * Diese Methode schließt den USB-Kommunikations-Handler.
   *
   * @throws CrossRoadsException
   */
  public void closeUSB() {
    if (iHandle == notOpen) throw new CrossRoadsException("DeviceProblem.closeUSB");
    // Closes the driver's connection, then resets the handle; closing twice throws.
    jeCloseUSB(iHandle);
    iHandle = notOpen;
  }
  
  /**
   * Diese Methode prüft, ob die Escape-Taste gedrückt oder der
   * Halt-Zustand gesetzt wurde.
   *
   * @return true wenn der Notaus aktiviert wurde
   * @throws CrossRoadsException
   */
  public boolean finish() {
    Thread.yield();
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.finish");
    // The result is true whenever the halt state is set, including before openUSB has succeeded.
    // The device is polled only when neither halt nor escape is active.
    if (notHalt || escape() != 0) return true;
    if (jeGetInputs(iHandle) == jeError) throw new CrossRoadsException("DeviceProblem.finish");
    return false;
  }
  
  /**
   * Liefert den Zustand des über
   * <code>calraNex.Inp in</code> ausgewählten Eingangs.
   *
   * @param inputNr Gewünschter Eingang
   * @return aktueller Schalter-Zustand
   * @throws CrossRoadsException
   */
  public boolean getInput(Inp inputNr) {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.getInput");
    // The enum ordinal is used as the hardware input number, so the order of the Inp constants
    // must match the device.
    int res = jeGetInput(iHandle, inputNr.ordinal());
    if (res == jeError) throw new CrossRoadsException("DeviceProblem.getInput");
    // Only a reply of exactly 1 counts as set.
    return res == 1;
  }
  
  /**
   * Liefert Information über alle Bedienelemente als Bitcodierung.
   *
   * @return Aktueller Status der Eingänge als Bitcodierung.
   * @throws CrossRoadsException
   */
  public int getInputs() {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.getInputs");
    int res = jeGetInputs(iHandle);
    if (res == jeError) throw new CrossRoadsException("DeviceProblem.getInputs");
    return res;
  }
  
  /**
   * Liefert den Betriebsspannungswert des Systems.
   * <p>Ausnahme: {@link CrossRoadsException}</p>
   *
   * @return Der gemessene Wert der Betriebsspannung
   */
  public int getVoltage() {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.getVoltage");
    // Always reads voltage channel 1.
    int res = jeGetVoltage(iHandle, 1);
    if (res == jeError) throw new CrossRoadsException("DeviceProblem.getVoltage");
    return res;
  }
  
  /**
   * Liefert den Halt-Zustand; <code>true</code>, solange noch
   * kein {@link #openUSB()} erfolgt ist oder wenn der Wert
   * manuell gesetzt wurde.
   */
  public boolean getNotHalt() {
    return notHalt;
  }
  
  /**
   * Setzt den Halt-Zustand manuell.
   *
   * @param OnOff <code>true</code>
   *              oder <code>false</code>
   */
  public void setNotHalt(boolean OnOff) {
    notHalt = OnOff;
  }
  
  /**
   * Diese Methode setzt die Kommunikation mit dem calraNex-Modul
   * in Gang. Standardgemäß wird die Hardware ohne und mit der
   * Nr.= Null angesprochen. Es ist zulässig, die Methode ein
   * weiteres Mal aufzurufen. Vor dem Programmende sollte die
   * Kommunikation durch {@link #closeUSB()} beendet werden.
   * <p>Ausnahme: {@link CrossRoadsException}</p>
   *
   */
  public void openUSB() {
    openUSB(0, 0);
  }
  
  /**
   * Diese Methode setzt die Kommunikation mit einem calraNex-Modul
   * in Gang. Es ist zulässig, die Methode ein weiteres Mal aufzurufen.
   * Vor dem Programmende sollte die Kommunikation durch
   * {@link #closeUSB()} beendet werden.
   * <p>Ausnahme: {@link CrossRoadsException}</p>
   *
   * @param ifTyp    Index des USB-Device, womit das calraNex-Modul
   *                 angesprochen wird (0=Default)
   * @param serialNr Seriennummer des calraNex-Modul, das angesprochen
   *                 werden soll (0=Default)
   */
  public void openUSB(final int ifTyp, final int serialNr) {
    // A failed open does not change notHalt, so the halt state keeps its earlier value.
    if (iHandle != notOpen) jeCloseUSB(iHandle);
    iHandle = jeOpenUSB(ifTyp, serialNr);
    if (iHandle == jeError) {
      // Resets the handle so that the other methods report KeinOpen instead of passing the error
      // code on as a handle.
      iHandle = notOpen;
      throw new CrossRoadsException("DeviceProblem.openUSB");
    }
    // Every open starts with all outputs off. The result of this call is not checked.
    jeSetOutputs(iHandle, 0);
    // Only a successful open clears the halt state, so waits and pauses run only after this point.
    notHalt = false;
  }
  
  /**
   * Prüft, ob der USB-Port offen ist.
   *
   * @return <code>true</code>, wenn der USB-Port offen ist.
   */
  public boolean getOpenStatus() {
    return iHandle != notOpen;
  }
  
  /**
   * Liefert den aktuellen Stand der Ausgänge als Bitcodierung.
   *
   * @return Aktueller Status der Ausgänge als Bitcodierung
   * @throws CrossRoadsException
   */
  public int getOutputs() {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.getOutputs");
    int res = jeGetOutputs(iHandle);
    if (res == jeError) throw new CrossRoadsException("DeviceProblem.getOutputs");
    return res;
  }
  
  /**
   * Diese Methode wartet die angegebene Zeit (in mSek) ab.
   *
   * @param mSek Wartezeit ab jetzt
   * @throws CrossRoadsException
   */
  public void pause(final int mSek) {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.Pause");
    final int sZeit = getTickCount();
    // The body runs at least once, so even mSek <= 0 costs one input poll and one sleep.
    do {
      Thread.yield();
      // A set halt state or a pressed escape key ends the wait early, without an exception.
      if (notHalt || escape() != 0) return;
      // Each pass polls the device, so a lost connection shows up as an exception while waiting.
      if (jeGetInputs(iHandle) == jeError) throw new CrossRoadsException("DeviceProblem.pause");
      try {
        Thread.sleep(jePollInterval);
      } catch (InterruptedException ignored) {
      }
    } while (getTickCount() - sZeit < mSek);
  }
  
  /**
   * Mit diesem Befehl kann man einzelne Ausgänge auf
   * <code>Dir.On</code> bzw.
   * <code>Dir.Off</code> schalten
   *
   * @param outputNr Ausgang, der geschaltet werden soll
   * @param onOff    gewünschte Einstellung
   * @throws CrossRoadsException
   */
  public void setOutput(final Out outputNr, final Dir onOff) {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.setOutput");
    // Both ordinals go to the device, so Out must follow the hardware output order and Dir must
    // stay Off=0, On=1.
    if (jeSetOutput(iHandle, outputNr.ordinal(), onOff.ordinal()) == jeError)
      throw new CrossRoadsException("DeviceProblem.setOutput");
  }
  
  /**
   * Diese Methode setzt mehrere Hardware-Ausgänge auf einmal passend zur Bitcodierung.
   *
   * @param status Bitcodierte Aufstellung der Ausgänge
   * @throws CrossRoadsException
   */
  public void setOutputs(final int status) {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.setOutputss");
    if (jeSetOutputs(iHandle, status) == jeError)
      throw new CrossRoadsException("DeviceProblem.setOutputs");
  }
  
  /**
   * Wartet, bis der gewünschte Eingang gesetzt ist.
   *
   * @param inputNr Gewünschter Eingang
   * @throws CrossRoadsException
   */
  public void waitForInput(final Inp inputNr) {
    waitForInput(inputNr, true);
  }
  
  /**
   * Wartet, bis der Eingang den gewünschten Zustand annimmt
   * oder der Halt-Zustand bzw. die Escape-Taste aktiv ist.
   *
   * @param inputNr Gewünschter Eingang
   * @param onOff   Gewünschter Zustand des Eingangs
   */
  public void waitForInput(final Inp inputNr, final boolean onOff) {
    if (iHandle == notOpen) throw new CrossRoadsException("KeinOpen.waitForInput");
    while (true) {
      if (notHalt || escape() != 0) return;
      if (jeGetInputs(iHandle) == jeError)
        throw new CrossRoadsException("DeviceProblem.waitForInput");
      try {
        Thread.sleep(jePollInterval);
      } catch (InterruptedException ignored) {
      }
      // Leaves the loop once the input equals onOff. The input is read only after the first sleep,
      // so the wait always lasts at least one poll interval.
      if (getInput(inputNr) == onOff) break;
    }
  }

  //...Version der Bibliothek
  public static String Version() {
    return "2.09.00.01";
  }
  
  /**
   * Prüft und wartet auf einen negativen Flankenwechsel an
   * einem Input.
   *
   * @param inputNr Gewünschter Eingang
   * @throws CrossRoadsException
   */
  public void waitForLow(final Inp inputNr) {
    // Falling edge: first waits for the input to be set, then for it to clear. Halt or escape ends
    // either wait early.
    waitForInput(inputNr, true);
    waitForInput(inputNr, false);
  }
  
  /**
   * Prüft und wartet auf einen positiven Flankenwechsel an
   * einem Input.
   *
   * @param inputNr Gewünschter Eingang
   * @throws CrossRoadsException
   */
  public void waitForHigh(final Inp inputNr) {
    // Rising edge: first waits for the input to clear, then for it to be set.
    waitForInput(inputNr, false);
    waitForInput(inputNr, true);
  }
}
