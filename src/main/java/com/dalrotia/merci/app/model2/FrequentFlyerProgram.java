/*
 * Holds only the airline code, which is null until setCode runs, beside a one-value enum that
 * names the lookup field.
 */
package com.dalrotia.merci.app.model2;

/**
 * A frequent flyer programme, known by its airline code.
 */
public class FrequentFlyerProgram {
    private String code;

    /** Which value a programme is looked up by. */
    public enum FrequentFlyerField {
        FF_PROGRAMME_NAME
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
