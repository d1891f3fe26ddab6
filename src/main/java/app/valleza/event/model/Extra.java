/*
 * Holds one hundred string slots, d01 through d100, as a mutable value object with no logic beyond
 * storing and returning them. Each slot starts as the empty string. A slot can be written through
 * a void setter or through a chaining method that returns the same instance, and read through two
 * getters that differ only in the case of the letter after get. The instance itself is the only
 * state, no call order is required, and the last write to a slot wins. Nothing validates or
 * converts values, so whatever string goes in, including null, comes back out unchanged.
 */
package app.valleza.event.model;

import android.support.annotation.Keep;

@Keep
public final class Extra {
    /**
     * Field initializers run on each construction before any setter can be called, so a fresh
     * instance returns "" rather than null from getD01 or getd01; for example, new
     * Extra().getD01().length() is 0.
     */
    private String d01 = "";
    /**
     * The names from here to d99 use two zero-padded digits, so d02 through d09 keep a leading
     * zero. The numeric suffix is the only thing that tells one slot from another, and no method
     * maps a number to a field, so code that wants slot n must name that slot's accessor directly.
     */
    private String d02 = "";
    private String d03 = "";
    private String d04 = "";
    private String d05 = "";
    private String d06 = "";
    private String d07 = "";
    private String d08 = "";
    private String d09 = "";
    private String d10 = "";
    private String d11 = "";
    private String d12 = "";
    private String d13 = "";
    private String d14 = "";
    private String d15 = "";
    private String d16 = "";
    private String d17 = "";
    private String d18 = "";
    private String d19 = "";
    private String d20 = "";
    private String d21 = "";
    private String d22 = "";
    /**
     * The empty-string initializers all refer to the one interned "" literal, so a new instance
     * holds a hundred references to a single string object rather than a hundred separate strings.
     */
    private String d23 = "";
    private String d24 = "";
    private String d25 = "";
    private String d26 = "";
    private String d27 = "";
    private String d28 = "";
    private String d29 = "";
    private String d30 = "";
    private String d31 = "";
    private String d32 = "";
    private String d33 = "";
    private String d34 = "";
    private String d35 = "";
    private String d36 = "";
    private String d37 = "";
    private String d38 = "";
    private String d39 = "";
    private String d40 = "";
    private String d41 = "";
    private String d42 = "";
    private String d43 = "";
    private String d44 = "";
    private String d45 = "";
    private String d46 = "";
    private String d47 = "";
    private String d48 = "";
    private String d49 = "";
    /**
     * The slots are independent: writing d50 touches no other field, and no field is derived from
     * another, so there is no cross-field invariant to maintain when values change or when a slot
     * is added or removed.
     */
    private String d50 = "";
    private String d51 = "";
    private String d52 = "";
    private String d53 = "";
    private String d54 = "";
    private String d55 = "";
    private String d56 = "";
    private String d57 = "";
    private String d58 = "";
    private String d59 = "";
    private String d60 = "";
    private String d61 = "";
    private String d62 = "";
    private String d63 = "";
    private String d64 = "";
    private String d65 = "";
    private String d66 = "";
    private String d67 = "";
    private String d68 = "";
    private String d69 = "";
    private String d70 = "";
    private String d71 = "";
    private String d72 = "";
    private String d73 = "";
    private String d74 = "";
    private String d75 = "";
    private String d76 = "";
    private String d77 = "";
    private String d78 = "";
    private String d79 = "";
    private String d80 = "";
    private String d81 = "";
    private String d82 = "";
    private String d83 = "";
    private String d84 = "";
    private String d85 = "";
    private String d86 = "";
    private String d87 = "";
    private String d88 = "";
    private String d89 = "";
    private String d90 = "";
    private String d91 = "";
    private String d92 = "";
    private String d93 = "";
    private String d94 = "";
    private String d95 = "";
    private String d96 = "";
    private String d97 = "";
    private String d98 = "";
    private String d99 = "";
    /**
     * d100 is the only name with three digits. Sorted as plain strings, the names run d10, d100,
     * d11, so anything that orders these slots by name rather than by number places d100 right
     * after d10 instead of after d99.
     */
    private String d100 = "";


