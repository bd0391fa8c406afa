/*
 * A code and name pair, shown in settings as code, space, name.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class FixedGongXuSetting {

    public String code;

    public String name;
}
