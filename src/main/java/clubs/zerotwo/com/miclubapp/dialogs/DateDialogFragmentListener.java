package clubs.zerotwo.com.miclubapp.dialogs;

public interface DateDialogFragmentListener {
    // month cuenta desde 0, como en el DatePicker
    void onDateSelected(int year, int month, int day);
}