    /**
     * Returns the stored field directly with no copy or fallback; Java strings are immutable, so
     * the caller cannot alter the stored value through the result. getd01 further down reads the
     * same field, so the two getters always agree.
     */
    public final String getD01() {
        return d01;
    }

    /**
     * Stores the argument as given, with no trimming, length limit or null check. After
     * setD01(null), both getD01 and getd01 return null instead of the empty-string default, and
     * the only way back to "" is to set it explicitly. Repeated calls overwrite, so the last value
     * wins.
     */
    public final void setD01(String d01) {
        this.d01 = d01;
    }

    public final String getD02() {
        return d02;
    }

    /**
     * Unlike the chaining d02 method near the end, this setter returns void, so it cannot start a
     * call chain. Both write the same field, so mixing them on one instance is fine, and whichever
     * runs last decides what getD02 reports.
     */
    public final void setD02(String d02) {
        this.d02 = d02;
    }

    public final String getD03() {
        return d03;
    }

    public final void setD03(String d03) {
        this.d03 = d03;
    }

    public final String getD04() {
        return d04;
    }

    public final void setD04(String d04) {
        this.d04 = d04;
    }

    public final String getD05() {
        return d05;
    }

    public final void setD05(String d05) {
        this.d05 = d05;
    }

    public final String getD06() {
        return d06;
    }

    public final void setD06(String d06) {
        this.d06 = d06;
    }

    public final String getD07() {
        return d07;
    }

    public final void setD07(String d07) {
        this.d07 = d07;
    }

    public final String getD08() {
        return d08;
    }

    public final void setD08(String d08) {
        this.d08 = d08;
    }

    public final String getD09() {
        return d09;
    }

    public final void setD09(String d09) {
        this.d09 = d09;
    }

    public final String getD10() {
        return d10;
    }

    public final void setD10(String d10) {
        this.d10 = d10;
    }

    public final String getD11() {
        return d11;
    }

    public final void setD11(String d11) {
        this.d11 = d11;
    }

    public final String getD12() {
        return d12;
    }

    public final void setD12(String d12) {
        this.d12 = d12;
    }

    public final String getD13() {
        return d13;
    }

    public final void setD13(String d13) {
        this.d13 = d13;
    }

    public final String getD14() {
        return d14;
    }

    public final void setD14(String d14) {
        this.d14 = d14;
    }

    public final String getD15() {
        return d15;
    }

    public final void setD15(String d15) {
        this.d15 = d15;
    }

    public final String getD16() {
        return d16;
    }

    public final void setD16(String d16) {
        this.d16 = d16;
    }

    public final String getD17() {
        return d17;
    }

    public final void setD17(String d17) {
        this.d17 = d17;
    }

    public final String getD18() {
        return d18;
    }

    public final void setD18(String d18) {
        this.d18 = d18;
    }

    public final String getD19() {
        return d19;
    }

    public final void setD19(String d19) {
        this.d19 = d19;
    }

    public final String getD20() {
        return d20;
    }

    public final void setD20(String d20) {
        this.d20 = d20;
    }

    public final String getD21() {
        return d21;
    }

    public final void setD21(String d21) {
        this.d21 = d21;
    }

    public final String getD22() {
        return d22;
    }

    public final void setD22(String d22) {
        this.d22 = d22;
    }

    public final String getD23() {
        return d23;
    }

    public final void setD23(String d23) {
        this.d23 = d23;
    }

    public final String getD24() {
        return d24;
    }

    public final void setD24(String d24) {
        this.d24 = d24;
    }

    public final String getD25() {
        return d25;
    }

    public final void setD25(String d25) {
        this.d25 = d25;
    }

    public final String getD26() {
        return d26;
    }

    public final void setD26(String d26) {
        this.d26 = d26;
    }

    public final String getD27() {
        return d27;
    }

