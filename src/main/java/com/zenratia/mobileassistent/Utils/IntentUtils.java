/*
 * Starts activities from any Context, with optional extras, either directly or with a request code
 * for a result; the class also carries a standalone main that prints two compound-growth series.
 */
package com.zenratia.mobileassistent.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * @ClassName: IntentUtils
 * @Description:页面跳转的总控制器
 */
public class IntentUtils {
    /**
     * 在页面之间跳转
     *
     * @param context
     * @param targetClass
     */
    public static void intentActivity(Context context, Class<?> targetClass) {
        intentActivity(context, targetClass, null);
    }


    /**
     * 在页面之间跳转
     *
     * @param context
     * @param targetClass
     * @param extras
     */
    public static void intentActivity(Context context, Class<?> targetClass, Bundle extras) {
        Intent intent = new Intent(context, targetClass);

        //如果不是Activity的实例，那么必须设置
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (extras != null) {
            intent.putExtras(extras);
        }

        context.startActivity(intent);
    }

    /**
     * ACTIVITY跳转，
     *
     * @param activity
     * @param targetClass
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, Class<?> targetClass, int requestCode) {
        startActivityForResult(activity, targetClass, requestCode, null);
    }

    /**
     * 跳转后等待回调
     *
     * @param activity
     * @param targetClass
     * @param bundle
     */
    public static void startActivityForResult(final Activity activity, final Class<?> targetClass, final int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Prints 15 values for 200000 growing by 5% a step, starting at 210000. It then prints 15
     * running totals that each add 60000 plus 5% of the previous total: 60000, then 123000.
     */
    public static void main(String[] args) {
        Double p = 200000d;
        double a = 0, c = p;
        for (int i = 0; i < 15; i++) {
            c = c * 1.05;
            System.out.println("c=" + c);
        }
        double b = 60000d;

        for (int i = 0; i < 15; i++) {
            a = b + a + 0.05 * a;
            System.out.println("a=" + a);
        }

    }

}
