package com.quadanor.worldtvchannels.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.quadanor.worldtvchannels.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * An instance built with new is not a started Activity, so every method works through the passed
 * context.
 */
public class Common extends Activity {

    public Context context;

    /**
     * Pass an Activity context: startActivity from any other context needs FLAG_ACTIVITY_NEW_TASK,
     * which is not set here.
     */
    public Common(Context pcontext) {
        this.context = pcontext;
    }

    public void OpenEmailSend(String emailTo) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");

        //Get all the email clients on the phone
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(emailIntent, 0);
        if (!resInfo.isEmpty()) {

            for (ResolveInfo info : resInfo) {
                // Matches "gmail" in the package or class name, ignoring case; with no match
                // nothing opens, and each match opens its own chooser because the loop continues.
                if (info.activityInfo.packageName.toLowerCase().contains("gmail") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                    //Fill it with Data
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

                    //Change the Package ; we will send now to Gmail only
                    emailIntent.setPackage(info.activityInfo.packageName);
                    //Send it
                    context.startActivity(Intent.createChooser(emailIntent, "Email"));

                }
            }
        }
    }


    public void ShareApp(String msg, String appName, String paylasTxt) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(sendIntent, paylasTxt));
    }

    public int GetUid() {
        final PackageManager pm = context.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // Stays 0 if this app's own package is not in the installed list.
        int UID = 0;
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(context.getPackageName())) {
                UID = packageInfo.uid;
                break;
            }
        }

        return UID;
    }

    public String RoundFloat(float sayi) {
        DecimalFormat df = new DecimalFormat("#.##");
        // CEILING rounds toward positive infinity to two decimals and drops trailing zeros: 1.231
        // gives "1.24", -1.239 gives "-1.23", 2.0 gives "2"; the separator follows the default
        // locale. The float's own decimal text is rounded, so 1.23f stays "1.23".
        df.setRoundingMode(RoundingMode.CEILING);
        return df.format(new BigDecimal(String.valueOf(sayi)));
    }
}
