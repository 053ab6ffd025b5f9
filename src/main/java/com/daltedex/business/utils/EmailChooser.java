/*
 * Lets the user pick an installed mail app and sends a feedback email through it. The constructor
 * asks the package manager for mailto handlers, keeps their ApplicationInfo in appInfos and
 * prepares a bottom-sheet grid backed by AppAdapter. showChooser skips the sheet when there are
 * zero or one apps. Each tile's listener calls sendEmail, which fills version and subject from
 * package info when unset, builds a body of device and build details, and starts ACTION_SEND
 * pinned to that package. The setters only matter if called before sendEmail runs.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EmailChooser {
    /**
     * Serves as the starting subject and as the marker in sendEmail that no custom subject was
     * set.
     */
    private static String DEFAULT_SUBJECT = "Feedback";
    private Context context;
    /**
     * Package-private so the click listener can pass it to sendEmail.
     */
    String email;
    private String version;
    private String subject = DEFAULT_SUBJECT;
    private List<ApplicationInfo> appInfos;
    private String extraInfo;
    BottomSheetDialog dialog;

    public EmailChooser(Context context, String email) {
        this.context = context;
        this.email = email;
        initView();
    }

    private void initView() {
        // ACTION_SENDTO with a bare mailto URI matches apps that handle email addresses, not every
        // app that accepts shared text.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        // One entry is added per matching activity, so an app with two such activities appears
        // twice.
        appInfos = new ArrayList<>();
        for (ResolveInfo info : resInfo) {
            appInfos.add(info.activityInfo.applicationInfo);
        }

        // Inflated without a parent because the whole layout becomes the dialog's content.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.email_chooser_layout, null, false);
        RecyclerView recyclerView = (RecyclerView) linearLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // The adapter shares the appInfos list itself, so showChooser's size checks describe the
        // grid's rows.
        recyclerView.setAdapter(new AppAdapter(context, appInfos));

        // Created even when no app was found, so dialog is never null after construction.
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(linearLayout);
    }

    private static class AppViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView icon;
        TextView appName;

        AppViewHolder(View view) {
            super(view);
            root = view;
            icon = (ImageView) view.findViewById(R.id.icon);
            appName = (TextView) view.findViewById(R.id.appName);
        }

    }

    /**
     * Inner class, so each adapter is tied to the chooser that made it; emailChooser exposes that
     * link to the listener.
     */
    class AppAdapter extends RecyclerView.Adapter {
        List<ApplicationInfo> apps;
        Context context;
        private PackageManager packageManager;
        // Outer chooser, reached from the click listener
        final EmailChooser emailChooser = EmailChooser.this;

        AppAdapter(Context context, List<ApplicationInfo> apps) {
            this.context = context;
            this.apps = apps;
            packageManager = context.getPackageManager();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_email_layout, viewGroup, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AppViewHolder viewHold = (AppViewHolder) viewHolder;
            viewHold.icon.setImageDrawable(apps.get(i).loadIcon(packageManager));
            viewHold.appName.setText(apps.get(i).loadLabel(packageManager));
            // A new listener per bind holds the holder rather than i, so a recycled view resolves
            // its row when tapped.
            viewHold.root.setOnClickListener(new EmailChooser$AppAdapter$1(this, viewHolder));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    final void sendEmail(Context context, String packageName, String email) {
        String body;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A version set through setVersion wins; otherwise the package's versionName fills it.
            if (TextUtils.isEmpty(version) && !TextUtils.isEmpty(packageInfo.versionName)) {
                version = packageInfo.versionName;
            }
            // Only the untouched default is replaced: with app label "Notes" the subject becomes
            // "Notes Feedback". Because subject is overwritten, later sends keep that text, and a
            // caller-set subject is never changed.
            if (DEFAULT_SUBJECT.equals(subject)) {
                String appName = context.getString(packageInfo.applicationInfo.labelRes);
                if (!TextUtils.isEmpty(appName)) {
                    subject = String.format("%s %s", appName, DEFAULT_SUBJECT);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        String device_abi;
        // API 21 and up lists every supported ABI, such as "[arm64-v8a, armeabi-v7a]"; older
        // devices give the primary and secondary ABI joined by a comma.
        if (Build.VERSION.SDK_INT >= 21) {
            device_abi = Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            device_abi = Build.CPU_ABI + ", " + Build.CPU_ABI2;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("applicationId: ").append(bbase.getApplication().getPackageName()).append("\n");
        builder.append(bbase.feedbackInfo()).append("\n");
        builder.append("Manufacturer: ").append(android.os.Build.MANUFACTURER).append("\n");
        builder.append("Model: ").append(android.os.Build.MODEL).append("\n");
        builder.append("Release: ").append(Build.VERSION.RELEASE).append("\n");
        builder.append("CPU_ABI: ").append(device_abi).append("\n");
        builder.append("Channel: ").append(bbase.channelCode()).append("\n");
        builder.append("Version: ").append(version).append(".").append(bbase.config().targetAppBuildTime()).append("\n");
        if (packageInfo != null) {
            // The English locale keeps the formatted digits and layout fixed whatever the device
            // language; times are in the device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            builder.append("firstInstallTime: ").append(simpleDateFormat.format(new Date(packageInfo.firstInstallTime))).append("\n");
            builder.append("lastUpdateTime: ").append(simpleDateFormat.format(new Date(packageInfo.lastUpdateTime))).append("\n");
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            builder.append(extraInfo).append("\n");
        }
        body = builder.toString();

        Intent feedbackIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + email));
        feedbackIntent.setType("text/plain");
        // The recipient goes as a one-element array, the form EXTRA_EMAIL expects.
        feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        feedbackIntent.putExtra(Intent.EXTRA_TEXT, body);

        // NEW_TASK is needed because context may be any Context, not only an Activity.
        feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package sends the intent straight to the tapped app without a system
        // chooser.
        feedbackIntent.setPackage(packageName);
        try {
            // If the app cannot be started, for example because it was uninstalled, the error is
            // only logged and the user gets no message.
            context.startActivity(feedbackIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showChooser() {
        // With no mail app a long toast shows the feedback_error text followed by the address.
        if (appInfos.size() == 0) {
            Toast.makeText(context, context.getString(R.string.feedback_error) + email, Toast.LENGTH_LONG).show();
        } else if (appInfos.size() == 1) {
            sendEmail(context, appInfos.get(0).packageName, email);
        } else {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                // If showing the sheet throws, the first found app is used instead.
                sendEmail(context, appInfos.get(0).packageName, email);
            }
        }
    }

}
