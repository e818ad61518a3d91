/*
 * Stand-in for the MAPS.ME API (com.mapswithme.maps.api), which no registry serves: hands points
 * to the MAPS.ME app through a mapswithme://map URL in an ACTION_VIEW Intent.
 */
package com.mapswithme.maps.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MapsWithMeApi {
    private MapsWithMeApi() {
    }

    private static Intent intent(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mapswithme://map?v=1" + query));
    }

    /** Whether an installed app takes mapswithme:// URLs. */
    public static boolean isMapsWithMeInstalled(Context context) {
        return context != null && !context.getPackageManager().queryIntentActivities(intent(""), 0).isEmpty();
    }

    /** Opens MAPS.ME with the points marked; the title names the calling app there. */
    public static void showPointsOnMap(Activity caller, String title, MWMPoint... points) {
        StringBuilder query = new StringBuilder("&appname=").append(Uri.encode(title));
        for (MWMPoint point : points) {
            query.append("&ll=").append(point.getLat()).append(',').append(point.getLon())
                    .append("&n=").append(Uri.encode(point.getName()));
        }
        caller.startActivity(intent(query.toString()));
    }
}
