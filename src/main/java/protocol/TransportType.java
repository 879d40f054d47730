/*
 * Transport kinds whose toString returns a lowercase string value; for example, P2P gives "p2p".
 */
package protocol;

public enum TransportType {
  P2P("p2p"),
  LAN("lan"),
  BLE("ble"),
  BR("br"),
  COAP("coap"),
  ERROR("error");

  private String mValue;

  TransportType(String value) {
    mValue = value;
  }

  @Override
  public String toString() {
    return mValue;
  }
}
