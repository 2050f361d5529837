/*
 * Loads the native eduJava library when the class is first used and declares its calls for opening
 * and closing the USB link, reading inputs, outputs and voltage, setting outputs, reading device
 * data, and timing helpers; the handle-based calls take the value that jeOpenUSB returned.
 */
package calraNex;

/**
 * calraNex Library
 */
public class eduJava {
  /**
   * Shared error return value of all native calls (= $E0000001).
   */
  public static final int jeError = -536870911;

  static {
    try {
      System.loadLibrary("eduJava");
    } catch (UnsatisfiedLinkError ex) {
      // Class loading still succeeds after this message, so the first later native call throws
      // UnsatisfiedLinkError.
      System.out.println("eduJava.DLL konnte nicht geladen werden");
    }
  }
  
  //USB
  public native int jeOpenUSB(int ifTyp, int serialNr);
  public native int jeCloseUSB(int handle);
  
  //Input/Output
  public native int jeGetInput(int handle, int inputNr);
  public native int jeGetInputs(int handle);
  public native int jeGetVoltage(int handle, int voltageNr);
  public native int jeGetOutputs(int handle);
  public native int jeSetOutputs(int handle, int status);
  public native int jeSetOutput(int handle, int outputNr, int onOff);
  
  //Funktionen für die Device Nr.
  public native int jeGetActDeviceType(int handle);
  public native int jeGetActDeviceSerialNr(int handle);
  public native int jeGetActDeviceFirmwareNr(int handle);
  
  //Hilfsfunktionen
  public static native int escape();
  public static native int getTickCount();
  public static native void Sleep(int mSek);
}
