/*
 * Shared string constants: two key names for refused and disabled numbers, plus the 0000 suffix
 * that SimHelper uses to skip numbers.
 */
package com.zenratia.mobileassistent.page.helper;

public interface DefineFields {

    /**
     * 拒绝的号码
     */
    String REFUSE_PHONE = "refuse_phone";

    /**
     * 禁用的号码
     */
    String NEVER_PHONE = "never_phone";

    /**
     * 06250000 之类要被过滤的号码
     */
    String END_40 = "0000";


}
