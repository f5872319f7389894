/*
 * Pairs a code with its display name through plain setters and getters. Both stay null until set,
 * and subclasses such as Country inherit the pair.
 */
package com.dalrotia.merci.app.model2;

/**
 * A code with its display name, e.g. an entry of a code list.
 */
public class CodeName {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
