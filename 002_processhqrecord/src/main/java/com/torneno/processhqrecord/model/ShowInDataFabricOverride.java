/*
 * Lists the three data-fabric visibility settings, each pairing a name with a byte code. It maps a
 * stored byte or name back to its constant by scanning values() in declaration order.
 */
package com.torneno.processhqrecord.model;

import java.util.Objects;

public enum ShowInDataFabricOverride {

  NO_OVERRIDE("NO_OVERRIDE", (byte) 1),

  SHOW_IN_DATA_FABRIC("SHOW_IN_DATA_FABRIC", (byte) 2),

  HIDE_IN_DATA_FABRIC("HIDE_IN_DATA_FABRIC", (byte) 3);

  private final String overrideName;
  private final Byte overrideByte;

  ShowInDataFabricOverride(String overrideName, Byte overrideByte) {
    this.overrideName = overrideName;
    this.overrideByte = overrideByte;
  }

  public String getOverrideName() {
    return this.overrideName;
  }

  public Byte getOverrideByte() {
    return this.overrideByte;
  }

  public static ShowInDataFabricOverride getOverrideByByte(Byte overrideByte) {
    for (ShowInDataFabricOverride overrideType : values()) {
      // Objects.equals compares the boxed Byte values by value, so passing (byte) 2 finds
      // SHOW_IN_DATA_FABRIC even when the Byte instance differs.
      if (Objects.equals(overrideType.getOverrideByte(), overrideByte)) {
        return overrideType;
      }
    }
    // A byte that matches no constant returns null rather than throwing. That includes a null
    // argument, because no constant carries a null byte, and a value such as 4. Callers must
    // handle the null.
    return null;
  }

  public static ShowInDataFabricOverride getOverrideByName(String overrideName) {
    for (ShowInDataFabricOverride overrideType : values()) {
      if (Objects.equals(overrideType.getOverrideName(), overrideName)) {
        return overrideType;
      }
    }
    // Names are matched case-sensitively, so "show_in_data_fabric" finds nothing and returns null.
    return null;
  }

}