    public final void setD27(String d27) {
        this.d27 = d27;
    }

    public final String getD28() {
        return d28;
    }

    public final void setD28(String d28) {
        this.d28 = d28;
    }

    public final String getD29() {
        return d29;
    }

    public final void setD29(String d29) {
        this.d29 = d29;
    }

    public final String getD30() {
        return d30;
    }

    public final void setD30(String d30) {
        this.d30 = d30;
    }

    public final String getD31() {
        return d31;
    }

    public final void setD31(String d31) {
        this.d31 = d31;
    }

    public final String getD32() {
        return d32;
    }

    public final void setD32(String d32) {
        this.d32 = d32;
    }

    public final String getD33() {
        return d33;
    }

    public final void setD33(String d33) {
        this.d33 = d33;
    }

    public final String getD34() {
        return d34;
    }

    public final void setD34(String d34) {
        this.d34 = d34;
    }

    public final String getD35() {
        return d35;
    }

    public final void setD35(String d35) {
        this.d35 = d35;
    }

    public final String getD36() {
        return d36;
    }

    public final void setD36(String d36) {
        this.d36 = d36;
    }

    public final String getD37() {
        return d37;
    }

    public final void setD37(String d37) {
        this.d37 = d37;
    }

    public final String getD38() {
        return d38;
    }

    public final void setD38(String d38) {
        this.d38 = d38;
    }

    public final String getD39() {
        return d39;
    }

    public final void setD39(String d39) {
        this.d39 = d39;
    }

    public final String getD40() {
        return d40;
    }

    public final void setD40(String d40) {
        this.d40 = d40;
    }

    public final String getD41() {
        return d41;
    }

    public final void setD41(String d41) {
        this.d41 = d41;
    }

    public final String getD42() {
        return d42;
    }

    public final void setD42(String d42) {
        this.d42 = d42;
    }

    public final String getD43() {
        return d43;
    }

    public final void setD43(String d43) {
        this.d43 = d43;
    }

    public final String getD44() {
        return d44;
    }

    public final void setD44(String d44) {
        this.d44 = d44;
    }

    public final String getD45() {
        return d45;
    }

    public final void setD45(String d45) {
        this.d45 = d45;
    }

    public final String getD46() {
        return d46;
    }

    public final void setD46(String d46) {
        this.d46 = d46;
    }

    public final String getD47() {
        return d47;
    }

    public final void setD47(String d47) {
        this.d47 = d47;
    }

    public final String getD48() {
        return d48;
    }

    public final void setD48(String d48) {
        this.d48 = d48;
    }

    public final String getD49() {
        return d49;
    }

    public final void setD49(String d49) {
        this.d49 = d49;
    }

    public final String getD50() {
        return d50;
    }

    /**
     * No accessor in the class is synchronized. If one thread calls setD50 while another calls
     * getD50, the reader may not see the new value unless some outside happens-before exists, such
     * as a shared lock or a safe handoff; the class adds no ordering of its own.
     */
    public final void setD50(String d50) {
        this.d50 = d50;
    }

    public final String getD51() {
        return d51;
    }

    public final void setD51(String d51) {
        this.d51 = d51;
    }

    public final String getD52() {
        return d52;
    }

    public final void setD52(String d52) {
        this.d52 = d52;
    }

    public final String getD53() {
        return d53;
    }

    public final void setD53(String d53) {
        this.d53 = d53;
    }

    public final String getD54() {
        return d54;
    }

    public final void setD54(String d54) {
        this.d54 = d54;
    }

    public final String getD55() {
        return d55;
    }

    public final void setD55(String d55) {
        this.d55 = d55;
    }

    public final String getD56() {
        return d56;
    }

    public final void setD56(String d56) {
        this.d56 = d56;
    }

    public final String getD57() {
        return d57;
    }

    public final void setD57(String d57) {
        this.d57 = d57;
    }

    public final String getD58() {
        return d58;
    }

    public final void setD58(String d58) {
        this.d58 = d58;
    }

    public final String getD59() {
        return d59;
    }

