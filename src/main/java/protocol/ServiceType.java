/*
 * Service kinds whose toString returns a fixed string value instead of the constant name; for
 * example, CAST_PLUS gives "castPlus".
 */
package protocol;

public enum ServiceType {
  HEART_BEAT("HeartBeat"),
  CAST_PLUS("castPlus"),
  DVKIT("dvKit"),
  PC_COLLABORATION("pc_collaboration"),;

  private String mValue;

  ServiceType(String value) {
    mValue = value;
  }

  @Override
  public String toString() {
    return mValue;
  }
}
