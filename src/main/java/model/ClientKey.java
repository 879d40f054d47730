/*
 * Holds a key with its tag, value, count and extra text; two instances are equal, and hash alike,
 * when key and tag match, whatever the other three fields hold.
 */
package model;

import java.util.Objects;

public final class ClientKey {
  public String key;

  public String tag;

  public String value;

  public int count;

  public String extra;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    ClientKey clientKey = (ClientKey) obj;
    // tag may be null on either side, because Objects.equals treats two nulls as equal.
    return key.equals(clientKey.key) && Objects.equals(tag, clientKey.tag);
  }

  @Override
  public int hashCode() {
    return Objects.hash(key, tag);
  }
}
