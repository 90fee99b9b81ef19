/*
 * Only "inapp" has SKUs. Any other type, null included, gets an empty list, and the returned lists
 * are fixed-size and cannot grow.
 */
package org.obrerio.privafen.billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The SKUs offered on the donations screen, by billing type. */
public final class SkuLists {
    private static final List<String> IN_APP = Arrays.asList("donation_small", "donation_medium", "donation_large");

    public static List<String> getSkus(String type) {
        return "inapp".equals(type) ? IN_APP : Collections.<String>emptyList();
    }
}
