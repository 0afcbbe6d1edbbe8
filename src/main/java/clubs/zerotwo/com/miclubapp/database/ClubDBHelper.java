/*
 * Creates and versions the SQLite file clubszerotwo.db through SQLiteOpenHelper, and publishes the
 * SELECT statements the rest of the app runs against it. The DDL and query strings are built once,
 * when the class loads, from the column names in ClubDBContract and the type fragments below.
 * Android calls onCreate when the file has no schema yet, onUpgrade or onDowngrade when the stored
 * version differs from DATABASE_VERSION, and onOpen on every open. Upgrade and downgrade both drop
 * every table and rebuild the schema, so stored rows do not survive a version change. Callers must
 * read cursor columns in the order each SELECT lists them, which is not always the CREATE order.
 */
package clubs.zerotwo.com.miclubapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClubDBHelper extends SQLiteOpenHelper {

    /**
     * Changes to the CREATE statements only reach installed databases if this number changes,
     * because onCreate runs only for a new file. Changing the number also sends existing files
     * through onUpgrade, which empties every table.
     */
    public static final int DATABASE_VERSION = 10;
    public static final String DATABASE_NAME = "clubszerotwo.db";
    /**
     * Each fragment starts with a space, so appending it straight to a column name gives valid
     * SQL. For example, "name" + TEXT_TYPE gives "name TEXT", and TEXT_TYPE + UNIQUE_TYPE gives "
     * TEXT UNIQUE".
     */
    private final static String TEXT_TYPE = " TEXT";
    private final static String NOT_NULL_TYPE = " NOT NULL";
    private final static String INTEGER_TYPE = " INTEGER";
    private final static String REAL_TYPE = " REAL";
    private final static String UNIQUE_TYPE = " UNIQUE";
    private final static String REFERENCES_TYPE = " REFERENCES ";
    private final static String ON_CONFLICT_REPLACE_TYPE = " ON CONFLICT REPLACE";
    private final static String ON_DELETE_CASCADE = " ON DELETE CASCADE";
    private final static String DEFAULT_0 = " DEFAULT 0";
    private final static String COMMA_SEP = ",";
    /**
     * Bind a table name to the single placeholder. The count is 1 when sqlite_master lists a table
     * of that name and 0 otherwise, since table names in one schema are distinct.
     */
    public static final String SQL_CHECK_TABLE_EXISTS = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name= ?";
    /**
     * The id column is UNIQUE ON CONFLICT REPLACE. Inserting a splash row whose id already exists
     * therefore removes the old row and stores the new one, instead of failing with a constraint
     * error.
     */
    private static final String SQL_CREATE_SPLASH_APP =
            "CREATE TABLE " + ClubDBContract.SplashTable.TABLE_NAME + " (" +
                    ClubDBContract.SplashTable._ID + " INTEGER PRIMARY KEY," +
                    ClubDBContract.SplashTable.COLUMN_NAME_ID + TEXT_TYPE + UNIQUE_TYPE + ON_CONFLICT_REPLACE_TYPE + COMMA_SEP +
                    ClubDBContract.SplashTable.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.SplashTable.COLUMN_NAME_URL + TEXT_TYPE + " );";

    private static final String SQL_DELETE_SPLASH_APP =
            "DROP TABLE IF EXISTS " + ClubDBContract.SplashTable.TABLE_NAME;
    /**
     * Returns every splash row, with id at cursor index 0, name at 1 and url at 2.
     */
    public static final String SQL_SELECT_ALL_SPLASH = "SELECT " +
            ClubDBContract.SplashTable.COLUMN_NAME_ID + COMMA_SEP +
            ClubDBContract.SplashTable.COLUMN_NAME_NAME + COMMA_SEP +
            ClubDBContract.SplashTable.COLUMN_NAME_URL +
            " FROM " + ClubDBContract.SplashTable.TABLE_NAME;


    /**
     * Every member field is TEXT and none is unique, so the schema does not stop two rows from
     * sharing the same id_member.
     */
    private static final String SQL_CREATE_MEMBER =
            "CREATE TABLE " + ClubDBContract.MemberTable.TABLE_NAME + " (" +
                    ClubDBContract.MemberTable._ID + " INTEGER PRIMARY KEY," +
                    ClubDBContract.MemberTable.COLUMN_MEMBER_ID + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_MEMBER_NAME + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_BENEFICIARY_NAME + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_NUMBER_NAME + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_BAR_CODE_NAME + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_PHOTO_NAME + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_MEMBER_EMAIL + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_MEMBER_TYPE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_SECURITY_CARD + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_STATE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberTable.COLUMN_CUSTOM_LABELS + TEXT_TYPE + " );";

    private static final String SQL_DELETE_MEMBER =
            "DROP TABLE IF EXISTS " + ClubDBContract.MemberTable.TABLE_NAME;
    /**
     * There is no WHERE clause, so this returns every member row. The column order differs from
     * the CREATE order: email is at cursor index 1, photo at 4 and custom_labels at 10. Readers
     * must use these positions or look columns up by name.
     */
    public static final String SQL_SELECT_MEMBER_BY_ID = "SELECT " +
            ClubDBContract.MemberTable.COLUMN_MEMBER_ID + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_MEMBER_EMAIL + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_MEMBER_NAME + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_BENEFICIARY_NAME + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_PHOTO_NAME + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_BAR_CODE_NAME + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_NUMBER_NAME + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_MEMBER_TYPE + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_SECURITY_CARD + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_STATE + COMMA_SEP +
            ClubDBContract.MemberTable.COLUMN_CUSTOM_LABELS +
            " FROM " + ClubDBContract.MemberTable.TABLE_NAME;
    /**
     * Holds one row per member-to-family link. There is no unique constraint, so the same pair can
     * be stored twice and would then be returned twice.
     */
    private static final String SQL_CREATE_MEMBER_FAMILY =
            "CREATE TABLE " + ClubDBContract.MemberFamilyTable.TABLE_NAME + " (" +
                    ClubDBContract.MemberFamilyTable._ID + " INTEGER PRIMARY KEY," +
                    ClubDBContract.MemberFamilyTable.COLUMN_MEMBER_ID + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.MemberFamilyTable.COLUMN_MEMBER_FAMILY_ID + TEXT_TYPE + " );";
    private static final String SQL_DELETE_MEMBER_FAMILY =
            "DROP TABLE IF EXISTS " + ClubDBContract.MemberFamilyTable.TABLE_NAME;
    /**
     * Bind the owning member id. The cursor has one id_member_family column with a row per stored
     * link, and it is empty when the member has no links.
     */
    public static final String SQL_SELECT_MEMBER_FAMILY_IDS = "SELECT " +
            ClubDBContract.MemberFamilyTable.COLUMN_MEMBER_FAMILY_ID +
            " FROM " + ClubDBContract.MemberFamilyTable.TABLE_NAME +
            " WHERE " + ClubDBContract.MemberFamilyTable.COLUMN_MEMBER_ID + "= ?";
    /**
     * Date and hour are kept as separate TEXT columns rather than one timestamp.
     */
    private static final String SQL_CREATE_HISTORY_DIAGNOSIC =
            "CREATE TABLE " + ClubDBContract.DiagnosicHistory.TABLE_NAME + " (" +
                    ClubDBContract.DiagnosicHistory._ID + " INTEGER PRIMARY KEY," +
                    ClubDBContract.DiagnosicHistory.COLUMN_NAME_ID + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.DiagnosicHistory.COLUMN_NAME_DATE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.DiagnosicHistory.COLUMN_NAME_HOUR + TEXT_TYPE + " );";

    private static final String SQL_DELETE_HISTORY_DIAGNOSIC =
            "DROP TABLE IF EXISTS " + ClubDBContract.DiagnosicHistory.TABLE_NAME;
    /**
     * Cursor indexes are 0 id, 1 date and 2 hour. There is no ORDER BY, so row order is whatever
     * SQLite returns.
     */
    public static final String SQL_SELECT_ALL_HISTORY_DIAGNOSIC = "SELECT " +
            ClubDBContract.DiagnosicHistory.COLUMN_NAME_ID + COMMA_SEP +
            ClubDBContract.DiagnosicHistory.COLUMN_NAME_DATE + COMMA_SEP +
            ClubDBContract.DiagnosicHistory.COLUMN_NAME_HOUR +
            " FROM " + ClubDBContract.DiagnosicHistory.TABLE_NAME;
    /**
     * type_section is the only column with a default. An insert that omits it stores 0, and the
     * filtered module query can then match that row when one of its arguments is 0.
     */
    private static final String SQL_CREATE_APP_MODULE =
            "CREATE TABLE " + ClubDBContract.AppModuleTable.TABLE_NAME + " (" +
                    ClubDBContract.AppModuleTable._ID + " INTEGER PRIMARY KEY," +
                    ClubDBContract.AppModuleTable.COLUMN_NAME_ID + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.AppModuleTable.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.AppModuleTable.COLUMN_NAME_ICON + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.AppModuleTable.COLUMN_NAME_ORDER + INTEGER_TYPE + COMMA_SEP +
                    ClubDBContract.AppModuleTable.COLUMN_NAME_TYPE_SECTION + INTEGER_TYPE + DEFAULT_0 + COMMA_SEP +
                    ClubDBContract.AppModuleTable.COLUMN_NAME_TYPE_MODULE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.AppModuleTable.COLUMN_NAME_HAS_SUBMODULES + TEXT_TYPE + " );";

    private static final String SQL_DELETE_APP_MODULE =
            "DROP TABLE IF EXISTS " + ClubDBContract.AppModuleTable.TABLE_NAME;
    /**
     * Here has_submodules sits at index 5 and type_module at index 6, the reverse of their CREATE
     * order, and position is at index 3.
     */
    public static final String SQL_SELECT_ALL_APP_MODULES = "SELECT " +
            ClubDBContract.AppModuleTable.COLUMN_NAME_ID + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_NAME + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_ICON + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_ORDER + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_TYPE_SECTION + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_HAS_SUBMODULES + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_TYPE_MODULE +
            " FROM " + ClubDBContract.AppModuleTable.TABLE_NAME;
    /**
     * Takes two arguments, and both are compared with type_section, so a row is returned when it
     * equals either one. Passing the same value twice filters on a single section. Results are
     * sorted by the INTEGER position column, so 2 comes before 10.
     */
    public static final String SQL_SELECT_APP_MODULES_TYPE = "SELECT " +
            ClubDBContract.AppModuleTable.COLUMN_NAME_ID + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_NAME + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_ICON + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_ORDER + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_TYPE_SECTION + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_HAS_SUBMODULES + COMMA_SEP +
            ClubDBContract.AppModuleTable.COLUMN_NAME_TYPE_MODULE +
            " FROM " + ClubDBContract.AppModuleTable.TABLE_NAME +
            " WHERE " + ClubDBContract.AppModuleTable.COLUMN_NAME_TYPE_SECTION
            + " = ? OR " + ClubDBContract.AppModuleTable.COLUMN_NAME_TYPE_SECTION + " = ?" +
            " ORDER BY " + ClubDBContract.AppModuleTable.COLUMN_NAME_ORDER;
    /**
     * Every field is TEXT, including the hour, date, periodicity and days values.
     */
    private static final String SQL_CREATE_LOCAL_NOTIFICATIONS =
            "CREATE TABLE " + ClubDBContract.LocalNotification.TABLE_NAME + " (" +
                    ClubDBContract.LocalNotification._ID + " INTEGER PRIMARY KEY," +
                    ClubDBContract.LocalNotification.COLUMN_NAME_ID + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_MODULE_ID + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_DETAIL_ID + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_MESSAGE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_INIT_HOUR + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_END_HOUR + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_INIT_DATE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_END_DATE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_PERIODICITY + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_DAYS + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalNotification.COLUMN_NAME_ACTION + TEXT_TYPE + " );";
    /**
     * Each row ties a reservation id to the generated alarm id and holds the message and alarm
     * date for it.
     */
    private static final String SQL_CREATE_LOCAL_RESERVATION_NOTIFICATION =
            "CREATE TABLE " + ClubDBContract.LocalReservationNotification.TABLE_NAME + " (" +
                    ClubDBContract.LocalReservationNotification._ID + " INTEGER PRIMARY KEY," +
                    ClubDBContract.LocalReservationNotification.COLUMN_NAME_ID_RESERVATION + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalReservationNotification.COLUMN_NAME_ID_ALARM_GENERATED + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalReservationNotification.COLUMN_NAME_MESSAGE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalReservationNotification.COLUMN_NAME_DATE_ALARM + TEXT_TYPE + " );";
    /**
     * The _ID used here is the BaseColumns constant reached through LocalReservationNotification.
     * It is the same "_id" name that every table inherits.
     */
    private static final String SQL_CREATE_ALARMS =
            "CREATE TABLE " + ClubDBContract.LocalAlarm.TABLE_NAME + " (" +
                    ClubDBContract.LocalReservationNotification._ID + " INTEGER PRIMARY KEY," +
                    ClubDBContract.LocalAlarm.ID_GENERATED + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalAlarm.COLUMN_NAME_ID_LOCAL_NOTIFICATION + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalAlarm.COLUMN_NAME_DATE + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalAlarm.COLUMN_NAME_CALENDAR + TEXT_TYPE + COMMA_SEP +
                    ClubDBContract.LocalAlarm.COLUMN_TYPE + TEXT_TYPE + " );";
    /**
     * The drop statements use IF EXISTS, so onUpgrade succeeds even when a table is missing from
     * the older file.
     */
    private static final String SQL_DELETE_LOCAL_NOTIFICATIONS =
            "DROP TABLE IF EXISTS " + ClubDBContract.LocalNotification.TABLE_NAME;
    private static final String SQL_DELETE_LOCAL_RESERVATION_NOTIFICATIONS =
            "DROP TABLE IF EXISTS " + ClubDBContract.LocalReservationNotification.TABLE_NAME;
    private static final String SQL_DELETE_LOCAL_ALARMS =
            "DROP TABLE IF EXISTS " + ClubDBContract.LocalAlarm.TABLE_NAME;
    /**
     * Title is read at index 3 and message at index 4, the same positions as in the CREATE order.
     * Action is last, at index 11.
     */
    public static final String SQL_SELECT_ALL_NOTIFICATIONS = "SELECT " +
            ClubDBContract.LocalNotification.COLUMN_NAME_ID + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_MODULE_ID + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_DETAIL_ID + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_TITLE + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_MESSAGE + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_INIT_HOUR + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_END_HOUR + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_INIT_DATE + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_END_DATE + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_PERIODICITY + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_DAYS + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_ACTION +
            " FROM " + ClubDBContract.LocalNotification.TABLE_NAME;
    /**
     * Cursor indexes are 0 id_reservation, 1 alarm id, 2 message and 3 alarm date.
     */
    public static final String SQL_SELECT_ALL_RESERVATION_NOTIFICATION = "SELECT " +
            ClubDBContract.LocalReservationNotification.COLUMN_NAME_ID_RESERVATION + COMMA_SEP +
            ClubDBContract.LocalReservationNotification.COLUMN_NAME_ID_ALARM_GENERATED + COMMA_SEP +
            ClubDBContract.LocalReservationNotification.COLUMN_NAME_MESSAGE + COMMA_SEP +
            ClubDBContract.LocalReservationNotification.COLUMN_NAME_DATE_ALARM +
            " FROM " + ClubDBContract.LocalReservationNotification.TABLE_NAME;
    /**
     * Sorting is on club_not_date, which is a TEXT column, so values are compared character by
     * character and "10" sorts before "9". The query returns the alarm rows themselves; no count
     * is computed.
     */
    public static final String SQL_SELECT_ALARM_COUNT_ASCEND = "SELECT " +
            ClubDBContract.LocalAlarm.ID_GENERATED + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_ID_LOCAL_NOTIFICATION + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_DATE + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_CALENDAR + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_TYPE +
            " FROM " + ClubDBContract.LocalAlarm.TABLE_NAME + " ORDER BY " + ClubDBContract.LocalAlarm.COLUMN_NAME_DATE + " ASC ";
    /**
     * Bind the parent notification id first and the date second, matching the order of the two
     * placeholders. Both are compared as exact text, so a date written in another format will not
     * match.
     */
    public static final String SQL_SELECT_ALARM_BY_ID_NOTIFICATION_DATE = "SELECT " +
            ClubDBContract.LocalAlarm.ID_GENERATED + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_ID_LOCAL_NOTIFICATION + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_DATE + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_CALENDAR + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_TYPE +
            " FROM " + ClubDBContract.LocalAlarm.TABLE_NAME +
            " WHERE " + ClubDBContract.LocalAlarm.COLUMN_NAME_ID_LOCAL_NOTIFICATION + "= ? AND " +
            ClubDBContract.LocalAlarm.COLUMN_NAME_DATE + "= ?";
    /**
     * Bind the generated alarm id. No rows come back when nothing matches. If the same generated
     * id was inserted more than once, more than one row comes back, because the column is not
     * unique.
     */
    public static final String SQL_SELECT_ALARM_BY_ID_GENERATION = "SELECT " +
            ClubDBContract.LocalAlarm.ID_GENERATED + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_ID_LOCAL_NOTIFICATION + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_DATE + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_CALENDAR + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_TYPE +
            " FROM " + ClubDBContract.LocalAlarm.TABLE_NAME +
            " WHERE " + ClubDBContract.LocalAlarm.ID_GENERATED + "= ?";
    /**
     * Returns the same five columns in the same order as the other alarm queries, without sorting.
     */
    public static final String SQL_SELECT_ALL_ALARMS = "SELECT " +
            ClubDBContract.LocalAlarm.ID_GENERATED + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_ID_LOCAL_NOTIFICATION + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_DATE + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_NAME_CALENDAR + COMMA_SEP +
            ClubDBContract.LocalAlarm.COLUMN_TYPE +
            " FROM " + ClubDBContract.LocalAlarm.TABLE_NAME;
    /**
     * Uses the same column order as SQL_SELECT_ALL_NOTIFICATIONS, filtered by id_notification
     * bound to the single placeholder.
     */
    public static final String SQL_SELECT_NOTIFICATION_BY_ID = "SELECT " +
            ClubDBContract.LocalNotification.COLUMN_NAME_ID + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_MODULE_ID + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_DETAIL_ID + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_TITLE + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_MESSAGE + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_INIT_HOUR + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_END_HOUR + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_INIT_DATE + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_END_DATE + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_PERIODICITY + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_DAYS + COMMA_SEP +
            ClubDBContract.LocalNotification.COLUMN_NAME_ACTION +
            " FROM " + ClubDBContract.LocalNotification.TABLE_NAME +
            " WHERE " + ClubDBContract.LocalNotification.COLUMN_NAME_ID + "= ?";
    /**
     * Filtered by id_reservation, with columns in the order of
     * SQL_SELECT_ALL_RESERVATION_NOTIFICATION.
     */
    public static final String SQL_SELECT_RESERVATION_NOTIFICATION_BY_ID = "SELECT " +
            ClubDBContract.LocalReservationNotification.COLUMN_NAME_ID_RESERVATION + COMMA_SEP +
            ClubDBContract.LocalReservationNotification.COLUMN_NAME_ID_ALARM_GENERATED + COMMA_SEP +
            ClubDBContract.LocalReservationNotification.COLUMN_NAME_MESSAGE + COMMA_SEP +
            ClubDBContract.LocalReservationNotification.COLUMN_NAME_DATE_ALARM +
            " FROM " + ClubDBContract.LocalReservationNotification.TABLE_NAME +
            " WHERE " + ClubDBContract.LocalReservationNotification.COLUMN_NAME_ID_RESERVATION + "= ?";


    /**
     * A null CursorFactory gives the default cursors. The file is only opened or created when a
     * readable or writable database is first requested, not here.
     */
    public ClubDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Runs only when the file has no schema yet. None of these tables declares a reference to
     * another, so their creation order carries no dependency.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_SPLASH_APP);
        db.execSQL(SQL_CREATE_MEMBER);
        db.execSQL(SQL_CREATE_MEMBER_FAMILY);
        db.execSQL(SQL_CREATE_APP_MODULE);
        db.execSQL(SQL_CREATE_LOCAL_NOTIFICATIONS);
        db.execSQL(SQL_CREATE_LOCAL_RESERVATION_NOTIFICATION);
        db.execSQL(SQL_CREATE_ALARMS);
        db.execSQL(SQL_CREATE_HISTORY_DIAGNOSIC);
    }

    /**
     * Drops and recreates every table whatever oldVersion and newVersion are. All stored splash,
     * member, module, notification, alarm and history rows are lost on any version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_SPLASH_APP);
        db.execSQL(SQL_DELETE_MEMBER);
        db.execSQL(SQL_DELETE_MEMBER_FAMILY);
        db.execSQL(SQL_DELETE_APP_MODULE);
        db.execSQL(SQL_DELETE_LOCAL_NOTIFICATIONS);
        db.execSQL(SQL_DELETE_LOCAL_RESERVATION_NOTIFICATIONS);
        db.execSQL(SQL_DELETE_LOCAL_ALARMS);
        db.execSQL(SQL_DELETE_HISTORY_DIAGNOSIC);
        // Recreating after the drops leaves the file with exactly the schema a fresh install gets.
        onCreate(db);
    }

    /**
     * SQLiteOpenHelper's default downgrade throws an exception. Delegating to onUpgrade instead
     * wipes and rebuilds the tables, so a lower DATABASE_VERSION still opens the file.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
