/*
 * Holds the project-wide keys, identifiers, request codes and fixed values as static fields and
 * nested interfaces, so that producers and consumers of a value refer to one definition. Most
 * entries are final constants. The fragment and activity identifier strings are the names that
 * FTSZMClassHelper compares against to pick a class, so changing one of them changes which name
 * resolves. The prayer fields in Args give each prayer an index and two request codes that do not
 * collide with one another.
 */
package com.landarel.szgm.configuration;

/**
 * This class contains project's constants
 */

public class FTSZMConstants {

    /**
     * Unlike most entries here, this field and the two addresses below are public static but not
     * final, so any code can reassign them at runtime.
     */
    public static String SHARED_PREF_KEY_FIRST_LAUNCH = "FIRST_LAUNCH";


    public static String SZM_WEB_HOST_ADDRESS = "http://m.mosque-center.example/";
    public static String SZM_WEB_SUGGESTION_ADDRESS = "https://www.mosque-center.example/";
    /**
     * A mutable Boolean that is shared by the whole process; it is not final, so any class can
     * read or change it.
     */
    public static Boolean isDialogShown = false;

    /**
     * These int keys take the distinct values 0 to 3, so a receiver can tell the four cases apart
     * with a single switch.
     */
    public static final int EXTRA_KEY_SPLASH = 0;
    public static final int EXTRA_KEY_RAMADAN = 1;
    public static final int EXTRA_KEY_EVENTS = 2;
    public static final int EXTRA_KEY_NOTIFICATIONS = 3;


    public static final String EXTRA_KEY_NOTIFICATION_MODULE = "notificationModule";
    public static final String EXTRA_KEY_FROM_NOTIFICATION = "fromNotification";
    public static final String SHARED_PREF_KEY_SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String SHARED_PREF_KEY_REGISTRATION_COMPLETE = "registrationComplete";


    /**
     * These are the key names that are looked up in an incoming FCM data payload.
     */
    public static final String FCM_PAYLOAD_KEY_MESSAGE = "ks";
    public static final String FCM_PAYLOAD_KEY_SCREEN = "MODULE_ID";

    public interface szmPermissionLocation {
        int PERMISSION_LOCATION = 1;
    }

    public interface szmPermissionWriteExternalStorage {
        int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    }

    public interface sharedPrefIdentifier {
        String language = "LANGUAGE";
        String carLocation = "CAR_LOCATION";
    }

    public interface activityIdentifier {
        String mainActivity = "FTMainActivity";
    }

    /**
     * FTSZMClassHelper.getFragment compares each of these strings without regard to case.
     * SZMMapFragment resolves to FTMapViewFragment, whose class name differs from the identifier.
     * baseListFragment has no branch there, so looking it up returns null.
     */
    public interface fragmentIdentifier {
        String webViewFragment = "FTWebViewFragment";
        String notificationsFragment = "FTNotificationsFragment";
        String ramadanInfoListFragment = "FTRamadanInfoListFragment";
        String ramadanListFragment = "FTRamadanListFragment";
        String contactUsFragment = "FTContactUsFragment";
        String galleryFragment = "FTGalleryFragment";
        String fullScreenImageFragment = "FTFullScreenImageFragment";
        String videoListFragment = "FTVideoListFragment";
        String prayerTimeFragment = "FTPrayerTimeFragment";
        String SZMMapFragment = "FTSZMMapFragment";
        String prayerTimeNotificationFragment = "FTPrayerTimeNotificationFragment";
        String prayerTimeNotificationFragmentNew = "FTPrayerTimeNotificationFragment_New";
        String moreVideosFragment = "FTMoreVideoListFragment";

        String architectureFragment = "FTArchitectureFragment";
        String visitingTimeFragment = "FTVisitingTimeFragment";
        String eventsFragment = "FTEventsFragment";
        String newsListFragment = "FTNewsListFragment";
        String newsDetailsFragment = "FTNewsDetailsFragment";
        String contactFragment = "FTContactFragment";
        String visitorServicesListFragment = "FTVisitorServicesListFragment";
        String audioDuaFragment = "FTAudioDuaFragment";
        String baseListFragment = "FTBaseListFragment";

    }


    public interface serviceIdentifier {
        String ramadanInfoService = "RamadanInfo";
        String visitingTime = "VisitingTime";
        String eventsList = "EventsList";
        String newsList = "NewsList";
        String gallery = "Gallery";
        String architecture = "Architecture";
        String visitorServices = "VisitorServices";
        String audioDuaList = "AudioDua";

    }


    /**
     * Entries that begin with "/" are paths. The other entries are complete URLs.
     */
    public interface WebService {
        String eService = "/E-Services";
        String tourBooking = "/tours-booking-form-eservice";
        String virtualTour = "https://www.google.com/maps/streetview/#sheikh-zayed-grand-mosque";
        String suggestion = "/suggestion-complaint";
        String videoGallery = "https://www.youtube.com/user/examplemosque";

    }

    public interface Args {
        String selectedItemIndex = "selectedItemIndex";

        String formIdentifier = "FormIdentifier";
        String fragmentTitle = "fragmentTitle";
        String title = "Title";
        String URL = "url";
        String model = "Model";
        String extras = "Extras";
        String fragment = "fragment";
        String hasOptionsMenu = "hasOptionsMenu";
        String bundle = "bundle";
        String mapping = "Mapping";

        String NOTIFICATION = "NOTIFICATION";

        String alarmRequestCode = "AlarmRequestCode";
        String HIJRI_CALENDAR_FILE_NAME = "HijriCalendarFileName";

        String alarmType = "AlarmType";
        String prayerType = "PrayerType";

        String alarmAzzan = "AlarmAzzan";
        String alarmIqama = "AlarmIqama";

        String ASR_IQM = "ASR_IQM";
        String ASR_ASN = "ASR_ASN";
        String DHUR_IQM = "DHUR_IQM";
        String DHUR_ASN = "DHUR_ASN";
        String FAJR_IQM = "FAJR_IQM";
        String FAJR_ASN = "FAJR_ASN";
        String MAGRIB_IQM = "MAGRIB_IQM";
        String MAGRIB_ASN = "MAGRIB_ASN";
        String ISHA_IQM = "ISHA_IQM";
        String ISHA_ASN = "ISHA_ASN";

        String PRAYER_TIME = "PRAYER_TIME";

        /**
         * The five prayer indices run from 0 to 4, and _NOTIFICATION takes the next value, 5.
         */
        int FAJR = 0;
        int DHUR = 1;
        int ASR = 2;
        int MAGRIB = 3;
        int ISHA = 4;

        int _NOTIFICATION = 5;

        int F_IRC = 2;
        int D_IRC = 6;
        int A_IRC = 8;
        int M_IRC = 10;
        int I_IRC = 12;

        int F_ARC = 1;
        int D_ARC = 5;
        int A_ARC = 7;
        int M_ARC = 9;
        int I_ARC = 11;

        int S_IRC = 4;
        int S_ARC = 3;


    }

    public interface Lang {
        String arabic = "ar";
        String english = "en";
    }

    public interface szmLocationCoordinates {
        /**
         * Given in decimal degrees.
         */
        double latitude = 24.412604;
        double longitude = 54.475340;
    }
}
