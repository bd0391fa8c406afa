/*
 * Adds a numeric price and amount to the ZhaMa fields; nothing here derives one from the other.
 */
package com.obretix.nice.liangyousoft.data.entities;

public class ZhaMaMingXi extends ZhaMa {

    public double price;

    public double amount;
}
