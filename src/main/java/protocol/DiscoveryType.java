/*
 * Discovery methods whose toString returns a lowercase string value; for example, BLE gives "ble".
 */
package protocol;

public enum DiscoveryType {
  AUTO("auto"),
  BLE("ble"),
  COAP("coap"),
  USB("usb");

  private String mValue;

  DiscoveryType(String value) {
    mValue = value;
  }

  @Override
  public String toString() {
    return mValue;
  }
}