    public final void setD59(String d59) {
        this.d59 = d59;
    }

    public final String getD60() {
        return d60;
    }

    public final void setD60(String d60) {
        this.d60 = d60;
    }

    public final String getD61() {
        return d61;
    }

    public final void setD61(String d61) {
        this.d61 = d61;
    }

    public final String getD62() {
        return d62;
    }

    public final void setD62(String d62) {
        this.d62 = d62;
    }

    public final String getD63() {
        return d63;
    }

    public final void setD63(String d63) {
        this.d63 = d63;
    }

    public final String getD64() {
        return d64;
    }

    public final void setD64(String d64) {
        this.d64 = d64;
    }

    public final String getD65() {
        return d65;
    }

    public final void setD65(String d65) {
        this.d65 = d65;
    }

    public final String getD66() {
        return d66;
    }

    public final void setD66(String d66) {
        this.d66 = d66;
    }

    public final String getD67() {
        return d67;
    }

    public final void setD67(String d67) {
        this.d67 = d67;
    }

    public final String getD68() {
        return d68;
    }

    public final void setD68(String d68) {
        this.d68 = d68;
    }

    public final String getD69() {
        return d69;
    }

    public final void setD69(String d69) {
        this.d69 = d69;
    }

    public final String getD70() {
        return d70;
    }

    public final void setD70(String d70) {
        this.d70 = d70;
    }

    public final String getD71() {
        return d71;
    }

    public final void setD71(String d71) {
        this.d71 = d71;
    }

    public final String getD72() {
        return d72;
    }

    public final void setD72(String d72) {
        this.d72 = d72;
    }

    public final String getD73() {
        return d73;
    }

    public final void setD73(String d73) {
        this.d73 = d73;
    }

    public final String getD74() {
        return d74;
    }

    public final void setD74(String d74) {
        this.d74 = d74;
    }

    public final String getD75() {
        return d75;
    }

    public final void setD75(String d75) {
        this.d75 = d75;
    }

    public final String getD76() {
        return d76;
    }

    public final void setD76(String d76) {
        this.d76 = d76;
    }

    public final String getD77() {
        return d77;
    }

    public final void setD77(String d77) {
        this.d77 = d77;
    }

    public final String getD78() {
        return d78;
    }

    public final void setD78(String d78) {
        this.d78 = d78;
    }

    public final String getD79() {
        return d79;
    }

    public final void setD79(String d79) {
        this.d79 = d79;
    }

    public final String getD80() {
        return d80;
    }

    public final void setD80(String d80) {
        this.d80 = d80;
    }

    public final String getD81() {
        return d81;
    }

    public final void setD81(String d81) {
        this.d81 = d81;
    }

    public final String getD82() {
        return d82;
    }

    public final void setD82(String d82) {
        this.d82 = d82;
    }

    public final String getD83() {
        return d83;
    }

    public final void setD83(String d83) {
        this.d83 = d83;
    }

    public final String getD84() {
        return d84;
    }

    public final void setD84(String d84) {
        this.d84 = d84;
    }

    public final String getD85() {
        return d85;
    }

    public final void setD85(String d85) {
        this.d85 = d85;
    }

    public final String getD86() {
        return d86;
    }

    public final void setD86(String d86) {
        this.d86 = d86;
    }

    public final String getD87() {
        return d87;
    }

    public final void setD87(String d87) {
        this.d87 = d87;
    }

    public final String getD88() {
        return d88;
    }

    public final void setD88(String d88) {
        this.d88 = d88;
    }

    public final String getD89() {
        return d89;
    }

    public final void setD89(String d89) {
        this.d89 = d89;
    }

    public final String getD90() {
        return d90;
    }

    public final void setD90(String d90) {
        this.d90 = d90;
    }

    public final String getD91() {
        return d91;
    }

    public final void setD91(String d91) {
        this.d91 = d91;
    }

    public final String getD92() {
        return d92;
    }

    public final void setD92(String d92) {
        this.d92 = d92;
    }

    public final String getD93() {
        return d93;
    }

