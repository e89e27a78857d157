package com.zenratia.mobileassistent.bean.update;

import com.zenratia.mobileassistent.bean.HttpsBaseBean;

/**
 * Reply to the upgrade callback; only the result is read.
 */
public class UpgradeCallbackBean extends HttpsBaseBean {
}
