// Stand-in for Tencent GDT ads' GlobalSetting: no registry serves the library.
package com.qq.e.comm.managers.setting;

/** Ad SDK settings; the stand-in shows no ads, so they have no effect. */
public final class GlobalSetting {
    private GlobalSetting() {
    }

    /** 0 allows personalised ads, 1 turns them off. */
    public static void setPersonalizedState(int state) {
    }
}