    public final void setD93(String d93) {
        this.d93 = d93;
    }

    public final String getD94() {
        return d94;
    }

    public final void setD94(String d94) {
        this.d94 = d94;
    }

    public final String getD95() {
        return d95;
    }

    public final void setD95(String d95) {
        this.d95 = d95;
    }

    public final String getD96() {
        return d96;
    }

    public final void setD96(String d96) {
        this.d96 = d96;
    }

    public final String getD97() {
        return d97;
    }

    public final void setD97(String d97) {
        this.d97 = d97;
    }

    public final String getD98() {
        return d98;
    }

    public final void setD98(String d98) {
        this.d98 = d98;
    }

    public final String getD99() {
        return d99;
    }

    public final void setD99(String d99) {
        this.d99 = d99;
    }

    /**
     * Under the JavaBeans naming rule, this getter and setD100 form a property named d100: when
     * get or set is dropped, a leading upper-case letter followed by a digit is lowered. The same
     * holds for each getDnn and setDnn pair above.
     */
    public final String getD100() {
        return d100;
    }

    /**
     * This is the last setter pair. Each slot is spread over five members (its field, the getDnn
     * and setDnn pair, the lower-case getdnn and the chaining dnn method), and nothing loops over
     * the slots, so a new slot needs all five written by hand.
     */
    public final void setD100(String d100) {
        this.d100 = d100;
    }


    /**
     * A second reader for d01, differing from getD01 only in the case of the letter after get.
     * Dropping get and lowering the first letter yields d01 from both names, so a tool that
     * derives property names this way finds two getters for one property. Both return the same
     * field, so either choice gives the same value. There is no matching lower-case setter.
     */
    public final String getd01() {
        return d01;
    }


    public final String getd02() {
        return d02;
    }


    public final String getd03() {
        return d03;
    }


    public final String getd04() {
        return d04;
    }


    public final String getd05() {
        return d05;
    }


    public final String getd06() {
        return d06;
    }


    public final String getd07() {
        return d07;
    }


    public final String getd08() {
        return d08;
    }


    public final String getd09() {
        return d09;
    }


    public final String getd10() {
        return d10;
    }


    public final String getd11() {
        return d11;
    }


    public final String getd12() {
        return d12;
    }


    public final String getd13() {
        return d13;
    }


    public final String getd14() {
        return d14;
    }


    public final String getd15() {
        return d15;
    }


    public final String getd16() {
        return d16;
    }


    public final String getd17() {
        return d17;
    }


    public final String getd18() {
        return d18;
    }


    /**
     * Java treats getD19 and getd19 as distinct methods, so both compile side by side. A
     * case-insensitive lookup of either name would match two methods, but the result is the same
     * because both read d19.
     */
    public final String getd19() {
        return d19;
    }


    public final String getd20() {
        return d20;
    }


    public final String getd21() {
        return d21;
    }


    public final String getd22() {
        return d22;
    }


    public final String getd23() {
        return d23;
    }


    public final String getd24() {
        return d24;
    }


    public final String getd25() {
        return d25;
    }


    public final String getd26() {
        return d26;
    }


    public final String getd27() {
        return d27;
    }


    public final String getd28() {
        return d28;
    }


    public final String getd29() {
        return d29;
    }


    public final String getd30() {
        return d30;
    }


    public final String getd31() {
        return d31;
    }


    public final String getd32() {
        return d32;
    }


    public final String getd33() {
        return d33;
    }


    public final String getd34() {
        return d34;
    }


    public final String getd35() {
        return d35;
    }


    public final String getd36() {
        return d36;
    }


    public final String getd37() {
        return d37;
    }


    public final String getd38() {
        return d38;
    }


    public final String getd39() {
        return d39;
    }


    public final String getd40() {
        return d40;
    }


    public final String getd41() {
        return d41;
    }


    public final String getd42() {
        return d42;
    }


    public final String getd43() {
        return d43;
    }


    public final String getd44() {
        return d44;
    }


    public final String getd45() {
        return d45;
    }


