/*
 * Builds intents from strings and starts them from the given context: ACTION_VIEW for links,
 * ACTION_DIAL for numbers, SENDTO for mail, and a chooser around ACTION_SEND for shared text. The
 * place, photo, location and app share methods format their text and then pass it to
 * share(context, title, text).
 */
package com.elvavex.guilds.navigation;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.features.GuildCityConfig;
import com.google.android.gms.maps.model.LatLng;

/**
 * Hands links, phone numbers, mail and shared text to other apps.
 */
public class LinkOpener {

    public static void openUrl(Context context, String url) {
        // Nothing checks for a handler. If no app accepts the URI, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openLink(Context context, String url) {
        openUrl(context, url);
    }

    /**
     * A link, or a bare phone number, which opens the dialer.
     */
    public static void open(Context context, String target) {
        openUrl(context, target.contains(":") ? target : "tel:" + target);
    }

    public static void dial(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Directions to the point in a maps app.
     */
    public static void openInMaps(Context context, LatLng point) {
        // The daddr parameter makes the point the destination of the route.
        openUrl(context, "https://maps.google.com/maps?daddr=" + point.latitude + "," + point.longitude);
    }

    public static void openTelegram(Context context) {
        openUrl(context, "https://t.me/travelapp");
    }

    public static void openAppRating(Context context) {
        openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void openMoreApps(Context context) {
        openUrl(context, "https://play.google.com/store/apps/developer?id=Elvavex");
    }

    public static void sendEmail(Context context, String address, String subject) {
        // SENDTO with a mailto URI narrows the chooser to mail apps, and the chooser uses the
        // address as its title.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, address));
    }

    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * The user's position as a map link, under the name and message typed for it.
     */
    public static void share(Context context, Location location, String name, String message) {
        // The name is the subject and the first line, followed by the message and then a maps link
        // for the coordinates.
        share(context, name, name + "\n" + message + "\nhttps://maps.google.com/maps?q="
                + location.getLatitude() + "," + location.getLongitude());
    }

    public static void share(Context context, String objectType, BasePlaceInterface place) {
        // getContactInfo must not return null. A null address is printed as the word null.
        String text = place.getTitle() + "\n" + place.getContactInfo().address;
        // The maps link is added only when the place has a location.
        if (place.getGeoLocation() != null)
            text += "\nhttps://maps.google.com/maps?q=" + place.getGeoLocation().latitude + "," + place.getGeoLocation().longitude;
        share(context, place.getTitle(), text);
    }

    public static void share(Context context, PhotoModel photo) {
        // Only the large image URL is shared, with the guild's Persian name as the subject.
        share(context, GuildCityConfig.guildNamePersian, photo.picture.largeImageUrl);
    }

    public static void shareApp(Context context) {
        share(context, GuildCityConfig.guildNamePersian, GuildCityConfig.guildNamePersian
                + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
    }
}
