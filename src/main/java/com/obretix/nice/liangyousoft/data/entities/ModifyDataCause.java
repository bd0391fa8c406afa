/*
 * Holds one reason text; the test reads these back from GaiShuYuanYin_Z rows.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class ModifyDataCause {

    public String reason;
}