    public final String getd46() {
        return d46;
    }


    public final String getd47() {
        return d47;
    }


    public final String getd48() {
        return d48;
    }


    public final String getd49() {
        return d49;
    }


    /**
     * Like the other lower-case readers, this has no side effect and no default handling of its
     * own: it reports exactly what the last setD50 or d50 call stored, or "" if neither ran.
     */
    public final String getd50() {
        return d50;
    }


    public final String getd51() {
        return d51;
    }


    public final String getd52() {
        return d52;
    }


    public final String getd53() {
        return d53;
    }


    public final String getd54() {
        return d54;
    }


    public final String getd55() {
        return d55;
    }


    public final String getd56() {
        return d56;
    }


    public final String getd57() {
        return d57;
    }


    public final String getd58() {
        return d58;
    }


    public final String getd59() {
        return d59;
    }


    public final String getd60() {
        return d60;
    }


    public final String getd61() {
        return d61;
    }


    public final String getd62() {
        return d62;
    }


    public final String getd63() {
        return d63;
    }


    public final String getd64() {
        return d64;
    }


    public final String getd65() {
        return d65;
    }


    public final String getd66() {
        return d66;
    }


    public final String getd67() {
        return d67;
    }


    public final String getd68() {
        return d68;
    }


    public final String getd69() {
        return d69;
    }


    public final String getd70() {
        return d70;
    }


    public final String getd71() {
        return d71;
    }


    public final String getd72() {
        return d72;
    }


    public final String getd73() {
        return d73;
    }


    public final String getd74() {
        return d74;
    }


    public final String getd75() {
        return d75;
    }


    public final String getd76() {
        return d76;
    }


    public final String getd77() {
        return d77;
    }


    public final String getd78() {
        return d78;
    }


    public final String getd79() {
        return d79;
    }


    public final String getd80() {
        return d80;
    }


    public final String getd81() {
        return d81;
    }


    public final String getd82() {
        return d82;
    }


    public final String getd83() {
        return d83;
    }


    public final String getd84() {
        return d84;
    }


    public final String getd85() {
        return d85;
    }


    public final String getd86() {
        return d86;
    }


    public final String getd87() {
        return d87;
    }


    public final String getd88() {
        return d88;
    }


    public final String getd89() {
        return d89;
    }


    public final String getd90() {
        return d90;
    }


    public final String getd91() {
        return d91;
    }


    public final String getd92() {
        return d92;
    }


    public final String getd93() {
        return d93;
    }


    public final String getd94() {
        return d94;
    }


    public final String getd95() {
        return d95;
    }


    public final String getd96() {
        return d96;
    }


    public final String getd97() {
        return d97;
    }


    public final String getd98() {
        return d98;
    }


    public final String getd99() {
        return d99;
    }


    /**
     * This ends the lower-case readers. Together with the hundred upper-case getters, that makes
     * two hundred getters over the same hundred fields, so changing what one slot returns means
     * editing both of its getters together.
     */
    public final String getd100() {
        return d100;
    }

    /**
     * A fluent writer named exactly like its field: it assigns the value and returns this, so
     * calls chain. For example, new Extra().d01("a").d02("b") yields an instance where getD01 is
     * "a", getD02 is "b", and d03 through d100 are still "". The result is the same instance, so
     * other references to it see the change.
     */
    public final Extra d01(String value) {
        this.d01 = value;
        return this;
    }

    /**
     * Calls in one chain run left to right, so new Extra().d02("x").d02("y") leaves d02 as "y". A
     * later setD02 on the same instance overwrites it again.
     */
    public final Extra d02(String value) {
        this.d02 = value;
        return this;
    }

    public final Extra d03(String value) {
        this.d03 = value;
        return this;
    }

    public final Extra d04(String value) {
        this.d04 = value;
        return this;
    }

    public final Extra d05(String value) {
        this.d05 = value;
        return this;
    }

    public final Extra d06(String value) {
        this.d06 = value;
        return this;
    }

