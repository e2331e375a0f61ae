/*
 * Builds the shared v_2 value once, in a static initializer, from the text 2.15.2 split and parsed
 * through o_2, plus two fixed identifier strings.
 */
package app.serialization;

import n0.v_2;

import w0.o_2;

public abstract class ModuleVersion {
    public static final v_2 version;

    static {
        String[] partsV = o_2.a.split("2.15.2");
        // A missing second or third part becomes 0 and a missing fourth part becomes null, so
        // partsV needs only one element.
        v_2 retv = new v_2(o_2.a(partsV[0]),
                partsV.length > 1 ? o_2.a(partsV[1]) : 0,
                partsV.length > 2 ? o_2.a(partsV[2]) : 0,
                (partsV.length > 3) ? partsV[3] : null,
                "com.fasterxml.jackson.datatype", "jackson-datatype-jsr310");

        version = retv;
    }
}
