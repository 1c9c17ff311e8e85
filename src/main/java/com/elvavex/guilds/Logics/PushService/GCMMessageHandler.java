/*
 * Receives push messages, decodes the JSON string under the "message" key with Gson into a
 * GcmMessageModel, and shows a notification. It does so only when the text is non-empty, the
 * package filter passes, and this app's version code falls inside the message's optional min/max
 * range. onMessageReceived stores the sender in the from field before isAllowedPackage reads it,
 * so they must run in that order. NotificationTask builds the notification off the main thread:
 * doInBackground downloads images and assembles icon, text, sound, vibration and a tap intent,
 * then onPostExecute posts it, adding an expanded image view when a background image loaded.
 */
package com.elvavex.guilds.Logics.PushService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GCMMessageHandler extends GcmListenerService {

    public GCMMessageHandler() {
    }
    String from;
    /**
     * Returns a value in [min, max). For example, (100, 5000) yields 100 to 4999. max must exceed
     * min, or nextInt throws.
     */
    public static int getRandomNumber(int min, int max) {
        return (new Random()).nextInt((max - min)) + min;
    }


    /**
     * Filters on the message's package list and the sender topic. With exactly one listed package,
     * the result is whether it equals this app's package, ignoring case. With an empty list, or
     * this package's lowercased name in it, a message sent to this package's own topic or to no
     * topic passes. A message on another topic passes only if this package sorts first among
     * installed apps in the same launcher category whose version codes fit the range. Any other
     * list gives false.
     */
    private boolean isAllowedPackage(GcmMessageModel gcmMessageModel){

        if(gcmMessageModel.getAllowPackages().size()==1){
            return (gcmMessageModel.getAllowPackages().get(0).toLowerCase().trim().equals(GuildsApp.getInstalledPackageName().toLowerCase()));
        }

        else if(gcmMessageModel.getAllowPackages().size()==0 || gcmMessageModel.getAllowPackages().indexOf(GuildsApp.getInstalledPackageName().toLowerCase()) > -1){

            // from was set by onMessageReceived. contentEquals needs an exact match: "/topics/"
            // followed by this package name.
            if(from.contentEquals("/topics/"+GuildsApp.getInstalledPackageName())){
                return true;
            }
            else if(!from.startsWith("/topics")){
                return true;
            }
            else {

                //checked packages
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                // Every app whose main activity carries this category is a candidate. After the
                // version filter below, only the one whose package name sorts first accepts the
                // message.
                mainIntent.addCategory("ElvavexGuilds");

                List<ResolveInfo> guildApps = GuildsApp.getInstance().getPackageManager().
                        queryIntentActivities(mainIntent, 0);

                if(guildApps.size()>0){
                    List<String> packages  = new ArrayList<>();

                    for(ResolveInfo app:guildApps){

                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = GuildsApp.getInstance().getPackageManager().getPackageInfo(app.activityInfo.packageName, 0);
                            int versionCode = packageInfo.versionCode;

                            // A null or zero bound leaves that side open. For example, min 0 and
                            // max 120 accept any version code up to 120.
                            if((gcmMessageModel.minVersion==null || gcmMessageModel.minVersion == 0 || versionCode >= gcmMessageModel.minVersion)
                                    && (gcmMessageModel.maxVersion == null || gcmMessageModel.maxVersion == 0 || versionCode <= gcmMessageModel.maxVersion)
                                    ){

                                packages.add(app.activityInfo.packageName.toLowerCase());
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // An app that can't be looked up here is left out of the candidates.
                            e.printStackTrace();
                        }


                    }

                    if(packages.size()>0){

                        // Names are lowercased and sorted ascending. With candidates a.x and b.y,
                        // only the app installed as a.x gets true.
                        Collections.sort(packages);

                        if(!packages.get(0).equals(GuildsApp.getInstalledPackageName().toLowerCase())){
                            return false;
                        }
                        else {
                            if (packages.size() == 1) {
                                return true;
                            }
                            else {
                                return true;
                            }
                        }
                    }
                    else {
                        // No candidate fits the version range, so the message is accepted. The
                        // same happens below when the category query finds no apps.
                        return true;
                    }

                }
                else {
                    return true;
                }

            }
        }
        // Reached when the list has several entries and none equals this package's lowercased
        // name.
        return false;
    }


    @Override
    public void onMessageReceived(String from, Bundle data) {

        String message = data.getString("message");
        // Saved for isAllowedPackage, which runs later inside the condition below.
        this.from = from;

        Log.e("from is", from+"");

        Gson gson = new Gson();
        GcmMessageModel gcmMessageModel = gson.fromJson(message, GcmMessageModel.class);

        // The conditions short-circuit from left to right, so empty text skips the package check.
        // The version bounds use the same rule as the candidate filter, where null or zero means
        // open, applied to this app's own version code.
        if(!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.text)
                && isAllowedPackage(gcmMessageModel)
                    &&   (gcmMessageModel.minVersion==null || gcmMessageModel.minVersion == 0 || GuildsApp.getVersionCode() >= gcmMessageModel.minVersion)
                    &&   (gcmMessageModel.maxVersion==null || gcmMessageModel.maxVersion == 0 || GuildsApp.getVersionCode() <= gcmMessageModel.maxVersion)
                ){

                NotificationTask op = new NotificationTask(GuildsApp.getInstance());
                op.execute(gcmMessageModel);
            }
    }

    /**
     * Shows a message directly, without the text, package and version checks in onMessageReceived.
     */
    public void showNotification(GcmMessageModel gcmMessageModel) {
        NotificationTask op = new NotificationTask(GuildsApp.getInstance());
        op.execute(gcmMessageModel);
    }

    /**
     * Downloads images and builds the notification on a background thread, then posts it from
     * onPostExecute. The gcmMessageModel and backgroundImage fields carry state from
     * doInBackground to onPostExecute.
     */
    private class NotificationTask extends AsyncTask<GcmMessageModel, Void, NotificationCompat.Builder> {
        public Context context;
        GcmMessageModel gcmMessageModel;

        public NotificationTask(Context context) {
            this.context = context;
        }
        Bitmap backgroundImage = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected NotificationCompat.Builder doInBackground(GcmMessageModel... messages) {
            this.gcmMessageModel = messages[0];
            boolean hasIntent = false;
            NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(context);

            // The background image is fetched only on API 16 and later, the same check made before
            // the expanded view is attached. A failed download leaves it null, and then no
            // expanded view is shown.
            if(gcmMessageModel.hasBackgroundImagePath() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                backgroundImage = getBitmapFromURL(gcmMessageModel.backgroundImagePath);
            }


            if(gcmMessageModel.hasImagePath()){
                try
                {
                    Bitmap bitmap = getBitmapFromURL(gcmMessageModel.imagePath);
                    // Scales the icon by density divided by 3. At density 2.0 a 150 px image
                    // shrinks to 100 px, and at 3.0 it keeps its full size.
                    float imageFactor = getImageFactor(context.getResources());
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * imageFactor), (int) (bitmap.getHeight() * imageFactor), false);

                    if (bitmap!=null)
                    {
                        mBuilder.setLargeIcon(bitmap);
                        mBuilder.setSmallIcon(R.drawable.notify);
                    }
                }
                catch (Exception ex)
                {

                    // Any failure in download or scaling still sets the small icon, which a
                    // notification needs in order to be shown.
                    mBuilder.setSmallIcon(R.drawable.notify);
                }
            }
            else{
                // An image path of "me" or "self", in any case, picks the app's launcher icon as
                // the small icon.
                if(gcmMessageModel.imagePath.toLowerCase().equals("me") || gcmMessageModel.imagePath.toLowerCase().equals("self")) {
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                }
                else {
                    mBuilder.setSmallIcon(R.drawable.notify);
                }
            }

            if(!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.title)){
                mBuilder.setContentTitle(gcmMessageModel.title);
            }

            mBuilder.setContentText(gcmMessageModel.text);

            // Uses the device's default notification sound. Failures are ignored, so the
            // notification is still posted.
            if(gcmMessageModel.sound){
                try
                {
                    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if(defaultSoundUri!=null) {
                        mBuilder.setSound(defaultSoundUri);
                    }
                }catch (Exception ex)
                {
                }
            }

            if(gcmMessageModel.vibrate) {
                // The values alternate off and on times in ms: wait 200, vibrate 200, wait 200.
                long[] pattern = {200, 200, 200 };
                try {
                    mBuilder.setVibrate(pattern);
                }catch (Exception ex)
                {
                }
            }

            mBuilder.setAutoCancel (gcmMessageModel.autoCancel);

            //creates an intent for the notification
            Intent resultIntent = new Intent();
            // hasIntent records whether any target detail was given. Without one, no content
            // intent is attached, so the notification gets no tap action.
            if(!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_Data)){
                resultIntent.setData(Uri.parse(gcmMessageModel.intent_Data));
                hasIntent = true;
            }

            if(!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_Package)){

                // "me" or "self" resolves to this app's installed package name.
                if(gcmMessageModel.intent_Package.toLowerCase().equals("me") || gcmMessageModel.intent_Package.toLowerCase().equals("self")){
                    gcmMessageModel.intent_Package = GuildsApp.getInstalledPackageName();
                }

                if(GuildsApp.isPackageInstalled(gcmMessageModel.intent_Package)){
                    // This replaces the intent built so far with the package's launch intent,
                    // dropping any data set from intent_Data. The data, action, package and extras
                    // below are then applied on top of it.
                    if(gcmMessageModel.intent_StandardLaunchPackage){
                        resultIntent = context.getPackageManager().getLaunchIntentForPackage(gcmMessageModel.intent_Package);
                        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if(!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_PackageData)){
                        resultIntent.setData(Uri.parse(gcmMessageModel.intent_PackageData));
                    }

                    // "ACTION_MAIN" and "ACTION_EDIT" map to the platform constants, and any other
                    // non-empty name is used as the raw action string. An empty action or
                    // "ACTION_VIEW" gives ACTION_VIEW.
                    if(!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_Action) && !gcmMessageModel.intent_Action.equals("ACTION_VIEW")){
                        if(gcmMessageModel.intent_Action.equals("ACTION_MAIN")){
                            resultIntent.setAction(Intent.ACTION_MAIN);
                        }
                        else if(gcmMessageModel.intent_Action.equals("ACTION_EDIT")){
                            resultIntent.setAction(Intent.ACTION_EDIT);
                        }
                        else{
                            resultIntent.setAction(gcmMessageModel.intent_Action);
                        }

                    }
                    else{
                        resultIntent.setAction(Intent.ACTION_VIEW);
                    }


                    // Limits resolution to the target package. A named package that isn't
                    // installed doesn't mark the intent as present.
                    resultIntent.setPackage(gcmMessageModel.intent_Package);
                    hasIntent = true;
                }
                else{
                    resultIntent.setAction(Intent.ACTION_VIEW);
                }
            }
            else{
                resultIntent.setAction(Intent.ACTION_VIEW);
            }

            if(!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_Type)){
                // setType clears any data URI set earlier, so when a message gives both a type and
                // data, only the type is kept.
                resultIntent.setType(gcmMessageModel.intent_Type);
                hasIntent = true;
            }

            for(GcmMessageModel.KeyValueModel intentExtra : gcmMessageModel.getIntentExtras()){
                // Each extra marks the intent as present, even when no target was given.
                resultIntent.putExtra(intentExtra.key, intentExtra.value);
                hasIntent = true;
            }


            if(hasIntent) {

                // FLAG_UPDATE_CURRENT puts this intent's extras into a matching PendingIntent that
                // already exists.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
            }

            return mBuilder;
        }

        /**
         * Returns null on a malformed URL or an I/O failure. decodeStream returns null for data it
         * can't decode as an image.
         */
        public Bitmap getBitmapFromURL(String src) {
            try {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        public float getImageFactor(Resources r) {
            DisplayMetrics metrics = r.getDisplayMetrics();
            // For example, density 3.0 gives 1.0 and density 1.5 gives 0.5.
            return metrics.density / 3f;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(NotificationCompat.Builder result) {
            super.onPostExecute(result);

            if(result!=null){
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // A missing or zero id gets a random id from 100 to 4999, so the message adds a
                // new notification. A fixed id replaces any notification already shown with that
                // id.
                int id = (gcmMessageModel.notificationId == null) ? 0 : gcmMessageModel.notificationId;

                if(id==0){
                    id = getRandomNumber(100,5000);
                }



                Notification notification = result.build();



                // bigContentView is the expanded layout. It shows the background image, with the
                // title and text on separate lines.
                if(backgroundImage!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.notification_custom_layout);
                    notificationView.setImageViewBitmap(R.id.NotificationImage,
                            backgroundImage);
                    notificationView.setTextViewText(R.id.NotificationText, gcmMessageModel.title + "\n" + gcmMessageModel.text);
                    notification.bigContentView = notificationView;
                }


                nm.notify(id, notification);

            }
        }
    }
}