    public final Extra d07(String value) {
        this.d07 = value;
        return this;
    }

    public final Extra d08(String value) {
        this.d08 = value;
        return this;
    }

    public final Extra d09(String value) {
        this.d09 = value;
        return this;
    }

    public final Extra d10(String value) {
        this.d10 = value;
        return this;
    }

    public final Extra d11(String value) {
        this.d11 = value;
        return this;
    }

    public final Extra d12(String value) {
        this.d12 = value;
        return this;
    }

    public final Extra d13(String value) {
        this.d13 = value;
        return this;
    }

    public final Extra d14(String value) {
        this.d14 = value;
        return this;
    }

    public final Extra d15(String value) {
        this.d15 = value;
        return this;
    }

    public final Extra d16(String value) {
        this.d16 = value;
        return this;
    }

    public final Extra d17(String value) {
        this.d17 = value;
        return this;
    }

    public final Extra d18(String value) {
        this.d18 = value;
        return this;
    }

    public final Extra d19(String value) {
        this.d19 = value;
        return this;
    }

    public final Extra d20(String value) {
        this.d20 = value;
        return this;
    }

    public final Extra d21(String value) {
        this.d21 = value;
        return this;
    }

    public final Extra d22(String value) {
        this.d22 = value;
        return this;
    }

    public final Extra d23(String value) {
        this.d23 = value;
        return this;
    }

    public final Extra d24(String value) {
        this.d24 = value;
        return this;
    }

    public final Extra d25(String value) {
        this.d25 = value;
        return this;
    }

    public final Extra d26(String value) {
        this.d26 = value;
        return this;
    }

    public final Extra d27(String value) {
        this.d27 = value;
        return this;
    }

    public final Extra d28(String value) {
        this.d28 = value;
        return this;
    }

    public final Extra d29(String value) {
        this.d29 = value;
        return this;
    }

    public final Extra d30(String value) {
        this.d30 = value;
        return this;
    }

    public final Extra d31(String value) {
        this.d31 = value;
        return this;
    }

    public final Extra d32(String value) {
        this.d32 = value;
        return this;
    }

    public final Extra d33(String value) {
        this.d33 = value;
        return this;
    }

    public final Extra d34(String value) {
        this.d34 = value;
        return this;
    }

    public final Extra d35(String value) {
        this.d35 = value;
        return this;
    }

    public final Extra d36(String value) {
        this.d36 = value;
        return this;
    }

    public final Extra d37(String value) {
        this.d37 = value;
        return this;
    }

    public final Extra d38(String value) {
        this.d38 = value;
        return this;
    }

    public final Extra d39(String value) {
        this.d39 = value;
        return this;
    }

    public final Extra d40(String value) {
        this.d40 = value;
        return this;
    }

    public final Extra d41(String value) {
        this.d41 = value;
        return this;
    }

    public final Extra d42(String value) {
        this.d42 = value;
        return this;
    }

    public final Extra d43(String value) {
        this.d43 = value;
        return this;
    }

    public final Extra d44(String value) {
        this.d44 = value;
        return this;
    }

    public final Extra d45(String value) {
        this.d45 = value;
        return this;
    }

    public final Extra d46(String value) {
        this.d46 = value;
        return this;
    }

    public final Extra d47(String value) {
        this.d47 = value;
        return this;
    }

    public final Extra d48(String value) {
        this.d48 = value;
        return this;
    }

    public final Extra d49(String value) {
        this.d49 = value;
        return this;
    }

    /**
     * Like the setters, this accepts null and stores it. d50(null) in the middle of a chain leaves
     * d50 null while the chain continues normally, because the method returns this whatever the
     * argument.
     */
    public final Extra d50(String value) {
        this.d50 = value;
        return this;
    }

    public final Extra d51(String value) {
        this.d51 = value;
        return this;
    }

    public final Extra d52(String value) {
        this.d52 = value;
        return this;
    }

    public final Extra d53(String value) {
        this.d53 = value;
        return this;
    }

    public final Extra d54(String value) {
        this.d54 = value;
        return this;
    }

