/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.cylerex.ai_aiDating;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cylerex.ai_aiDating.permission.C2D_MESSAGE";
    }
}
