package com.hihonor.maplibapi;

/**
 * 获取string类资源
 */
public final class R {
    private R() {
    }

    /**
     * 获取string类资源
     */
    public static final class string {
        private string() {
        }

        /**
         * com_hihonor_maplib
         */
        public static final int com_hihonor_maplib = 2131755063;
    }
}