    public final Extra d55(String value) {
        this.d55 = value;
        return this;
    }

    public final Extra d56(String value) {
        this.d56 = value;
        return this;
    }

    public final Extra d57(String value) {
        this.d57 = value;
        return this;
    }

    public final Extra d58(String value) {
        this.d58 = value;
        return this;
    }

    public final Extra d59(String value) {
        this.d59 = value;
        return this;
    }

    public final Extra d60(String value) {
        this.d60 = value;
        return this;
    }

    public final Extra d61(String value) {
        this.d61 = value;
        return this;
    }

    public final Extra d62(String value) {
        this.d62 = value;
        return this;
    }

    public final Extra d63(String value) {
        this.d63 = value;
        return this;
    }

    public final Extra d64(String value) {
        this.d64 = value;
        return this;
    }

    public final Extra d65(String value) {
        this.d65 = value;
        return this;
    }

    public final Extra d66(String value) {
        this.d66 = value;
        return this;
    }

    public final Extra d67(String value) {
        this.d67 = value;
        return this;
    }

    public final Extra d68(String value) {
        this.d68 = value;
        return this;
    }

    public final Extra d69(String value) {
        this.d69 = value;
        return this;
    }

    public final Extra d70(String value) {
        this.d70 = value;
        return this;
    }

    public final Extra d71(String value) {
        this.d71 = value;
        return this;
    }

    public final Extra d72(String value) {
        this.d72 = value;
        return this;
    }

    public final Extra d73(String value) {
        this.d73 = value;
        return this;
    }

    public final Extra d74(String value) {
        this.d74 = value;
        return this;
    }

    public final Extra d75(String value) {
        this.d75 = value;
        return this;
    }

    public final Extra d76(String value) {
        this.d76 = value;
        return this;
    }

    public final Extra d77(String value) {
        this.d77 = value;
        return this;
    }

    public final Extra d78(String value) {
        this.d78 = value;
        return this;
    }

    public final Extra d79(String value) {
        this.d79 = value;
        return this;
    }

    public final Extra d80(String value) {
        this.d80 = value;
        return this;
    }

    public final Extra d81(String value) {
        this.d81 = value;
        return this;
    }

    public final Extra d82(String value) {
        this.d82 = value;
        return this;
    }

    public final Extra d83(String value) {
        this.d83 = value;
        return this;
    }

    public final Extra d84(String value) {
        this.d84 = value;
        return this;
    }

    public final Extra d85(String value) {
        this.d85 = value;
        return this;
    }

    public final Extra d86(String value) {
        this.d86 = value;
        return this;
    }

    public final Extra d87(String value) {
        this.d87 = value;
        return this;
    }

    public final Extra d88(String value) {
        this.d88 = value;
        return this;
    }

    public final Extra d89(String value) {
        this.d89 = value;
        return this;
    }

    public final Extra d90(String value) {
        this.d90 = value;
        return this;
    }

    public final Extra d91(String value) {
        this.d91 = value;
        return this;
    }

    public final Extra d92(String value) {
        this.d92 = value;
        return this;
    }

    public final Extra d93(String value) {
        this.d93 = value;
        return this;
    }

    public final Extra d94(String value) {
        this.d94 = value;
        return this;
    }

    public final Extra d95(String value) {
        this.d95 = value;
        return this;
    }

    public final Extra d96(String value) {
        this.d96 = value;
        return this;
    }

    public final Extra d97(String value) {
        this.d97 = value;
        return this;
    }

    public final Extra d98(String value) {
        this.d98 = value;
        return this;
    }

    public final Extra d99(String value) {
        this.d99 = value;
        return this;
    }

    /**
     * The last chaining writer. Because it returns Extra rather than void, a chain can end on any
     * slot and the whole expression evaluates to the populated instance; Extra e = new
     * Extra().d01("a").d100("z") leaves e with two set slots and ninety-eight empty ones.
     */
    public final Extra d100(String value) {
        this.d100 = value;
        return this;
    }
}
