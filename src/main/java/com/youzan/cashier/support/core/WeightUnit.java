/*
 * Each constant stores its size in micrograms as a BigDecimal, so a quantity times getUnit() gives
 * micrograms. parseUnit maps a unit name to a constant.
 */
package com.youzan.cashier.support.core;

import java.math.BigDecimal;

public enum WeightUnit {
    /**
     * Each factor multiplies an earlier constant's factor, so a constant must be declared after
     * the ones it uses. Traced: G = 1000 × 2 × 100 × 5 = 1,000,000 µg, and KG = G × 50 × 10 × 2 =
     * 1,000,000,000 µg.
     */
    UG(new BigDecimal(1)),
    MG(UG.getUnit().multiply(new BigDecimal(1000))),
    POINT(MG.getUnit().multiply(new BigDecimal(2))),
    CT(POINT.getUnit().multiply(new BigDecimal(100))),
    G(CT.getUnit().multiply(new BigDecimal(5))),
    /**
     * new BigDecimal(double) keeps the exact binary value of the double, so this factor carries
     * many more digits than the literal shows.
     */
    OZ(G.getUnit().multiply(new BigDecimal(28.3495231))),
    LIANG(G.getUnit().multiply(new BigDecimal(50))),
    JIN(LIANG.getUnit().multiply(new BigDecimal(10))),
    KG(JIN.getUnit().multiply(new BigDecimal(2))),
    T(KG.getUnit().multiply(new BigDecimal(1000)));

    private final BigDecimal unit;

    WeightUnit(BigDecimal unit) {
        this.unit = unit;
    }

    /**
     * English abbreviations match case-insensitively; 斤 and 两 use exact equals. Null or unknown
     * input returns null, since equalsIgnoreCase(null) is false.
     */
    public static WeightUnit parseUnit(String unit) {
        if ("t".equalsIgnoreCase(unit) || "吨".equalsIgnoreCase(unit)) return T;
        if ("kg".equalsIgnoreCase(unit) || "千克".equalsIgnoreCase(unit)) return KG;
        if ("斤".equals(unit)) return JIN;
        if ("两".equals(unit)) return LIANG;
        if ("oz".equalsIgnoreCase(unit) || "盎司".equalsIgnoreCase(unit)) return OZ;
        if ("g".equalsIgnoreCase(unit) || "克".equalsIgnoreCase(unit)) return G;
        if ("ct".equalsIgnoreCase(unit) || "克拉".equalsIgnoreCase(unit)) return CT;
        if ("point".equalsIgnoreCase(unit) || "分".equalsIgnoreCase(unit)) return POINT;
        if ("mg".equalsIgnoreCase(unit) || "毫克".equalsIgnoreCase(unit)) return MG;
        if ("ug".equalsIgnoreCase(unit) || "微克".equalsIgnoreCase(unit)) return UG;
        return null;
    }

    public BigDecimal getUnit() {
        return unit;
    }
}
