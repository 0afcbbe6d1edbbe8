/*
 * Holds app-wide state that screens share through the Application object: a database opened on
 * first use, plus two in-memory reservations (the flow's strategy and the reservation the detail
 * screens edit). Activities reach it by casting getApplication(). They set a reservation before
 * opening the next screen, and that screen reads it in init. The diagnosis history lives in a
 * database table and its download time in shared preferences. That preference is what separates a
 * stored empty history from one never downloaded.
 */
package clubs.zerotwo.com.miclubapp;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import clubs.zerotwo.com.miclubapp.database.ClubDBContract;
import clubs.zerotwo.com.miclubapp.database.ClubDBHelper;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.diagnosic.ClubHistoryDiagnosic;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationStrategy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's shared state: the stored member, the reservation in progress, the reservation that
 * the detail shows, and what the database keeps.
 */
public class ClubContext extends Application {

    /**
     * Shared-preferences file and key for the time of the last history download;
     * getDiagnosicHistory treats a missing key as no history at all.
     */
    private static final String PREFERENCES = "club_preferences";
    private static final String DIAGNOSIC_HISTORY_DATE = "diagnosic_history_date";

    ClubDBHelper mDBHelper;
    ClubReservationStrategy mCurrentReservation;
    ClubReservation mCurrentDetailReservation;

    /**
     * Synchronized so background threads opening the database at the same time build a single
     * helper; each call returns the helper's writable database.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mDBHelper == null)
            mDBHelper = new ClubDBHelper(this);
        return mDBHelper.getWritableDatabase();
    }

    // El socio guardado al iniciar sesion, o null.
    public ClubMember getMemberInfo(String idMember) {
        // Reads only the first row of the query and takes columns 0, 2 and 4 as id, name and
        // photo; try-with-resources closes the cursor on either return.
        try (Cursor cursor = getDatabase().rawQuery(ClubDBHelper.SQL_SELECT_MEMBER_BY_ID, null)) {
            if (!cursor.moveToFirst())
                return null;
            ClubMember member = new ClubMember();
            member.idMember = cursor.getString(0);
            member.memberName = cursor.getString(2);
            member.photo = cursor.getString(4);
            return member;
        }
    }

    public ClubReservationStrategy getCurrentReservation() {
        return mCurrentReservation;
    }

    public void setCurrentReservation(ClubReservationStrategy reservation) {
        mCurrentReservation = reservation;
    }

    public ClubReservation getCurrentDetailReservation() {
        return mCurrentDetailReservation;
    }

    public void setCurrentDetailReservation(ClubReservation reservation) {
        mCurrentDetailReservation = reservation;
    }

    public void removeLocalReservationNotification(String idReservation) {
        getDatabase().delete(ClubDBContract.LocalReservationNotification.TABLE_NAME,
                ClubDBContract.LocalReservationNotification.COLUMN_NAME_ID_RESERVATION + " = ?", new String[]{idReservation});
    }

    // null hasta que una descarga haya guardado el historial.
    public List<ClubHistoryDiagnosic> getDiagnosicHistory() {
        // A missing download date returns null, while a download that saved no rows returns an
        // empty list.
        if (getDiagnosicHistoryLastDate() == null)
            return null;
        List<ClubHistoryDiagnosic> history = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery(ClubDBHelper.SQL_SELECT_ALL_HISTORY_DIAGNOSIC, null)) {
            while (cursor.moveToNext()) {
                ClubHistoryDiagnosic diagnosic = new ClubHistoryDiagnosic();
                diagnosic.id = cursor.getString(0);
                diagnosic.date = cursor.getString(1);
                diagnosic.hour = cursor.getString(2);
                history.add(diagnosic);
            }
        }
        return history;
    }

    public String getDiagnosicHistoryLastDate() {
        return getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(DIAGNOSIC_HISTORY_DATE, null);
    }

    // Reemplaza el historial guardado y registra la fecha de la descarga.
    public void setDiagnosicHistory(List<ClubHistoryDiagnosic> history) {
        SQLiteDatabase db = getDatabase();
        // The delete and the inserts share one transaction. If an insert throws, endTransaction
        // without setTransactionSuccessful rolls back and the old rows stay. The date below is
        // then not written, because the exception leaves the method first.
        db.beginTransaction();
        try {
            db.delete(ClubDBContract.DiagnosicHistory.TABLE_NAME, null, null);
            for (ClubHistoryDiagnosic diagnosic : history) {
                ContentValues values = new ContentValues();
                values.put(ClubDBContract.DiagnosicHistory.COLUMN_NAME_ID, diagnosic.id);
                values.put(ClubDBContract.DiagnosicHistory.COLUMN_NAME_DATE, diagnosic.date);
                values.put(ClubDBContract.DiagnosicHistory.COLUMN_NAME_HOUR, diagnosic.hour);
                db.insert(ClubDBContract.DiagnosicHistory.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Stamped only after the commit, using the phone's default time zone.
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
                .putString(DIAGNOSIC_HISTORY_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).apply();
    }
}
