package com.youzan.bizperm;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Static permission tables that {@link PermVerifier} falls back on when no staff or menu
 * permissions are stored: which permission ids only the boss holds, which a stock manager holds
 * and which a cashier is denied. No file of the app names their ids, so they start empty and the
 * fallback then rests on the role alone.
 */
public final class Permissions {

    /** Held only by BOSS (a MANAGER lacks them too). */
    public static final Set<Long> BOSS_ONLY = Collections.synchronizedSet(new HashSet<Long>());

    /** Held by STOCK_MANAGER. */
    public static final Set<Long> STOCK_MANAGER = Collections.synchronizedSet(new HashSet<Long>());

    /** Denied to CASHIER. */
    public static final Set<Long> CASHIER_DENIED = Collections.synchronizedSet(new HashSet<Long>());

    private Permissions() {
    }
}
