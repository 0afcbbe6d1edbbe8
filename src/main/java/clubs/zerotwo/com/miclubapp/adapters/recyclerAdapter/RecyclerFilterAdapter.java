/*
 * Generic RecyclerView adapter over a caller's list. Each row is inflated from one layout, wrapped
 * in a holder made by reflection, and filled by the subclass's populateViewHolder with the item
 * and its position.
 */
package clubs.zerotwo.com.miclubapp.adapters.recyclerAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Recycler adapter over a list: each row's holder is made from the class given, on the cell
 * layout, and filled by populateViewHolder.
 */
public abstract class RecyclerFilterAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItems;
    int mLayout;
    Class<VH> mHolderClass;

    public RecyclerFilterAdapter(List<T> items, int layout, Class<VH> holderClass) {
        mItems = items;
        mLayout = layout;
        mHolderClass = holderClass;
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        try {
            // Needs a public constructor taking a View; if it is missing or throws, the reflection
            // error is rethrown as IllegalStateException.
            return mHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        populateViewHolder(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mItems == null ? 0 : mItems.size();
    }
}
