/*
 * Position callbacks from list cells; the assistant adapter fires onClickCell and
 * onClickCellImageParent.
 */
package clubs.zerotwo.com.miclubapp.adapters;

public interface ClubListSectionListener {
    void onClickCell(int a_section);

    void onClickCellParent(int a_section);

    void onClickCellButton2(int a_section);

    void onClickCellImageParent(int i);
}
