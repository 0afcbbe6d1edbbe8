/*
 * Names the tables and columns of the app's local SQLite database as string constants, one nested
 * class per table. Each nested class implements BaseColumns, so it also carries the _ID constant
 * that ClubDBHelper uses as the integer primary key of every table. The helper builds its CREATE,
 * DROP and SELECT statements by joining these names. Changing a value here changes the column only
 * in newly created databases, and existing files keep the old name until the schema version
 * changes.
 */
package clubs.zerotwo.com.miclubapp.database;

import android.provider.BaseColumns;

public class ClubDBContract {

    /**
     * Columns of the splash table. The helper declares id unique with replace on conflict, so a
     * second row with the same id takes the place of the first.
     */
    public static abstract class SplashTable implements BaseColumns {
        public static final String TABLE_NAME = "splash";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_URL = "url";
    }


    /**
     * Columns of the member table. The helper stores every one of them as TEXT, including number
     * and type_member.
     */
    public static abstract class MemberTable implements BaseColumns {
        public static final String TABLE_NAME = "member";
        public static final String COLUMN_MEMBER_ID = "id_member";
        public static final String COLUMN_MEMBER_EMAIL = "email";
        public static final String COLUMN_MEMBER_NAME = "member_name";
        public static final String COLUMN_BENEFICIARY_NAME = "beneficiary";
        public static final String COLUMN_NUMBER_NAME = "number";
        public static final String COLUMN_SECURITY_CARD = "security_card";
        public static final String COLUMN_STATE = "state_covid";
        public static final String COLUMN_BAR_CODE_NAME = "bar_code";
        public static final String COLUMN_CUSTOM_LABELS = "custom_labels";
        public static final String COLUMN_PHOTO_NAME = "photo";
        public static final String COLUMN_MEMBER_TYPE = "type_member";

    }

    /**
     * Links one member id to another member id, one row per pair. The helper reads all family ids
     * for a given id_member.
     */
    public static abstract class MemberFamilyTable implements BaseColumns {
        public static final String TABLE_NAME = "member_family";
        public static final String COLUMN_MEMBER_ID = "id_member";
        public static final String COLUMN_MEMBER_FAMILY_ID = "id_member_family";
    }

    /**
     * Columns of app_module. The position column drives the ORDER BY of the filtered module query,
     * and type_section defaults to 0 when an insert leaves it out.
     */
    public static abstract class AppModuleTable implements BaseColumns {
        public static final String TABLE_NAME = "app_module";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_HAS_SUBMODULES = "has_submodules";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_ICON = "icon";
        public static final String COLUMN_NAME_ORDER = "position";
        public static final String COLUMN_NAME_TYPE_SECTION = "type_section";
        public static final String COLUMN_NAME_TYPE_MODULE = "type_module";
    }


    /**
     * Stored local notification definitions. Hours, dates, periodicity and days are all TEXT
     * columns, so any parsing of them happens outside the database.
     */
    public static abstract class LocalNotification implements BaseColumns {
        public static final String TABLE_NAME = "club_local_notification";
        public static final String COLUMN_NAME_ID = "id_notification";
        public static final String COLUMN_NAME_MODULE_ID = "module_id";
        public static final String COLUMN_NAME_DETAIL_ID = "detail_id";
        public static final String COLUMN_NAME_MESSAGE = "message";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_INIT_HOUR = "init_hour";
        public static final String COLUMN_NAME_END_HOUR = "end_hour";
        public static final String COLUMN_NAME_INIT_DATE = "init_date";
        public static final String COLUMN_NAME_END_DATE = "end_date";
        public static final String COLUMN_NAME_PERIODICITY = "periodicity";
        public static final String COLUMN_NAME_DAYS = "days";
        public static final String COLUMN_NAME_ACTION = "action";
    }

    /**
     * Reservation notifications. They are looked up by id_reservation and point at an alarm
     * through club_id_alarm_generated.
     */
    public static abstract class LocalReservationNotification implements BaseColumns {
        public static final String TABLE_NAME = "club_local_reservation_notification";
        public static final String COLUMN_NAME_ID_RESERVATION = "id_reservation";
        public static final String COLUMN_NAME_ID_ALARM_GENERATED = "club_id_alarm_generated";
        public static final String COLUMN_NAME_MESSAGE = "message";
        public static final String COLUMN_NAME_DATE_ALARM = "date_notification";
    }

    /**
     * Scheduled alarms. The id_notification_parent column holds the id_notification of a
     * LocalNotification row, and the helper's queries filter or sort alarms by club_not_date.
     */
    public static abstract class LocalAlarm implements BaseColumns {
        public static final String TABLE_NAME = "club_local_alarm";

        public static final String ID_GENERATED = "club_id_generated";
        public static final String COLUMN_NAME_ID_LOCAL_NOTIFICATION = "id_notification_parent";
        public static final String COLUMN_NAME_DATE = "club_not_date";
        public static final String COLUMN_NAME_CALENDAR = "calendar_notification";
        public static final String COLUMN_TYPE = "type_alarm";
    }

    /**
     * Diagnosic history entries, each holding an id, a date and an hour as text.
     */
    public static abstract class DiagnosicHistory implements BaseColumns {
        public static final String TABLE_NAME = "diagnosic_history";
        public static final String COLUMN_NAME_ID = "id_diagnosic";
        public static final String COLUMN_NAME_DATE = "date_diagnosic";
        public static final String COLUMN_NAME_HOUR = "hour_diagnosic";
    }


}
