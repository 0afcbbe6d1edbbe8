/*
 * Callbacks for the positive and the negative button of an alert dialog.
 */
package clubs.zerotwo.com.miclubapp.dialogs;

public interface AlertMessageDialogFragmentListener {
    void doButtonPositive();

    void doButtonNegative();
}
