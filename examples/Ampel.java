import calraNex.*;

/**
 * Beispiel: eine Fußgängerampel auf dem calraNex-Modul.
 * Out0, Out1, Out2 sind Rot, Gelb, Grün der Autos, Out3 und Out4 Rot und Grün
 * der Fußgänger, In0 ist der Taster der Fußgänger.
 * Start nach dem Bau: java -Djava.library.path=target -cp target/classes examples/Ampel.java [n]
 */
public class Ampel {
  public static void main(String[] args) {
    // Defaults to one pedestrian; a non-numeric argument throws before the module is opened.
    int n = args.length > 0 ? Integer.parseInt(args[0]) : 1;   //Anzahl der Fußgänger
    CrossRoads cr = new CrossRoads();
    cr.openUSB();
    System.out.println("calraNex " + CrossRoads.Version());
    CrossRoads.DeviceData dd = cr.getActDevice();
    System.out.println(dd.Name + " Typ " + dd.Type + ", Nr. " + dd.SerialNr
                       + ", Firmware " + dd.Firmware + ", " + cr.getVoltage() + " mV");
    for (int i = 1; i <= n && !cr.finish(); i++) {
      //Autos grün, Fußgänger rot, bis der Taster gedrückt wird
      cr.setOutputs(1 << Out.Out2.ordinal() | 1 << Out.Out3.ordinal());
      phase(cr, "Autos grün, warte auf Fußgänger " + i);
      cr.waitForHigh(Inp.In0);
      // Checked again after the wait, so that once finish() is true no further phases run.
      if (cr.finish()) break;
      //Autos über Gelb auf Rot, dann Fußgänger eine Weile grün und wieder rot
      change(cr, Out.Out2, Out.Out1, "Autos gelb", 1000);
      change(cr, Out.Out1, Out.Out0, "Autos rot", 1000);
      change(cr, Out.Out3, Out.Out4, "Fußgänger grün", 3000);
      change(cr, Out.Out4, Out.Out3, "Fußgänger rot", 1000);
    }
    cr.clearOutputs();
    cr.closeUSB();
  }

  //...schaltet einen Ausgang aus und einen an, gibt die Phase aus und wartet
  private static void change(CrossRoads cr, Out off, Out on, String name, int mSek) {
    // Off before on, so the two lamps are never lit together.
    cr.setOutput(off, Dir.Off);
    cr.setOutput(on, Dir.On);
    phase(cr, name);
    cr.pause(mSek);
  }

  //...gibt die Phase mit dem Stand der Ausgänge aus
  private static void phase(CrossRoads cr, String name) {
    // toBinaryString drops leading zeros; the padding prints 0x0C as 00001100.
    String bits = String.format("%8s", Integer.toBinaryString(cr.getOutputs())).replace(' ', '0');
    System.out.println(bits + "  " + name);
  }
}
