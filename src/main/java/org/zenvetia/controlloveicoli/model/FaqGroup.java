/*
 * Holds a heading text, which toString returns, and a mutable list of items that callers fill in.
 */
package org.zenvetia.controlloveicoli.model;

import java.util.ArrayList;
import java.util.List;

public final class FaqGroup {

    private String text;
    public List items;

    public FaqGroup(String text) {
        this.text = text;
        items = new ArrayList();
    }

    public final String toString() {
        return text;
    }
}
